/*
 * Custom view that draws a frame border over a width×height area, which the caller sets through
 * the public width and height fields. changeRes copies a CollageFrameBorderRes's eight paths into
 * a TBorderRes and, for IMAGE borders, prescales the source image into a cached bitmap. onDraw
 * draws that cached bitmap when present; otherwise it paints the border with
 * CollageFrameProcess.processBorder, using the hue, alpha and size values from the adjust setters.
 * getBitmap renders the border into the cache when the cache is empty, and dispose releases the
 * cache.
 */
package com.bramerel.suit.collage.widget.frame;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.bramerel.suit.collage.collage.ColorFilterGenerator;

import org.obvivex.sysresource.resource.WBRes;

import bitmap.BitmapUtils;

public class CollageFramesViewProcess extends View {

    private Context mContext;
    private CollageFrameBorderRes res;
    private boolean isResChange = false;
    Paint paint = new Paint();
    Matrix matrix = new Matrix();

    /**
     * Read once from CollageOnlineFrameManager in each constructor; when true, onDraw applies the
     * adjust settings to local borders as well as online ones.
     */
    boolean localAdjust = false;
    private int defProgress = 50;
    private int sizeProgress = 80;
    private boolean sizeChange = false;
    private  int alphaProgress = 100;
    TBorderRes borderRes = null;
    /**
     * Set these before changeRes and getBitmap: the IMAGE scale and the rendered bitmap size both
     * come from them, and Bitmap.createBitmap throws for a zero size.
     */
    public int width, height;
    public CollageFramesViewProcess(Context context) {
        super(context);
        this.mContext = context;
        localAdjust = CollageOnlineFrameManager.getInstance(mContext).isLocalAdjust();
    }

    public CollageFramesViewProcess(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        localAdjust = CollageOnlineFrameManager.getInstance(mContext).isLocalAdjust();
    }

    private Bitmap bitmap = null;

    public void changeRes(CollageFrameBorderRes res) {
        this.res = res;
        // The previous cache is recycled first so a new resource never draws the old image; a null
        // resource then also clears the border.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        bitmap = null;
        if(this.res == null){
            borderRes = null;
            invalidate();
            return;
        }
        borderRes = new TBorderRes(getContext());
        borderRes.setImageType(res.getImageType());
        borderRes.setName(res.getName());
        borderRes.setLeftUri(res.getLeftUri());
        borderRes.setRightUri(res.getRightUri());
        borderRes.setTopUri(res.getTopUri());
        borderRes.setBottomUri(res.getBottomUri());
        borderRes.setLeftTopCornorUri(res.getLeftTopCornorUri());
        borderRes.setLeftBottomCornorUri(res.getLeftBottomCornorUri());
        borderRes.setRightTopCornorUri(res.getRightTopCornorUri());
        borderRes.setRightBottomCornorUri(res.getRightBottomCornorUri());

        if(res.getBorderType()!=null){
            if(res.getBorderType() == CollageFrameBorderRes.BorderType.IMAGE){
                Bitmap resBitmap = res.getLocalImageBitmap();
                // Scales to the view width and keeps the aspect ratio with integer arithmetic,
                // e.g. a 400×200 source at width 800 becomes 800×400.
                bitmap = BitmapUtils.scale(resBitmap, width, resBitmap.getHeight() * width / resBitmap.getWidth());
                // the source is only released when scaling produced a new bitmap
                if (resBitmap != bitmap && !resBitmap.isRecycled()) {
                    resBitmap.recycle();
                }
            }
        }
        isResChange = true;
        invalidate();
    }

    /**
     * borderRes is kept, so the next onDraw still paints the border through processBorder.
     */
    public void dispose(){
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        bitmap = null;
        res = null;
    }

    /**
     * Once built, the cached bitmap is returned unchanged, so later hue, size or alpha changes
     * show here only after changeRes or dispose clears it; for IMAGE borders this returns the
     * prescaled image.
     */
    public Bitmap getBitmap() {
        if (bitmap == null || bitmap.isRecycled()) {
            if (borderRes != null) {
                bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                Paint localPaint = new Paint();

                // Maps the percentage to paint alpha, e.g. 100 gives 255 and 50 gives 127 after
                // integer division.
                int sizeProgressAdd = alphaProgress * 255 / 100;
                localPaint.setAlpha(sizeProgressAdd);

                int delt = defProgress - 50;
                // Centres the slider on 50 and maps it to a hue shift in degrees: 50 gives 0, 75
                // gives 0.5 and so 90 degrees, and 0 gives -180.
                float scale = delt * 1.0f/50f;

                ColorFilter filter = ColorFilterGenerator.adjustHue(scale * 180);
                localPaint.setColorFilter(filter);
                // sizeProgress is passed as a fraction, e.g. the default 80 becomes 0.8f.
                CollageFrameProcess.processBorder(mContext, width, height, borderRes, canvas, localPaint,sizeProgress * 0.01f);
            }
        }
        return bitmap;
    }

    public CollageFrameBorderRes getCurrentRes() {
        return res;
    }

    public void setHue(int hudProgress){
        defProgress = hudProgress;
        sizeChange = false;
        invalidate();
    }

    public void setSizeProgress(int process){
        sizeProgress = process;
        sizeChange = true;
        invalidate();
    }

    public void setAlphaProgress(int alpha){
        alphaProgress = alpha;
        sizeChange = false;
        invalidate();
    }

    public void resetAdjust(){
        defProgress = 50;
        sizeProgress = 80;
        alphaProgress = 100;
        sizeChange = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // A cached bitmap takes priority and is stretched into width×height whatever its own size.
        if (bitmap != null && !bitmap.isRecycled()) {

            // A zero height falls back to a square area.
            if (height == 0) {
                height = width;
            }
            Paint paint = new Paint();
            Rect rectSrc = new Rect(0, 0, width, height);
            canvas.drawBitmap(bitmap, null, rectSrc, paint);

        } else {

            if (borderRes != null) {

                Paint paint = new Paint();

                // Adjust settings apply only to online borders, or to every border when
                // localAdjust is on.
                if(borderRes.getImageType() == WBRes.LocationType.ONLINE || localAdjust){
                    int sizeProgressAdd = alphaProgress * 255 / 100;
                    paint.setAlpha(sizeProgressAdd);

                    int delt = defProgress - 50;
                    float scale = delt * 1.0f/50f;

                    ColorFilter filter = ColorFilterGenerator.adjustHue(scale * 180);
                    paint.setColorFilter(filter);

                    CollageFrameProcess.processBorder(mContext, width, height, borderRes, canvas, paint,sizeProgress * 0.01f);
                }else{
                    // Otherwise the settings are reset to 80, 50 and 100, and the border is drawn
                    // at the default 0.8 size.
                    sizeProgress = 80;
                    defProgress = 50;
                    alphaProgress = 100;
                    CollageFrameProcess.processBorder(mContext, width, height, borderRes, canvas, paint,0.8f);
                }
            }
        }
    }
}
