package y1;

import android.content.Context;

import org.obvivex.sysresource.resource.WBRes;

import java.util.ArrayList;
import java.util.List;

import template.TemplateRes;

/**
 * The 33 3D mirror templates in bar order, each with its icon (assets 3d/icon/NAME.png). The name
 * picks MirrorView's THREE_* layout, which draws the template's mask; an "_r" twin uses its base's
 * mask mirrored.
 */
public class MirrorTemplateManager {

    /** Base names; all but "siye" also come as an "_r" twin. */
    private static final String[] BASES = {"apple", "pages", "cover", "window", "siye", "clock",
            "fly", "book", "heart", "double_heart", "heart2", "yezi", "circle", "dobule_circle",
            "triangle", "screen", "shield"};

    private final List<TemplateRes> resList = new ArrayList<TemplateRes>();

    public MirrorTemplateManager(Context context) {
        for (String base : BASES) {
            resList.add(initAssetItem(context, "3d_" + base));
            if (!"siye".equals(base)) {
                resList.add(initAssetItem(context, "3d_" + base + "_r"));
            }
        }
    }

    private TemplateRes initAssetItem(Context context, String name) {
        TemplateRes item = new TemplateRes();
        item.setContext(context);
        item.setName(name);
        item.setShowText(name);
        item.setIconFileName("3d/icon/" + name + ".png");
        item.setIconType(WBRes.LocationType.ASSERT);
        return item;
    }

    public int getCount() {
        return resList.size();
    }

    public WBRes getRes(int pos) {
        return resList.get(pos);
    }
}
