/*
 * Keeps an ordered list of stickers and draws them in that order, so later stickers cover earlier
 * ones. Hit testing walks the list in reverse so that it matches what is on top. One sticker at a
 * time is "current": it gets a white frame and an X mark at the top-right corner of its on-screen
 * bounds. Touch handling keeps the last finger position and the last down time and sticker; it
 * uses these to drag the current sticker and to detect double taps. Results go out through an
 * optional StickerStateCallback.
 */
package org.obvivex.instasticker.drawonview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import org.obvivex.instasticker.core.Sticker;
import org.obvivex.instasticker.util.StickerStateCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * A transparent layer that draws stickers with their matrices. A touch selects the top sticker
 * under the finger, dragging moves it, a second tap within 300 ms reports a double click, and the
 * mark at the selected sticker's top-right corner reports editButtonClicked (delete).
 */
public class StickerCanvasView extends View {

    /**
     * The longest time between two downs on the same sticker that still counts as a double tap.
     */
    private static final long DOUBLE_TAP_MS = 300;

    /**
     * List order is draw order; the last element is drawn on top and is hit-tested first.
     */
    private final List<Sticker> stickers = new ArrayList<Sticker>();
    private Sticker current;
    private StickerStateCallback callback;
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Both the drawn size of the mark and the base of its touch radius.
     */
    private final float markRadius;
    private float lastX;
    private float lastY;
    /**
     * Kept together with lastDownSticker so that a double tap needs two downs on the same sticker,
     * not just two quick taps.
     */
    private long lastDownTime;
    private Sticker lastDownSticker;

    public StickerCanvasView(Context context) {
        this(context, null);
    }

    public StickerCanvasView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 12 dp in pixels; at density 2.0 this gives 24 px.
        markRadius = 12 * context.getResources().getDisplayMetrics().density;
        framePaint.setStyle(Paint.Style.STROKE);
        // Set in raw pixels, so the frame does not scale with screen density.
        framePaint.setStrokeWidth(2);
        framePaint.setColor(Color.WHITE);
    }

    public void setStickerCallBack(StickerStateCallback callback) {
        this.callback = callback;
    }

    /**
     * Adds a sticker; its transform is sizeMatrix, then moveMatrix, then dstMatrix. It becomes the
     * selected sticker.
     */
    public void addSticker(Sticker sticker, Matrix dstMatrix, Matrix moveMatrix, Matrix sizeMatrix) {
        // postConcat appends each matrix, so a sticker point is scaled by sizeMatrix first, then
        // moved by moveMatrix, then mapped by dstMatrix.
        Matrix t = new Matrix(sizeMatrix);
        t.postConcat(moveMatrix);
        t.postConcat(dstMatrix);
        sticker.setTransform(t);
        stickers.add(sticker);
        current = sticker;
        invalidate();
    }

    /** Tells the callback that the last added sticker is the selected one. */
    public void notifyStickerAdded() {
        // Kept apart from addSticker, so the caller chooses when the selection is announced.
        if (current != null && callback != null) {
            callback.stickerSelected(current);
        }
    }

    public void removeCurrentSticker() {
        if (current != null) {
            // The sticker is only taken off the canvas; its bitmap is left as it is.
            stickers.remove(current);
            current = null;
            invalidate();
        }
    }

    public Sticker getCurrentSticker() {
        return current;
    }

    public int getStickersCount() {
        return stickers.size();
    }

    public void clearStickers() {
        stickers.clear();
        current = null;
        invalidate();
    }

    public void startRender() {
        invalidate();
    }

    public void initRender() {
        invalidate();
    }

    public void showCanvas() {
        setVisibility(VISIBLE);
    }

    public void refreshStickers() {
        invalidate();
    }

    /** The stickers alone on a transparent bitmap of this view's size; null when none or unsized. */
    public Bitmap getResultBitmap() {
        // A view that has not been laid out has zero size, and Bitmap.createBitmap rejects zero
        // dimensions, so null is returned instead.
        if (stickers.isEmpty() || getWidth() <= 0 || getHeight() <= 0) {
            return null;
        }
        // ARGB_8888 keeps the area outside the stickers transparent. The frame and mark are not
        // drawn here, only the stickers.
        Bitmap result = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        for (Sticker s : stickers) {
            s.drawInCanvas(canvas);
        }
        return result;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Sticker s : stickers) {
            s.drawInCanvas(canvas);
        }
        if (current != null) {
            // Bounds are axis-aligned, so for a rotated sticker the frame and mark sit on its
            // bounding box, not on its corners.
            RectF r = bounds(current);
            canvas.drawRect(r, framePaint);
            canvas.drawCircle(r.right, r.top, markRadius, framePaint);
            // The X spans half the radius each way from the corner, so it sits inside the circle.
            canvas.drawLine(r.right - markRadius / 2, r.top - markRadius / 2,
                    r.right + markRadius / 2, r.top + markRadius / 2, framePaint);
            canvas.drawLine(r.right - markRadius / 2, r.top + markRadius / 2,
                    r.right + markRadius / 2, r.top - markRadius / 2, framePaint);
        }
    }

    private RectF bounds(Sticker s) {
        // mapRect returns the smallest axis-aligned rectangle around the transformed corners.
        RectF r = new RectF(0, 0, s.getWidth(), s.getHeight());
        s.getTransform().mapRect(r);
        return r;
    }

    private Sticker stickerAt(float x, float y) {
        float[] p = new float[2];
        Matrix inverse = new Matrix();
        // Goes from last to first, so the top sticker wins where stickers overlap.
        for (int i = stickers.size() - 1; i >= 0; i--) {
            Sticker s = stickers.get(i);
            // A sticker whose matrix cannot be inverted, such as one scaled to zero, cannot be hit
            // and is skipped.
            if (!s.getTransform().invert(inverse)) {
                continue;
            }
            p[0] = x;
            p[1] = y;
            // Maps the touch into the sticker's own pixel space. Example: a plain translate of
            // (100, 50) and a touch at (130, 60) give (30, 10), which is a hit if the bitmap is at
            // least 30 by 10.
            inverse.mapPoints(p);
            if (p[0] >= 0 && p[1] >= 0 && p[0] <= s.getWidth() && p[1] <= s.getHeight()) {
                return s;
            }
        }
        return null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                if (current != null) {
                    RectF r = bounds(current);
                    // The touch area is 1.5 times the drawn radius, which is 36 px at density 2.0.
                    // This check runs before hit testing, so a tap on the mark never changes the
                    // selection.
                    if (Math.hypot(x - r.right, y - r.top) <= markRadius * 1.5f) {
                        if (callback != null) {
                            callback.editButtonClicked();
                        }
                        invalidate();
                        return true;
                    }
                }
                Sticker hit = stickerAt(x, y);
                current = hit;
                invalidate();
                if (hit == null) {
                    if (callback != null) {
                        callback.noStickerSelected();
                    }
                    // Returning false gives up the rest of this gesture; with current now null,
                    // nothing is dragged.
                    return false;
                }
                lastX = x;
                lastY = y;
                if (callback != null) {
                    callback.onImageDown(hit);
                    callback.stickerSelected(hit);
                }
                long now = event.getEventTime();
                // Counts as a double tap only when the same sticker was hit by the previous down
                // no more than 300 ms earlier.
                if (hit == lastDownSticker && now - lastDownTime <= DOUBLE_TAP_MS && callback != null) {
                    callback.onDoubleClicked();
                }
                lastDownSticker = hit;
                lastDownTime = now;
                return true;
            }
            case MotionEvent.ACTION_MOVE:
                if (current != null) {
                    // postTranslate moves the sticker in screen space by the finger's movement,
                    // whatever scale or rotation the matrix already holds.
                    current.getTransform().postTranslate(x - lastX, y - lastY);
                    lastX = x;
                    lastY = y;
                    invalidate();
                    if (callback != null) {
                        callback.onStickerChanged();
                    }
                }
                // The gesture stays claimed only while a sticker is selected.
                return current != null;
            default:
                return current != null;
        }
    }
}
