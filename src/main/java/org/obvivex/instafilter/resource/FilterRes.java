package org.obvivex.instafilter.resource;

import android.graphics.Bitmap;

import com.miribex.instafilter.GPUFilter;
import com.miribex.lib.filter.listener.OnPostFilteredListener;

import org.obvivex.instafilter.filter.gpu.GPUFilterType;
import org.obvivex.sysresource.resource.AsyncIconListener;
import org.obvivex.sysresource.resource.WBImageRes;

/**
 * A filter: its GPUFilterType (NOFILTER unless set) and an icon. A FILTERED icon is shown with the
 * filter applied, drawn from the source picture given by setSRC or else from the icon asset.
 */
public class FilterRes extends WBImageRes {

    private GPUFilterType filterType = GPUFilterType.NOFILTER;

    private Bitmap src;

    public GPUFilterType getFilterType() {
        return filterType;
    }

    public void setFilterType(GPUFilterType filterType) {
        this.filterType = filterType;
    }

    public Bitmap getSRC() {
        return src;
    }

    public void setSRC(Bitmap src) {
        this.src = src;
    }

    private Bitmap getBaseIcon() {
        if (getIconType() == LocationType.FILTERED && src != null && !src.isRecycled()) {
            return src;
        }
        return super.getIconBitmap();
    }

    @Override
    public Bitmap getIconBitmap() {
        Bitmap base = getBaseIcon();
        if (base == null || getIconType() != LocationType.FILTERED) {
            return base;
        }
        Bitmap filtered = GPUFilter.filterForType(context, base, filterType);
        if (base != src && filtered != base) {
            base.recycle();
        }
        return filtered;
    }

    /**
     * Like getIconBitmap, but a FILTERED icon is filtered off the main thread; the listener is
     * called on the main thread.
     */
    public void getAsyncIconBitmap(final AsyncIconListener listener) {
        final Bitmap base = getBaseIcon();
        if (base == null || getIconType() != LocationType.FILTERED) {
            listener.postIcon(base);
            return;
        }
        GPUFilter.asyncFilterForType(context, base, filterType, new OnPostFilteredListener() {
            @Override
            public void postFiltered(Bitmap bitmap) {
                if (base != src && bitmap != base) {
                    base.recycle();
                }
                listener.postIcon(bitmap);
            }
        });
    }
}
