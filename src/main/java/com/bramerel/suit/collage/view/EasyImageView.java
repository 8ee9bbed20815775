/*
 * Shows a bitmap that the user drags with one finger and pinches with two to scale and rotate,
 * drawn with rounded corners. Touch handling changes a single Matrix, mMatrix, through
 * postTranslate, postScale and postRotate, and each of these also passes the matrix to the
 * ImageView. onDraw uses that same matrix as the local matrix of a BitmapShader that fills a round
 * rect of radius mRadius. setImageBitmap resets the matrix and works out a fit scale from the
 * drawable's intrinsic size and the view size. CreatNewPhoto renders mBitmap through the current
 * matrix, and toRoundCorner masks any bitmap to rounded corners.
 */
package com.bramerel.suit.collage.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.ImageView;

public class EasyImageView extends ImageView {
    public static final String LOG_TAG = "EasyImageView";
    protected static final int DRAG = 1;
    protected static final int NONE = 0;
    protected static final int ZOOM = 2;
    /**
     * Static, so all instances of this view share one corner radius.
     */
    public static float mRadius;
    public Bitmap mBitmap = null;
    public Matrix mMatrix = new Matrix();
    /**
     * Intrinsic drawable size, which stays -1 until setOldImageSize finds a drawable.
     */
    float imageH = -1.0F;
    float imageW = -1.0F;
    protected PointF lastClickPos = new PointF();
    protected PointF mMid = new PointF();
    /**
     * Gesture state, matching NONE, DRAG and ZOOM above, although onTouchEvent writes the literal
     * values 1 and 2.
     */
    protected int mode = 0;
    float originalScale = 1.0F;
    protected float oldDegree;
    protected float oldDist;
    /**
     * Records which intrinsic side is longer, and setOriginalImageScale fits along the width only
     * when wLarger is set, otherwise along the height.
     */
    boolean wLarger = false, hLarger = false;
    private Context mContext;

    public EasyImageView(Context context) {
        this(context, null);
    }

    public EasyImageView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public EasyImageView(Context context, AttributeSet attributeSet, int number) {
        super(context, attributeSet, number);
        super.setScaleType(ScaleType.MATRIX);
        this.mContext = context;
        // Before layout the view's width and height are 0, so setOriginalImageScale returns early
        // here and only the size fields can be set.
        setOldImageSize();
        setOriginalImageScale();
    }

    private void midPoint(PointF point, MotionEvent event) {
        point.set((event.getX(0) + event.getX(1)) / 2.0F,
                (event.getY(0) + event.getY(1)) / 2.0F);
    }

    /**
     * Angle in degrees, from -180 to 180, of the line from pointer 1 to pointer 0; callers use
     * only the difference between two readings.
     */
    private float rotation(MotionEvent event) {
        return (float) Math.toDegrees(Math.atan2((double) (event.getY(0) - event.getY(1)),
                (double) (event.getX(0) - event.getX(1))));
    }

    private void setOldImageSize() {
        Drawable drawable = getDrawable();
        if (drawable == null)
            return;
        float width = drawable.getIntrinsicWidth();
        this.imageW = width;
        float height = drawable.getIntrinsicHeight();
        this.imageH = height;
        // A square drawable leaves both flags cleared.
        this.wLarger = false;
        this.hLarger = false;
        if (this.imageW > this.imageH) {
            wLarger = true;
            return;
        } else if (this.imageW < this.imageH)
            this.hLarger = true;
        else {
            return;
        }
    }

    private void setOriginalImageScale() {
        if (getWidth() == 0 || getHeight() == 0)
            return;
        if (wLarger) {
            // Ratio of view size to intrinsic size, e.g. a 1200 px wide image in a 400 px view
            // gives 1/3. The scale pivots on mMid, which is (0,0) until a second pointer goes down.
            this.originalScale = getWidth() / imageW;
        } else {
            this.originalScale = getHeight() / imageH;
        }
        postScale(originalScale, mMid.x, mMid.y);
    }

    private float spacing(MotionEvent event) {
        float dx = event.getX(0) - event.getX(1);
        float dy = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    /**
     * Returns an ARGB_8888 copy of bitmap, the same size, with corners of radius number cut away.
     * An opaque round rect is drawn first, then SRC_IN keeps the source pixels only where that
     * shape was drawn.
     */
    public static Bitmap toRoundCorner(Bitmap bitmap, int number) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        RectF rectF = new RectF(rect);
        paint.setAntiAlias(true);
        // Clears the canvas to fully transparent, so the cut corners stay transparent after
        // SRC_IN.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(-12434878);
        canvas.drawRoundRect(rectF, number, number, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }

    /**
     * Renders the current pan, zoom and rotation into a bitmap the size of the view, without
     * rounded corners; parts mapped outside the view are cut off. It needs a laid-out view, since
     * a width of 0 makes createBitmap throw, and a non-null mBitmap, which setImageBitmap sets.
     */
    public Bitmap CreatNewPhoto() {
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawBitmap(this.mBitmap, this.mMatrix, null);
        canvas.save();
        canvas.restore();
        return bitmap;
    }

    /**
     * Draws the drawable through mMatrix in the view with corners of radius mRadius. It does not
     * call super.onDraw. The drawable must be a BitmapDrawable; a null
     * drawable throws.
     */
    protected void onDraw(Canvas canvas) {
        BitmapDrawable bitmapDraw = (BitmapDrawable) getDrawable();
        BitmapShader shader = new BitmapShader(bitmapDraw.getBitmap(),
                Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        RectF viewRect = new RectF(0.0F, 0.0F, getWidth(), getHeight());
        // With CLAMP, wherever the transformed image does not cover the view, its edge pixels
        // stretch out to fill the rest of the round rect.
        shader.setLocalMatrix(this.mMatrix);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setShader(shader);
        canvas.drawRoundRect(viewRect, mRadius, mRadius, paint);
    }

    public boolean onTouchEvent(MotionEvent event) {
        // Masks off the pointer-index bits, so the pointer down and pointer up actions match for
        // any pointer.
        int action = event.getAction() & 255;
        switch (action) {
            default:
                return true;
            // ACTION_DOWN
            case 0:
                this.mode = 1;
                this.lastClickPos.set(event.getX(), event.getY());
                return true;
            // ACTION_POINTER_UP
            case 6:
                if (event.getPointerCount() == 2) {
                    // With two pointers, one finger stays down and its index is the other of 0 and
                    // 1. It becomes the drag anchor, so the image does not jump when dragging
                    // resumes.
                    int remaining = event.getActionIndex() == 0 ? 1 : 0;
                    this.mode = 1;
                    this.lastClickPos.set(event.getX(remaining), event.getY(remaining));
                }
                return true;
            // ACTION_POINTER_DOWN
            case 5:
                // Sets the baselines for the next move event. mMid is fixed here and stays the
                // pivot for the whole pinch, even as the fingers move.
                this.oldDist = spacing(event);
                this.oldDegree = rotation(event);
                this.mode = 2;
                midPoint(this.mMid, event);
                return true;
            // ACTION_MOVE
            case 2:
                if (this.mode == 1) {
                    Log.v("drag", "event now x = " + event.getX() + " now y = " + event.getY()
                            + " last x  = " + this.lastClickPos.x + " last y =" + this.lastClickPos.y);
                    postTranslate(event.getX() - this.lastClickPos.x, event.getY() - this.lastClickPos.y);
                    this.lastClickPos.set(event.getX(), event.getY());
                }
                if (this.mode == 2) {
                    float newDist = spacing(event);
                    // Incremental ratio: fingers moving from 200 to 220 px apart scale by 1.1, and
                    // oldDist then becomes 220, so the next move scales relative to it.
                    float scale = newDist / this.oldDist;
                    postScale(scale, this.mMid.x, this.mMid.y);
                    this.oldDist = newDist;
                    float newDegree = rotation(event);
                    // Rotates only by the change since the last move, so the rotations of
                    // successive events add up to the total finger rotation.
                    float deltaDegree = newDegree - this.oldDegree;
                    postRotate(deltaDegree, this.mMid.x, this.mMid.y);
                    this.oldDegree = newDegree;
                    return true;
                }
                // outside of zoom mode a single pointer falls back to dragging
                if (event.getPointerCount() == 1) {
                    this.mode = 1;
                    this.lastClickPos.set(event.getX(), event.getY());
                }
                return true;
        }

    }

    /**
     * Each post method applies its step after the existing transform, in view coordinates, and
     * then sets the result as the ImageView matrix.
     */
    public void postRotate(float degrees, float px, float py) {
        this.mMatrix.postRotate(degrees, px, py);
        setImageMatrix(this.mMatrix);
    }

    public void postScale(float scale, float px, float py) {
        this.mMatrix.postScale(scale, scale, px, py);
        setImageMatrix(this.mMatrix);
    }

    public void postTranslate(float dx, float dy) {
        this.mMatrix.postTranslate(dx, dy);
        setImageMatrix(this.mMatrix);
    }

    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        this.mBitmap = bm;
        // Resetting first means the new image starts from the identity and receives only the fit
        // scale, not the previous image's gestures.
        this.mMatrix.reset();
        setOldImageSize();
        setOriginalImageScale();
    }
}
