/*
 * Decodes an image into a bitmap whose longer side fits maxSize. load reads the Uri's bounds first
 * and picks a power-of-two sample size from BitmapUtils.sampleSize. It then decodes and applies
 * the remaining scale and the EXIF rotation through one matrix in a single createBitmap. loadAsync
 * runs load on a shared single-thread executor, so requests run one at a time in submission order,
 * and posts each result to the main looper.
 */
package bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import androidx.exifinterface.media.ExifInterface;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads a picture from a Uri (content://, file:// or a bare path) so that its longer side is at
 * most maxSize: decoded with a power-of-two sample size, scaled down to fit and turned upright by
 * its EXIF orientation.
 */
public class BitmapLoader {

    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    /** Loads on a background thread; the listener gets the bitmap (null on failure) on the main thread. */
    public static void loadAsync(final Context context, final Uri uri, final int maxSize,
                                 final OnBitmapLoadedListener listener) {
        // The queued task holds the application context rather than the caller's.
        final Context appContext = context.getApplicationContext();
        final Handler main = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = load(appContext, uri, maxSize);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onBitmapLoaded(bitmap);
                        }
                    }
                });
            }
        });
    }

    /** Loads on the calling thread; null when the Uri cannot be read or decoded. */
    public static Bitmap load(Context context, Uri uri, int maxSize) {
        if (context == null || uri == null) {
            return null;
        }
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            // With inJustDecodeBounds set, decode fills only outWidth and outHeight and returns no
            // bitmap; a size of zero or less means the data is no readable image.
            bounds.inJustDecodeBounds = true;
            decode(context, uri, bounds);
            if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
                return null;
            }
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inSampleSize = BitmapUtils.sampleSize(bounds.outWidth, bounds.outHeight, maxSize);
            Bitmap bitmap = decode(context, uri, opts);
            if (bitmap == null) {
                return null;
            }
            Matrix matrix = new Matrix();
            int longer = Math.max(bitmap.getWidth(), bitmap.getHeight());
            // The sample leaves the longer side at or above maxSize, and this scale finishes the
            // fit. Example: 4000x3000 at 960 decodes at 1000x750, and s = 0.96 gives 960x720. A
            // maxSize of 0 or less skips scaling.
            if (maxSize > 0 && longer > maxSize) {
                float s = (float) maxSize / longer;
                matrix.postScale(s, s);
            }
            int degrees = rotation(context, uri);
            if (degrees != 0) {
                matrix.postRotate(degrees);
            }
            if (matrix.isIdentity()) {
                return bitmap;
            }
            Bitmap out = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            // createBitmap may return the source itself, so the source is recycled only when a new
            // bitmap came back.
            if (out != bitmap) {
                bitmap.recycle();
            }
            return out;
        } catch (IOException | SecurityException | OutOfMemoryError e) {
            return null;
        }
    }

    private static Bitmap decode(Context context, Uri uri, BitmapFactory.Options opts) throws IOException {
        // A fresh stream is opened for the bounds pass, the full decode and the EXIF read, since
        // each of them consumes its stream.
        InputStream in = open(context, uri);
        try {
            return BitmapFactory.decodeStream(in, null, opts);
        } finally {
            in.close();
        }
    }

    private static int rotation(Context context, Uri uri) {
        try {
            InputStream in = open(context, uri);
            try {
                return new ExifInterface(in).getRotationDegrees();
            } finally {
                in.close();
            }
        } catch (IOException | RuntimeException e) {
            // A failed EXIF read counts as no rotation, so the picture still loads unrotated.
            return 0;
        }
    }

    private static InputStream open(Context context, Uri uri) throws IOException {
        // A Uri without a scheme is opened as a bare file path; every other Uri goes through the
        // ContentResolver.
        if (uri.getScheme() == null) {
            return new FileInputStream(uri.getPath());
        }
        InputStream in = context.getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new IOException("cannot open " + uri);
        }
        return in;
    }
}
