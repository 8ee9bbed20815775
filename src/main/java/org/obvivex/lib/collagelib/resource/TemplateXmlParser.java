package org.obvivex.lib.collagelib.resource;

import android.graphics.RectF;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads collage templates from XML:
 * <pre>
 * &lt;templates&gt;
 *     &lt;template name="2_left_right"&gt;
 *         &lt;image rect="0,0,0.5,1"/&gt;   (left, top, right, bottom in fractions of the canvas)
 *         &lt;image rect="0.5,0,1,1"/&gt;
 *     &lt;/template&gt;
 * &lt;/templates&gt;
 * </pre>
 * parseAll reads such a list; parse reads a document holding one template as its root.
 */
public class TemplateXmlParser {

    /**
     * Fills res from a document whose root is one &lt;template&gt;; a list of templates is no
     * single template, and throws.
     */
    public static TemplateRes parse(InputStream in, TemplateRes res) throws IOException, XmlPullParserException {
        try {
            XmlPullParser parser = newParser(in);
            if (!"template".equals(parser.getName())) {
                throw new XmlPullParserException("root <" + parser.getName() + "> is not a single <template>");
            }
            readTemplate(parser, res);
            return res;
        } finally {
            in.close();
        }
    }

    public static List<TemplateRes> parseAll(InputStream in) throws IOException, XmlPullParserException {
        List<TemplateRes> list = new ArrayList<>();
        try {
            XmlPullParser parser = newParser(in);
            int event = parser.next();
            while (event != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG && "template".equals(parser.getName())) {
                    list.add(readTemplate(parser, new TemplateRes()));
                }
                event = parser.next();
            }
            return list;
        } finally {
            in.close();
        }
    }

    private static XmlPullParser newParser(InputStream in) throws XmlPullParserException, IOException {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(in, "UTF-8");
        parser.nextTag();
        return parser;
    }

    /** Reads from the &lt;template&gt; start tag to its end tag. */
    private static TemplateRes readTemplate(XmlPullParser parser, TemplateRes res) throws XmlPullParserException, IOException {
        res.setName(parser.getAttributeValue(null, "name"));
        int depth = parser.getDepth();
        int event = parser.next();
        while (!(event == XmlPullParser.END_TAG && parser.getDepth() == depth)) {
            if (event == XmlPullParser.START_TAG && "image".equals(parser.getName())) {
                String[] v = parser.getAttributeValue(null, "rect").split(",");
                res.addCell(new RectF(Float.parseFloat(v[0].trim()), Float.parseFloat(v[1].trim()),
                        Float.parseFloat(v[2].trim()), Float.parseFloat(v[3].trim())));
            }
            event = parser.next();
        }
        return res;
    }
}
