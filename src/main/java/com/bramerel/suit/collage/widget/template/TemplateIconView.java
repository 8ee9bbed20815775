/*
 * Draws an image with a rounded border that shows in the set color only while the view is
 * selected. setSelected just stores the flag, and onDraw paints the border over the image at each
 * draw.
 */
package com.bramerel.suit.collage.widget.template;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

public class TemplateIconView extends androidx.appcompat.widget.AppCompatImageView {
    /**
     * Stroke width in pixels, also used as the corner radius.
     */
    private int mBorderWidth = 5;
    private int mBorderColor;
    private boolean mIsSelected = false;
    private Paint mPaint = null;
    private RectF mRectF = null;

    public TemplateIconView(@NonNull Context context) {
        super(context);
        init();
    }

    public TemplateIconView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TemplateIconView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setAntiAlias(true);
        mPaint.setStrokeWidth(mBorderWidth);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mIsSelected) {
            mPaint.setColor(mBorderColor);
        } else {
            // Unselected items still draw the border, but in a transparent color, so nothing
            // shows.
            mPaint.setColor(Color.TRANSPARENT);
        }
        // The border rectangle is taken from the clip bounds of the first draw and reused
        // afterwards, so later size changes don't move it.
        if (mRectF == null) {
            Rect bound = new Rect();
            canvas.getClipBounds(bound);
            mRectF = new RectF(bound);
        }
        canvas.drawRoundRect(mRectF, mBorderWidth, mBorderWidth, mPaint);
    }

    public void setBorderColor(int borderColor) {
        mBorderColor = borderColor;
    }

    public void setBorderWidth(int borderWidth) {
        mBorderWidth = borderWidth;
        mPaint.setStrokeWidth(borderWidth);
    }

    @Override
    public void setSelected(boolean selected) {
        // Unlike the base method, this neither calls super nor invalidates, so the border changes
        // at the next redraw.
        mIsSelected = selected;
    }

}
