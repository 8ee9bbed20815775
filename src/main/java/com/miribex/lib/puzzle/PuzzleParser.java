package com.miribex.lib.puzzle;

import android.graphics.RectF;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;

/**
 * Reads PuzzleInfo.xml:
 * <pre>
 * &lt;Puzzle width="600" height="600"&gt;
 *     &lt;Piece left="0" top="0" right="600" bottom="600" blur="true"/&gt;
 *     &lt;Piece left="100" top="100" right="500" bottom="500" mask="piece1.png"/&gt;
 * &lt;/Puzzle&gt;
 * </pre>
 * Rectangles are in the puzzle's units; blur and mask are optional. A file that is not well formed,
 * lacks the sizes, has a missing coordinate or an empty rectangle, or has no piece gives a puzzle
 * whose isInvalid() is true.
 */
public class PuzzleParser {

    public static Puzzle parse(InputStream in) {
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, null);
            Puzzle puzzle = null;
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG) {
                    if ("Puzzle".equals(parser.getName())) {
                        int w = Integer.parseInt(parser.getAttributeValue(null, "width"));
                        int h = Integer.parseInt(parser.getAttributeValue(null, "height"));
                        if (w <= 0 || h <= 0) {
                            return Puzzle.invalidPuzzle();
                        }
                        puzzle = new Puzzle(w, h);
                    } else if ("Piece".equals(parser.getName())) {
                        if (puzzle == null) {
                            return Puzzle.invalidPuzzle();
                        }
                        RectF rect = new RectF(number(parser, "left"), number(parser, "top"),
                                number(parser, "right"), number(parser, "bottom"));
                        if (rect.isEmpty()) {
                            return Puzzle.invalidPuzzle();
                        }
                        boolean blur = "true".equals(parser.getAttributeValue(null, "blur"));
                        puzzle.addPiece(new PhotoPuzzlePiece(rect, blur, parser.getAttributeValue(null, "mask")));
                    }
                }
                event = parser.next();
            }
            if (puzzle == null || puzzle.getImageLayouts().isEmpty()) {
                return Puzzle.invalidPuzzle();
            }
            return puzzle;
        } catch (Exception e) {
            return Puzzle.invalidPuzzle();
        } finally {
            try {
                in.close();
            } catch (Exception ignored) {
            }
        }
    }

    private static float number(XmlPullParser parser, String name) {
        return Float.parseFloat(parser.getAttributeValue(null, name));
    }
}
