/*
 * Builds the fixed list of frame resources for the frame bar, all read from assets, and serves
 * them by index. create gives every entry the same location settings; entries differ only in name,
 * files and border width.
 */
package com.miribex.libcollage.frame.res;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The frames of the frame bar: "none" first, then the frames under assets/libcollage_frame
 * (each NAME.png is the border image and its icon).
 */
public class FrameBorderManager {
    public enum CollageType {
        BASIC
    }

    private static final String[] BASIC_FRAMES = {"frame_white", "frame_wood"};
    private final List<FrameBorderRes> resList = new ArrayList<>();

    public FrameBorderManager(Context context, CollageType type) {
        // The "none" entry has a null image file, so FrameBorderRes.isNone is true for it, and its
        // border width is 0.
        resList.add(create(context, "none", null, "libcollage_frame/none.png", 0));
        for (String name : BASIC_FRAMES) {
            String file = "libcollage_frame/" + name + ".png";
            // For frame_wood, the image and the icon are both libcollage_frame/frame_wood.png, and
            // the border is 12 wide.
            resList.add(create(context, name, file, file, 12));
        }
    }

    private static FrameBorderRes create(Context context, String name, String image, String icon, int width) {
        FrameBorderRes res = new FrameBorderRes();
        res.setContext(context);
        res.setName(name);
        res.setImageType(FrameBorderRes.LocationType.ASSERT);
        res.setImageFileName(image);
        res.setIconType(FrameBorderRes.LocationType.ASSERT);
        res.setIconFileName(icon);
        res.setBorderWidth(width);
        return res;
    }

    public int getCount() {
        return resList.size();
    }

    /** Null outside the list. */
    public FrameBorderRes getRes(int index) {
        return index >= 0 && index < resList.size() ? resList.get(index) : null;
    }
}
