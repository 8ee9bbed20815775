/*
 * Builds the background panel's item lists for the shared resource adapter and draws the icons of
 * the colour items. The constructor turns a type into an array of resources once, and each
 * resource gets the context before the adapter receives it. setImageSize sizes the items, and
 * release hands cleanup to the adapter's dispose.
 */
package com.miribex.libcollage.widget.background;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;

import com.miribex.libcollage.R;
import com.miribex.libcollage.resource.background.BackgroundGradientRes;
import com.miribex.libcollage.resource.background.BackgroundImageRes;

import org.obvivex.lib.resource.widget.WBResAdapter;
import org.obvivex.sysresource.resource.WBColorRes;
import org.obvivex.sysresource.resource.WBRes;

import java.util.ArrayList;
import java.util.List;

/**
 * The background panel's lists. Type 1 (the top list): two image backgrounds, the entry that opens
 * the colours (position 2) and two gradients. Type 0: the solid colours.
 */
public class BgImageAdapter extends WBResAdapter {
    /**
     * Ten opaque ARGB colours. The type 1 list packs all of them into one striped item, and every
     * other type makes one item per colour, in this order.
     */
    static final int[] COLORS = {0xFFFFFFFF, 0xFF000000, 0xFFE53935, 0xFFFB8C00, 0xFFFDD835, 0xFF43A047,
            0xFF1E88E5, 0xFF8E24AA, 0xFFF48FB1, 0xFF90A4AE};

    public BgImageAdapter(Context context, int type) {
        super(context, build(context, type));
    }

    private static WBRes[] build(Context context, int type) {
        List<WBRes> list = new ArrayList<>();
        // Any type other than 1 falls through to the colour list, so type 0 and unknown types
        // build the same items.
        if (type == 1) {
            list.add(new BackgroundImageRes("bj_1", R.drawable.bj_1));
            list.add(new BackgroundImageRes("bj_2", R.drawable.bj_2));
            list.add(new ColorItem("colors", COLORS));
            list.add(new BackgroundGradientRes("gradient_a", 0xFFFF9A9E, 0xFFFAD0C4, GradientDrawable.Orientation.TOP_BOTTOM));
            list.add(new BackgroundGradientRes("gradient_b", 0xFF4FACFE, 0xFF00F2FE, GradientDrawable.Orientation.TL_BR));
        } else {
            for (int color : COLORS) {
                // The name carries the colour's hex digits, so 0xFFE53935 becomes "color_ffe53935"
                // and every colour item gets its own name.
                list.add(new ColorItem("color_" + Integer.toHexString(color), new int[]{color}));
            }
        }
        for (WBRes res : list) {
            res.setContext(context);
        }
        return list.toArray(new WBRes[0]);
    }

    /**
     * Item width, image side and the space above and below the image, in dp.
     */
    public void setImageSize(int itemWidth, int imageSize, int margin) {
        setItemSize(itemWidth, imageSize, imageSize);
        // The height leaves margin above and below the image: an image of 48 with a margin of 6
        // gives an item height of 60.
        setItemHeight(imageSize + 2 * margin);
    }

    public void release() {
        dispose();
    }

    /** A solid colour; its icon shows its colours side by side. */
    static class ColorItem extends WBColorRes {
        private final int[] colors;

        /**
         * colors must hold at least one entry, because the first one becomes the colour value. The
         * array is kept by reference for drawing the icon.
         */
        ColorItem(String name, int[] colors) {
            this.colors = colors;
            setName(name);
            setColorValue(colors[0]);
        }

        @Override
        public Bitmap getIconBitmap() {
            Bitmap icon = Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(icon);
            Paint paint = new Paint();
            // Each stripe is 96 divided by the colour count wide: ten colours give stripes of 9.6
            // px, and a single colour fills the whole icon.
            float w = 96f / colors.length;
            for (int i = 0; i < colors.length; i++) {
                paint.setColor(colors[i]);
                canvas.drawRect(i * w, 0, (i + 1) * w, 96, paint);
            }
            return icon;
        }
    }
}
