/*
 * Creates eight two-colour, top-to-bottom gradient resources once, named gradient1 to gradient8 in
 * table order and each bound to the given context. They are read back either as a whole list or by
 * index.
 */
package com.miribex.libcollage.widget.gradient;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;

import com.miribex.libcollage.resource.background.BackgroundGradientRes;

import org.obvivex.sysresource.resource.WBRes;

import java.util.ArrayList;
import java.util.List;

/**
 * The gradient backgrounds of the gradient bar.
 */
public class GradientResourceProvider {
    /**
     * Each row holds a start colour and an end colour; adding a row adds a gradient named with the
     * next number.
     */
    private static final int[][] COLORS = {
            {0xFFFF9A9E, 0xFFFAD0C4}, {0xFFA18CD1, 0xFFFBC2EB}, {0xFF84FAB0, 0xFF8FD3F4},
            {0xFFF6D365, 0xFFFDA085}, {0xFF4FACFE, 0xFF00F2FE}, {0xFF43E97B, 0xFF38F9D7},
            {0xFFFA709A, 0xFFFEE140}, {0xFF30CFD0, 0xFF330867}};
    private final List<WBRes> resList = new ArrayList<>();

    public GradientResourceProvider(Context context) {
        for (int i = 0; i < COLORS.length; i++) {
            BackgroundGradientRes res = new BackgroundGradientRes("gradient" + (i + 1), COLORS[i][0], COLORS[i][1],
                    GradientDrawable.Orientation.TOP_BOTTOM);
            res.setContext(context);
            resList.add(res);
        }
    }

    public List<WBRes> getResList() {
        // Returns the provider's own list rather than a copy, so any change made through it also
        // shows in getRes.
        return resList;
    }

    /** Null outside the list. */
    public WBRes getRes(int index) {
        return index >= 0 && index < resList.size() ? resList.get(index) : null;
    }
}
