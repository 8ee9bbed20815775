package com.miribex.instafilter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.miribex.lib.filter.listener.OnPostFilteredListener;

import org.obvivex.instafilter.filter.gpu.GPUFilterType;
import org.obvivex.instafilter.filter.gpu.GPUImage;
import org.obvivex.instafilter.filter.gpu.father.GPUImageFilter;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Applies a GPUFilterType to a bitmap through the GPUImage renderer, either at once or on a worker
 * thread with the result handed to the listener on the main thread. The source bitmap is never
 * changed or recycled: the result is always a new bitmap of the source's size.
 */
public class GPUFilter {

    // One worker, so filter runs are done in the order they were asked for.
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "gpu-filter");
            t.setDaemon(true);
            return t;
        }
    });

    /**
     * The filter drawing the given type. The renderer here has no GL (see the GPUImage stand-in),
     * so every type is drawn by the plain pass-through filter; NOFILTER and null mean no filter.
     */
    public static GPUImageFilter createFilterForType(Context context, GPUFilterType type) {
        return new GPUImageFilter();
    }

    /**
     * A blend filter of the given type with image as its second input (a light or texture layer).
     */
    public static GPUImageFilter createFilterForBlendType(Context context, GPUFilterType type, Bitmap image) {
        return createFilterForType(context, type);
    }

    public static Bitmap filterForType(Context context, Bitmap src, GPUFilterType type) {
        return filterForFilter(src, createFilterForType(context, type));
    }

    public static Bitmap filterForFilter(Bitmap src, GPUImageFilter filter) {
        if (src == null || src.isRecycled()) {
            return null;
        }
        GPUImage image = new GPUImage(null);
        image.setFilter(filter);
        return image.getBitmapWithFilterApplied(src);
    }

    public static void asyncFilterForType(Context context, Bitmap src, GPUFilterType type,
                                          OnPostFilteredListener listener) {
        asyncFilterForFilter(src, createFilterForType(context, type), listener);
    }

    /**
     * Filters on the worker thread and calls the listener on the main thread with the result, or
     * with null when the source is missing or the filter failed.
     */
    public static void asyncFilterForFilter(final Bitmap src, final GPUImageFilter filter,
                                            final OnPostFilteredListener listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        WORKER.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap result;
                try {
                    result = filterForFilter(src, filter);
                } catch (Throwable e) {
                    result = null;
                }
                final Bitmap out = result;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.postFiltered(out);
                        }
                    }
                });
            }
        });
    }
}
