/*
 * Draws a progress ring. setProgress clamps the value to 0..1 and asks for a redraw. onDraw paints
 * a faint full circle as the track and, over it, a white arc whose sweep is proportional to the
 * progress.
 */
package com.bramerel.suit.collage.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that fills clockwise from the top with the download progress (0..1).
 */
public class CircularProgressView extends View {
    /**
     * Always within 0..1 once set through setProgress; it starts at 0, so a new view shows only
     * the track.
     */
    private float progress;
    private final Paint backPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public CircularProgressView(Context context) {
        this(context, null);
    }

    public CircularProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Both paints use a 3 dp stroke, so 9 px on a density-3 screen.
        float stroke = getResources().getDisplayMetrics().density * 3;
        backPaint.setStyle(Paint.Style.STROKE);
        backPaint.setStrokeWidth(stroke);
        // The alpha of 0x55 makes the track a translucent white under the opaque bar.
        backPaint.setColor(0x55FFFFFF);
        barPaint.setStyle(Paint.Style.STROKE);
        barPaint.setStrokeWidth(stroke);
        barPaint.setColor(0xFFFFFFFF);
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        // For example, 1.4 becomes 1 and -0.2 becomes 0, so the sweep below never exceeds a full
        // turn.
        this.progress = Math.max(0f, Math.min(1f, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The oval is inset by half the stroke so that the outer half of the line is not clipped
        // at the view's edges.
        float half = barPaint.getStrokeWidth() / 2;
        oval.set(half, half, getWidth() - half, getHeight() - half);
        canvas.drawArc(oval, 0, 360, false, backPaint);
        // An angle of -90 degrees is twelve o'clock. Positive sweeps go clockwise, so a progress
        // of 0.25 sweeps 90 degrees, to three o'clock.
        canvas.drawArc(oval, -90, 360 * progress, false, barPaint);
    }
}
