/*
 * Draws the normal image first and, only while the view is selected, a white 2 px stroke rectangle
 * on top of it. Callers toggle the frame with setSelected, which redraws the view.
 */
package com.miribex.styleinstamirror.view.custome;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An icon cell of the resource bars; while selected it draws a 2 px white frame.
 */
public class BorderImageView extends ImageView {

    private final Paint borderPaint = new Paint();

    public BorderImageView(Context context) {
        super(context);
        init();
    }

    public BorderImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isSelected()) {
            // The rectangle is inset by 1 px because a 2 px stroke is centred on its path. An edge
            // at 1 therefore paints pixels 0 to 2, and the frame stays fully inside the view.
            canvas.drawRect(1, 1, getWidth() - 1, getHeight() - 1, borderPaint);
        }
    }
}
