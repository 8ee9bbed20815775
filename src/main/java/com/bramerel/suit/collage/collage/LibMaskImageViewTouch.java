/*
 * Draws the cell photo through one matrix rebuilt on every draw. That matrix is a fit scale that
 * covers the cell, or with fit off sits inside it, centred, followed by mUserMatrix, which the
 * touch code edits. onDraw and getDisplayImage both go through drawContent, so an export repeats
 * the screen steps on an offscreen bitmap. The outline comes from setPath or the view bounds,
 * optionally rounded by intersecting with a round rect. The touch fields carry state from
 * ACTION_DOWN to ACTION_UP: the long-press runnable is posted at down and cancelled once the
 * finger moves past the slop or a second finger lands.
 */
package com.bramerel.suit.collage.collage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ImageView;

/**
 * One collage cell: shows its photo cropped to fill the cell, clipped to the cell outline with
 * rounded corners and an optional mask; one finger pans the photo, two fingers zoom it. A tap
 * reports onMaskClick and then onMaskTouchUp, a long press onMaskLongClick.
 */
public class LibMaskImageViewTouch extends ImageView {

    public interface OnMaskClickListener {
        void onMaskClick(int index);

        void onMaskTouchUp(int index);
    }

    public interface OnMaskLongClickListener {
        void onMaskLongClick(int index);
    }

    /**
     * Assigned directly, with no setter; while it is null a tap does nothing, not even
     * performClick.
     */
    public OnMaskClickListener mClickListener;
    private OnMaskLongClickListener mLongClickListener;

    private Bitmap mSrcBitmap;
    private Bitmap mMask;
    private Path mPath;
    private int mRadius;
    private boolean mUsingShadow;
    private int mRotationDegree;
    private boolean mFitToScreen = true;
    private boolean mDrawRectangle;
    /**
     * -1 selects the default teal outline colour in drawContent.
     */
    private int mLineColor = -1;
    private boolean mLongClickEnabled = true;
    private boolean mCanCorner = true;
    private boolean mShowFrame = true;
    private int mIndex;
    private LibCollageInfo mCollageInfo;
    /**
     * Upper bound on the user zoom; the lower bound of 0.3 is fixed in onTouchEvent.
     */
    private float mMaxZoom = 4.0f;

    /**
     * Applied after the fit transform, so identity shows the photo fitted and centred, and its
     * translations are in view pixels.
     */
    private final Matrix mUserMatrix = new Matrix();
    private final Paint mBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint mMaskPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mShadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private float mLastX, mLastY, mDownX, mDownY, mLastDist;
    private boolean mMoved, mLongPressed, mMultiTouch;
    /**
     * Runs after the long-press timeout unless the gesture has moved; setting mLongPressed makes
     * later moves and the final up ignored for this gesture.
     */
    private final Runnable mLongPressRunnable = new Runnable() {
        @Override
        public void run() {
            if (!mMoved && mLongClickEnabled && mLongClickListener != null) {
                mLongPressed = true;
                mLongClickListener.onMaskLongClick(mIndex);
            }
        }
    };

    public LibMaskImageViewTouch(Context context) {
        this(context, null);
    }

    public LibMaskImageViewTouch(Context context, AttributeSet attrs) {
        super(context, attrs);
        // DST_IN keeps the layer's pixels only where the mask is opaque, weighted by the mask's
        // alpha.
        mMaskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setStrokeWidth(getResources().getDisplayMetrics().density * 2);
        mShadowPaint.setColor(Color.WHITE);
        mShadowPaint.setShadowLayer(getResources().getDisplayMetrics().density * 4, 0, 0, 0x99000000);
        // Older platform versions draw setShadowLayer on a path only in software, so the view
        // forces a software layer.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    public int getIndex() {
        return mIndex;
    }

    public void setIndex(int index) {
        mIndex = index;
    }

    public void setFitToScreen(boolean fit) {
        mFitToScreen = fit;
    }

    public void setMaskLongClickListener(OnMaskLongClickListener listener) {
        mLongClickListener = listener;
    }

    public void setLongClick(boolean enable) {
        mLongClickEnabled = enable;
    }

    public void enableLongTouch(boolean enable) {
        mLongClickEnabled = enable;
    }

    public LibCollageInfo getCollageInfo() {
        return mCollageInfo;
    }

    public void setCollageInfo(LibCollageInfo info) {
        mCollageInfo = info;
    }

    public void setIsCanCorner(boolean canCorner) {
        mCanCorner = canCorner;
    }

    public void setIsShowFrame(boolean showFrame) {
        mShowFrame = showFrame;
    }

    public Bitmap getSrcBitmap() {
        return mSrcBitmap;
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        setImageBitmap(bm, true);
    }

    /**
     * resetZoom only matters because no matrix is passed; with false the current pan and zoom
     * carry over to the new photo.
     */
    public void setImageBitmap(Bitmap bm, boolean resetZoom) {
        setImageBitmap(bm, resetZoom, null, mMaxZoom);
    }

    /**
     * matrix, when given, becomes the pan/zoom; otherwise resetZoom starts from the fitted view.
     */
    public void setImageBitmap(Bitmap bm, boolean resetZoom, Matrix matrix, float maxZoom) {
        mSrcBitmap = bm;
        mMaxZoom = maxZoom;
        if (matrix != null) {
            mUserMatrix.set(matrix);
        } else if (resetZoom) {
            mUserMatrix.reset();
        }
        invalidate();
    }

    /**
     * Swaps the photo but keeps the current pan and zoom.
     */
    public void setImageBitmapWithStatKeep(Bitmap bm) {
        mSrcBitmap = bm;
        invalidate();
    }

    public void resetDisplayMatrix() {
        mUserMatrix.reset();
        invalidate();
    }

    public void setPath(Path path) {
        mPath = path;
        invalidate();
    }

    public void setRadius(int radius) {
        mRadius = radius;
        invalidate();
    }

    public void changeRadius(int radius) {
        setRadius(radius);
    }

    public void setMask(Bitmap mask) {
        mMask = mask;
        invalidate();
    }

    public void setIsUsingShadow(boolean shadow) {
        mUsingShadow = shadow;
        invalidate();
    }

    public void setRotationDegree(int degree) {
        mRotationDegree = degree;
        setRotation(degree);
    }

    public int getRotationDegree() {
        return mRotationDegree;
    }

    public void setDrawRectangle(boolean draw) {
        mDrawRectangle = draw;
        invalidate();
    }

    public Boolean getDrawRectangle() {
        return mDrawRectangle;
    }

    public void setDrawLineMode(int color) {
        mLineColor = color;
        invalidate();
    }

    /**
     * Whether (x, y), in the parent's coordinates, falls inside this cell.
     */
    public boolean isInViewArea(int x, int y) {
        // Tests the view's bounding rectangle only, so the clip path and the view rotation are not
        // considered.
        return getVisibility() == VISIBLE && x >= getLeft() && x < getRight() && y >= getTop() && y < getBottom();
    }

    /**
     * Afterwards onDraw draws no photo, only the shadow and outline when those are on.
     */
    public void clear() {
        mSrcBitmap = null;
        mMask = null;
        mUserMatrix.reset();
        setImageDrawable(null);
    }

    /**
     * The cell as shown (photo, outline, mask and corners, no selection line) drawn at w × h.
     */
    public Bitmap getDisplayImage(int w, int h) {
        // Returns null for a non-positive size or a missing or recycled photo.
        if (w <= 0 || h <= 0 || mSrcBitmap == null || mSrcBitmap.isRecycled()) {
            return null;
        }
        // Scales from view size to output size so pan offsets keep their place: for a 300×200 view
        // exported at 900×600, the scale is 3 on both axes. Before layout the target size is used,
        // which gives scale 1.
        int vw = getWidth() > 0 ? getWidth() : w;
        int vh = getHeight() > 0 ? getHeight() : h;
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        canvas.scale((float) w / vw, (float) h / vh);
        // On screen the view is turned by setRotation, but this canvas is not, so the rotation is
        // applied here around the centre; corners that fall outside w × h are cut off.
        if (mRotationDegree != 0) {
            canvas.rotate(mRotationDegree, vw / 2f, vh / 2f);
        }
        drawContent(canvas, vw, vh, false);
        return out;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawContent(canvas, getWidth(), getHeight(), true);
    }

    /**
     * The shadow goes under the layer; the photo and then the mask are drawn inside the clipped
     * layer; restoring composites it; the outline goes on top. Exports pass onScreen false and
     * skip the shadow and outline.
     */
    private void drawContent(Canvas canvas, int vw, int vh, boolean onScreen) {
        if (vw <= 0 || vh <= 0) {
            return;
        }
        Path clip = getClipPath(vw, vh);
        // Filled white so the blurred shadow shows around the edge, while the photo drawn above
        // covers the white inside.
        if (mUsingShadow && onScreen) {
            canvas.drawPath(clip, mShadowPaint);
        }
        // The separate layer makes DST_IN erase only the photo, not whatever the canvas already
        // holds beneath this cell.
        int save = canvas.saveLayer(0, 0, vw, vh, null);
        canvas.clipPath(clip);
        if (mSrcBitmap != null && !mSrcBitmap.isRecycled()) {
            canvas.drawBitmap(mSrcBitmap, getDrawMatrix(vw, vh), mBitmapPaint);
        }
        if (mMask != null && !mMask.isRecycled()) {
            // The mask is stretched to the full view whatever its aspect ratio.
            canvas.drawBitmap(mMask, null, new RectF(0, 0, vw, vh), mMaskPaint);
        }
        canvas.restoreToCount(save);
        if (onScreen && mDrawRectangle) {
            mLinePaint.setColor(mLineColor == -1 ? 0xFF35D3C1 : mLineColor);
            canvas.drawPath(clip, mLinePaint);
        }
    }

    private Path getClipPath(int vw, int vh) {
        Path base = mPath;
        if (base == null || base.isEmpty()) {
            base = new Path();
            base.addRect(0, 0, vw, vh, Path.Direction.CW);
        }
        // A radius of 0 or less, or corners turned off, leaves the outline sharp.
        if (mRadius <= 0 || !mCanCorner) {
            return base;
        }
        // The round rect spans the outline's bounds, so for a non-rectangular outline only the
        // parts near those bounding corners get rounded by the intersection.
        RectF bounds = new RectF();
        base.computeBounds(bounds, true);
        Path rounded = new Path();
        rounded.addRoundRect(bounds, mRadius, mRadius, Path.Direction.CW);
        // If op reports failure or throws, the sharp outline is used instead.
        try {
            if (rounded.op(base, Path.Op.INTERSECT)) {
                return rounded;
            }
        } catch (Throwable ignored) {
        }
        return base;
    }

    /**
     * The photo scaled to cover the cell and centred, then the user's pan and zoom.
     */
    private Matrix getDrawMatrix(int vw, int vh) {
        Matrix m = new Matrix();
        float bw = mSrcBitmap.getWidth();
        float bh = mSrcBitmap.getHeight();
        // Example: a 1000×500 photo in a 300×300 cell. With fit on, the scale is max(0.3, 0.6) =
        // 0.6, giving 600×300 shifted by (−150, 0), so the sides are cropped. With fit off, the
        // scale is min = 0.3, giving 300×150 shifted by (0, 75), so bands show above and below.
        float scale = mFitToScreen ? Math.max(vw / bw, vh / bh) : Math.min(vw / bw, vh / bh);
        m.postScale(scale, scale);
        m.postTranslate((vw - bw * scale) / 2f, (vh - bh * scale) / 2f);
        // postConcat puts the user matrix after the fit, so a drag of 10 pixels moves the photo 10
        // screen pixels whatever its size.
        m.postConcat(mUserMatrix);
        return m;
    }

    private float currentZoom() {
        float[] v = new float[9];
        mUserMatrix.getValues(v);
        // Reading only MSCALE_X is correct while the matrix holds uniform scale and translation,
        // which is all the touch code adds.
        return v[Matrix.MSCALE_X];
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = event.getX();
                mDownY = mLastY = event.getY();
                mMoved = false;
                mLongPressed = false;
                mMultiTouch = false;
                postDelayed(mLongPressRunnable, ViewConfiguration.getLongPressTimeout());
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger switches the rest of the gesture to pinch. It also sets mMoved
                // so the up is not a tap; lifting one finger does not return to panning until the
                // next down.
                if (event.getPointerCount() >= 2) {
                    mMultiTouch = true;
                    mMoved = true;
                    removeCallbacks(mLongPressRunnable);
                    mLastDist = distance(event);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mLongPressed) {
                    return true;
                }
                // No pan happens until the finger leaves the slop circle around the down point.
                // Because mLastX/mLastY track every event, the distance covered inside the slop is
                // dropped rather than applied.
                if (!mMoved && Math.hypot(event.getX() - mDownX, event.getY() - mDownY)
                        > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    mMoved = true;
                    removeCallbacks(mLongPressRunnable);
                }
                if (mMultiTouch && event.getPointerCount() >= 2) {
                    float dist = distance(event);
                    if (mLastDist > 0 && dist > 0) {
                        // Example: finger spacing 200 → 220 gives factor 1.1; at zoom 2 the result
                        // 2.2 is within 0.3–4, so it is applied, pivoting on the view centre
                        // rather than between the fingers.
                        float factor = dist / mLastDist;
                        float zoom = currentZoom() * factor;
                        if (zoom <= mMaxZoom && zoom >= 0.3f) {
                            mUserMatrix.postScale(factor, factor, getWidth() / 2f, getHeight() / 2f);
                        }
                    }
                    // Updated even when a step is refused, so the next ratio starts from the
                    // current spacing instead of piling up.
                    mLastDist = dist;
                    invalidate();
                } else if (mMoved && !mMultiTouch) {
                    mUserMatrix.postTranslate(event.getX() - mLastX, event.getY() - mLastY);
                    invalidate();
                }
                mLastX = event.getX();
                mLastY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                removeCallbacks(mLongPressRunnable);
                // A tap is an up with no movement past the slop, no second finger and no long
                // press.
                if (!mMoved && !mLongPressed && mClickListener != null) {
                    mClickListener.onMaskClick(mIndex);
                    mClickListener.onMaskTouchUp(mIndex);
                    performClick();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                removeCallbacks(mLongPressRunnable);
                return true;
            default:
                return true;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /**
     * Uses pointers 0 and 1 only; any further fingers are ignored.
     */
    private static float distance(MotionEvent event) {
        float dx = event.getX(0) - event.getX(1);
        float dy = event.getY(0) - event.getY(1);
        return (float) Math.hypot(dx, dy);
    }
}
