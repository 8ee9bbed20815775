// A plain stand-in for GPUImage's off-screen renderer. Without GL it applies nothing:
// getBitmapWithFilterApplied returns an unchanged copy of the input (a new bitmap of the same
// size, as the real renderer returns), whatever filter is set.
package org.obvivex.instafilter.filter.gpu;

import android.content.Context;
import android.graphics.Bitmap;

import org.obvivex.instafilter.filter.gpu.father.GPUImageFilter;

public class GPUImage {

    private GPUImageFilter filter = new GPUImageFilter();

    public GPUImage(Context context) {
    }

    public void setFilter(GPUImageFilter filter) {
        this.filter = filter;
    }

    public Bitmap getBitmapWithFilterApplied(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        Bitmap.Config config = bitmap.getConfig() != null ? bitmap.getConfig() : Bitmap.Config.ARGB_8888;
        return bitmap.copy(config, true);
    }
}
