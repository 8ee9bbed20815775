package com.bramerel.suit.collage.widget.sticker_online.online;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * A square ImageView: its height follows its width (grid cells of the sticker pages).
 */
public class MeasureImageView extends ImageView {

    public MeasureImageView(Context context) {
        super(context);
    }

    public MeasureImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
        int w = getMeasuredWidth();
        setMeasuredDimension(w, w);
    }
}
