/*
 * Loads a list of picture Uris on a background thread and reports the outcome on the main thread
 * through OnCollageBitmapCropListener. asyncBitmapCrop first posts onBitmapCropStart to the main
 * looper. It then queues the loading on one shared worker. Last, it posts either success or
 * failure back to the main looper. Both notices go to the same looper queue, and the start notice
 * is posted first, so it is always handled before the result.
 */
package com.bramerel.suit.collage.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import bitmap.BitmapLoader;

/** Loads several pictures for a collage, each with its longer side at most cropSize. */
public class BitmapCropUtil {

    /**
     * One worker thread shared by every call, so requests load one after another in the order they
     * were submitted.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    /** Every call arrives on the main thread. */
    public interface OnCollageBitmapCropListener {
        void onBitmapCropStart();

        /** The bitmaps of the Uris that could be read, in order. */
        void onBitmapCropSuccess(List<Bitmap> bitmaps);

        /** None of the Uris could be read. */
        void onBitmapCropFail();
    }

    public static void asyncBitmapCrop(Context context, final List<Uri> uris, final int cropSize,
                                       final OnCollageBitmapCropListener listener) {
        // The application context is the one handed to the worker, so the loading thread holds no
        // reference to the caller's context.
        final Context appContext = context.getApplicationContext();
        final Handler main = new Handler(Looper.getMainLooper());
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onBitmapCropStart();
            }
        });
        // The loop runs on the worker. A null list, or Uris that all load as null, leave the list
        // empty.
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final List<Bitmap> bitmaps = new ArrayList<>();
                if (uris != null) {
                    for (Uri uri : uris) {
                        Bitmap bitmap = BitmapLoader.load(appContext, uri, cropSize);
                        // Unreadable Uris are dropped rather than kept as gaps, so the result can
                        // be shorter than the input and its indices need not match those of uris.
                        if (bitmap != null) {
                            bitmaps.add(bitmap);
                        }
                    }
                }
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        // An empty list counts as failure, so onBitmapCropSuccess never receives
                        // an empty list.
                        if (bitmaps.isEmpty()) {
                            listener.onBitmapCropFail();
                        } else {
                            listener.onBitmapCropSuccess(bitmaps);
                        }
                    }
                });
            }
        });
    }
}
