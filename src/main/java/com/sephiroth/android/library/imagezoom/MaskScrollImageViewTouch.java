package com.sephiroth.android.library.imagezoom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * The mirror's source tile: shows its picture filling the tile (centre crop), moved and zoomed by
 * touch or by PostTranslate/Zoom. After every change it hands a rendering of itself at tile size
 * to mMoveListener, which the mirror copies show.
 */
public class MaskScrollImageViewTouch extends ImageView {

    public interface OnCustomeClickListener {
        void CustomeClick(int index);
    }

    public interface OnMoveListener {
        void OnMove(Bitmap bmp);
    }

    public OnCustomeClickListener mClickListener;
    public OnMoveListener mMoveListener;

    private Bitmap bitmap;
    private float zoom = 1.0f;
    private float maxZoom = 2.5f;
    private static final float MIN_ZOOM = 0.3f;
    /** Offset of the picture in tile pixels. */
    private float transX = 0, transY = 0;
    private boolean fitToScreen = true;
    /** There is no double-tap zoom here; the mirror turns it off and nothing else reads it. */
    private boolean doubleTapToZoomEnabled = true;

    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);

    private float lastX, lastY, lastDist;
    private boolean moved;
    private int pointerMode = 0;

    public MaskScrollImageViewTouch(Context context) {
        super(context);
        setScaleType(ScaleType.MATRIX);
    }

    public MaskScrollImageViewTouch(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
    }

    /**
     * A reset starts from the fitted picture with no move or zoom; matrix is ignored.
     */
    public void setImageBitmap(Bitmap bmp, boolean reset, Matrix matrix, float maxZoom) {
        this.maxZoom = maxZoom;
        setImageBitmap(bmp, reset);
    }

    public void setImageBitmap(Bitmap bmp, boolean reset) {
        if (reset) {
            zoom = 1.0f;
            transX = 0;
            transY = 0;
        }
        bitmap = bmp;
        super.setImageBitmap(bmp);
        applyMatrix();
    }

    @Override
    public void setImageBitmap(Bitmap bmp) {
        setImageBitmap(bmp, false);
    }

    /**
     * Keeps the move and zoom; a null bitmap only detaches the current one.
     */
    public void setImageBitmapWithStatKeep(Bitmap bmp) {
        bitmap = bmp;
        super.setImageBitmap(bmp);
        if (bmp != null) {
            applyMatrix();
        }
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
        doubleTapToZoomEnabled = enabled;
    }

    public void setFitToScreen(boolean fit) {
        fitToScreen = fit;
        applyMatrix();
    }

    public void resetDisplayMatrix() {
        zoom = 1.0f;
        transX = 0;
        transY = 0;
        applyMatrix();
    }

    public void ResetImageView() {
        resetDisplayMatrix();
    }

    public void PostTranslate(float dx, float dy) {
        transX += dx;
        transY += dy;
        applyMatrix();
    }

    /**
     * Multiplies the zoom by scale, kept between 0.3 and the maximum zoom.
     */
    public void Zoom(float scale) {
        zoom = Math.max(MIN_ZOOM, Math.min(maxZoom, zoom * scale));
        applyMatrix();
    }

    /** The tile size: the laid-out size, else the size its layout params ask for. */
    private int tileWidth() {
        if (getWidth() > 0) {
            return getWidth();
        }
        ViewGroup.LayoutParams lp = getLayoutParams();
        return lp != null && lp.width > 0 ? lp.width : 0;
    }

    private int tileHeight() {
        if (getHeight() > 0) {
            return getHeight();
        }
        ViewGroup.LayoutParams lp = getLayoutParams();
        return lp != null && lp.height > 0 ? lp.height : 0;
    }

    /**
     * The picture's matrix for a w x h target: centre crop (or centre fit without fitToScreen),
     * then the zoom about the centre, then the move scaled from tile to target pixels.
     */
    private Matrix displayMatrix(int w, int h) {
        Matrix m = new Matrix();
        if (bitmap == null || w <= 0 || h <= 0) {
            return m;
        }
        float bw = bitmap.getWidth();
        float bh = bitmap.getHeight();
        float s = fitToScreen ? Math.max(w / bw, h / bh) : Math.min(w / bw, h / bh);
        m.postScale(s, s);
        m.postTranslate((w - bw * s) / 2f, (h - bh * s) / 2f);
        m.postScale(zoom, zoom, w / 2f, h / 2f);
        int tw = tileWidth();
        int th = tileHeight();
        float fx = tw > 0 ? (float) w / tw : 1f;
        float fy = th > 0 ? (float) h / th : 1f;
        m.postTranslate(transX * fx, transY * fy);
        return m;
    }

    private void applyMatrix() {
        int w = tileWidth();
        int h = tileHeight();
        setImageMatrix(displayMatrix(w, h));
        invalidate();
        if (mMoveListener != null && bitmap != null && !bitmap.isRecycled() && w > 0 && h > 0) {
            mMoveListener.OnMove(getDispalyImage(w, h));
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        applyMatrix();
    }

    /**
     * The tile as shown, drawn at w x h; null without a picture.
     */
    public Bitmap getDispalyImage(int w, int h) {
        if (bitmap == null || bitmap.isRecycled() || w <= 0 || h <= 0) {
            return null;
        }
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        canvas.drawBitmap(bitmap, displayMatrix(w, h), paint);
        return out;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                moved = false;
                pointerMode = 1;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (event.getPointerCount() > 1) {
                    lastDist = spacing(event);
                    pointerMode = 2;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (pointerMode == 2 && event.getPointerCount() > 1) {
                    float dist = spacing(event);
                    if (lastDist > 0) {
                        Zoom(dist / lastDist);
                    }
                    lastDist = dist;
                    moved = true;
                } else if (pointerMode == 1) {
                    float dx = event.getX() - lastX;
                    float dy = event.getY() - lastY;
                    if (Math.abs(dx) + Math.abs(dy) > 2) {
                        moved = true;
                    }
                    PostTranslate(dx, dy);
                    lastX = event.getX();
                    lastY = event.getY();
                } else {
                    lastX = event.getX();
                    lastY = event.getY();
                    pointerMode = 1;
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // the remaining finger re-anchors on its next move
                pointerMode = 0;
                break;
            case MotionEvent.ACTION_UP:
                if (!moved && mClickListener != null) {
                    mClickListener.CustomeClick(0);
                }
                pointerMode = 0;
                break;
            default:
                break;
        }
        return true;
    }

    private static float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }
}
