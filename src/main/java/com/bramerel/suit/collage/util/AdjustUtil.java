package com.bramerel.suit.collage.util;

import android.content.Context;

/**
 * Remembers the adjust values (outer and inner spacing, corner, rotation) when the screen opens
 * and logs each one the user changed when the panel is confirmed.
 */
public class AdjustUtil {
    private final CollageUtil collageUtil;
    private int outer, inner, radius, rotation;

    public AdjustUtil(Context context) {
        collageUtil = CollageUtil.getInstance(context);
    }

    public void initMaskJustValue() {
        outer = collageUtil.getMaskOuter();
        inner = collageUtil.getMaskInner();
        radius = collageUtil.getMaskRadius();
        rotation = collageUtil.getMaskRotation();
    }

    public void log() {
        if (outer != collageUtil.getMaskOuter()) {
            LogFlurry.adjustLog("adjust_outer_use");
        }
        if (inner != collageUtil.getMaskInner()) {
            LogFlurry.adjustLog("adjust_inner_use");
        }
        if (radius != collageUtil.getMaskRadius()) {
            LogFlurry.adjustLog("adjust_corner_use");
        }
        if (rotation != collageUtil.getMaskRotation()) {
            LogFlurry.adjustLog("adjust_rotation_use");
        }
        initMaskJustValue();
    }
}
