package com.bramerel.suit.collage.widget.sticker_online.online;

import android.view.View;

/**
 * A view's position in its parent including its translation.
 */
public class CollageStickerViewUtil {

    public static float getX(View view) {
        return view.getLeft() + view.getTranslationX();
    }

    public static float getY(View view) {
        return view.getTop() + view.getTranslationY();
    }
}
