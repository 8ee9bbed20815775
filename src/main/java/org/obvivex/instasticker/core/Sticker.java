package org.obvivex.instasticker.core;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

/**
 * An item on a sticker canvas: a bitmap placed by a transform matrix. screenWidth is the width
 * of the canvas it was made for.
 */
public class Sticker {

    protected Bitmap bitmap;
    protected Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    protected int screenWidth;
    protected Matrix transform = new Matrix();

    public Sticker(int screenWidth) {
        this.screenWidth = screenWidth;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public int getWidth() {
        return bitmap != null ? bitmap.getWidth() : 0;
    }

    public int getHeight() {
        return bitmap != null ? bitmap.getHeight() : 0;
    }

    public Matrix getTransform() {
        return transform;
    }

    public void setTransform(Matrix transform) {
        this.transform = transform;
    }

    public void drawInCanvas(Canvas c) {
        if (bitmap != null && !bitmap.isRecycled()) {
            c.drawBitmap(bitmap, transform, mPaint);
        }
    }
}
