package com.miribex.libcollage.template.manager;

import android.content.Context;

import com.miribex.libcollage.template.res.CollageTemplateManager;

import org.obvivex.lib.collagelib.resource.TemplateRes;
import org.obvivex.lib.collagelib.resource.TemplateXmlParser;
import org.obvivex.lib.io.FileLocation;
import org.obvivex.lib.util.AssetUtil;

/**
 * The templates for one photo count, read from assets/collagetemplate/templates.xml: those
 * with as many cells as there are photos.
 */
public class TemplateManager extends CollageTemplateManager {
    public static final String TEMPLATE_FILE = "collagetemplate/templates.xml";

    public TemplateManager(Context context, int imageCount) {
        try {
            for (TemplateRes res : TemplateXmlParser.parseAll(AssetUtil.openAsset(context, TEMPLATE_FILE))) {
                if (res.getImageCount() == imageCount) {
                    res.setContext(context);
                    res.setFileLocation(FileLocation.ASSERT);
                    resList.add(res);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * For one photo of the given size: the template whose cell is closest to the photo's shape
     * comes first.
     */
    public TemplateManager(Context context, int imageCount, int width, int height) {
        this(context, imageCount);
        if (width <= 0 || height <= 0 || resList.size() < 2) {
            return;
        }
        float photo = (float) width / height;
        TemplateRes best = resList.get(0);
        for (TemplateRes res : resList) {
            if (Math.abs(aspect(res) - photo) < Math.abs(aspect(best) - photo)) {
                best = res;
            }
        }
        resList.remove(best);
        resList.add(0, best);
    }

    private static float aspect(TemplateRes res) {
        return res.getCells().get(0).width() / res.getCells().get(0).height();
    }
}
