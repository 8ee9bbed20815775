// A plain stand-in for GPUImage's GLSurfaceView. Without GL it shows the image it is given as it
// is, in an ImageView; the filter is only kept (its mix is remembered) and rendering does nothing.
package com.miribex.lib.filter.gpu;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.FrameLayout;
import android.widget.ImageView;

import org.obvivex.instafilter.filter.gpu.father.GPUImageFilter;

public class GPUImageView extends FrameLayout {

    private final ImageView imageView;

    private GPUImageFilter filter;

    public GPUImageView(Context context) {
        super(context);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setImage(Bitmap bitmap) {
        imageView.setImageBitmap(bitmap);
    }

    public void setFilter(GPUImageFilter filter) {
        this.filter = filter;
    }

    public GPUImageFilter getFilter() {
        return filter;
    }

    public void requestRender() {
        imageView.invalidate();
    }

    public void onPause() {
    }
}
