/*
 * Builds the whole border list once, in the constructor, so getCount and getRes only read a fixed
 * list. Bundled borders come first and online ones after them, and each item is built by initItem.
 * Icons are always read from assets. Only the image source differs: a bundled asset path, an
 * online URL, or none at all for "ori". With ONLINE_COUNT at 5, the list holds 25 items: positions
 * 0 to 19 are bundled and 20 to 24 are online.
 */
package com.miribex.styleinstamirror.manager.resource.mg;

import android.content.Context;

import com.miribex.styleinstamirror.R;

import org.obvivex.sysresource.border.res.WBBorderRes;
import org.obvivex.sysresource.resource.WBRes;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The mirror's borders in bar order: "ori" (no border) and 19 borders bundled in assets
 * (border/bNN.png, icons border/icon/bNN.png), then from position ONLINE_START the online borders,
 * whose images come from the material server (material_server_url + border/oNN.png) on first use.
 */
public class MirrorBorderManager {

    /**
     * This is both the number of bundled items ("ori" plus b01..b19) and the index of the first
     * online border, o01. Changing it shifts every online position.
     */
    public static final int ONLINE_START = 20;
    /**
     * The online borders are named o01 to o05.
     */
    private static final int ONLINE_COUNT = 5;

    private final List<WBBorderRes> resList = new ArrayList<WBBorderRes>();

    public MirrorBorderManager(Context context) {
        // "ori" has no image file name, only an icon, so it stands for the no-border choice.
        resList.add(initItem(context, "ori", "border/icon/ori.png", null, WBRes.LocationType.ASSERT));
        for (int i = 1; i < ONLINE_START; i++) {
            String name = String.format(Locale.US, "b%02d", i);
            resList.add(initItem(context, name, "border/icon/" + name + ".png", "border/" + name + ".png",
                    WBRes.LocationType.ASSERT));
        }
        // The server URL is joined to "border/oNN.png" with no separator added, so the resource
        // string must already end where the path can follow.
        String base = context.getString(R.string.material_server_url);
        for (int i = 1; i <= ONLINE_COUNT; i++) {
            String name = String.format(Locale.US, "o%02d", i);
            resList.add(initItem(context, name, "border/icon/" + name + ".png", base + "border/" + name + ".png",
                    WBRes.LocationType.ONLINE));
        }
    }

    /**
     * Only the image source varies between items. The name also serves as the shown text, and the
     * icon type is always ASSERT.
     */
    private WBBorderRes initItem(Context context, String name, String icon, String image,
                                 WBRes.LocationType imageType) {
        WBBorderRes res = new WBBorderRes();
        res.setContext(context);
        res.setName(name);
        res.setShowText(name);
        res.setIconFileName(icon);
        res.setIconType(WBRes.LocationType.ASSERT);
        res.setImageFileName(image);
        res.setImageType(imageType);
        return res;
    }

    public int getCount() {
        return resList.size();
    }

    public WBRes getRes(int pos) {
        return resList.get(pos);
    }
}
