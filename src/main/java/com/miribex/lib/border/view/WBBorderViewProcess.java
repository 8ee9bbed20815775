package com.miribex.lib.border.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

import org.obvivex.sysresource.border.res.WBBorderRes;

/**
 * The border layer over the mirror: the border resource's image (a frame with a transparent
 * middle) stretched over the whole view. getBitmap gives it to the output rendering.
 */
public class WBBorderViewProcess extends ImageView {

    private Bitmap borderBitmap;

    public WBBorderViewProcess(Context context) {
        super(context);
        setScaleType(ScaleType.FIT_XY);
    }

    public WBBorderViewProcess(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_XY);
    }

    /**
     * Shows res's image, or no border for null. On a low-memory device the image is kept at half
     * size. The previous image is recycled after the view lets go of it.
     */
    public void changeRes(WBBorderRes res, boolean isLowMemDevice) {
        Bitmap bmp = null;
        if (res != null) {
            if (res.getContext() == null) {
                res.setContext(getContext());
            }
            bmp = res.getLocalImageBitmap();
            if (bmp != null && isLowMemDevice && bmp.getWidth() > 1 && bmp.getHeight() > 1) {
                Bitmap half = Bitmap.createScaledBitmap(bmp, bmp.getWidth() / 2, bmp.getHeight() / 2, true);
                if (half != bmp) {
                    bmp.recycle();
                }
                bmp = half;
            }
        }
        setImageBitmap(bmp);
        if (borderBitmap != null && borderBitmap != bmp && !borderBitmap.isRecycled()) {
            borderBitmap.recycle();
        }
        borderBitmap = bmp;
    }

    public Bitmap getBitmap() {
        return borderBitmap;
    }

    public void dispose() {
        changeRes(null, false);
    }
}
