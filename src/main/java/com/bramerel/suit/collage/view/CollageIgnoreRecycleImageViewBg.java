package com.bramerel.suit.collage.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The collage background: an ImageView that skips drawing a drawable whose bitmap was already
 * recycled (the collage recycles old backgrounds while a frame may still be pending).
 */
public class CollageIgnoreRecycleImageViewBg extends ImageView {

    public CollageIgnoreRecycleImageViewBg(Context context) {
        super(context);
    }

    public CollageIgnoreRecycleImageViewBg(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (isRecycled(getDrawable())) {
            return;
        }
        super.onDraw(canvas);
    }

    @Override
    public void draw(Canvas canvas) {
        if (isRecycled(getBackground())) {
            setBackground(null);
        }
        super.draw(canvas);
    }

    private static boolean isRecycled(Drawable d) {
        return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap() != null
                && ((BitmapDrawable) d).getBitmap().isRecycled();
    }
}
