package bitmap;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decoding from assets and files, scaling and recycling. The one bitmap helper of the app: the
 * other names it had (BitmapUtil, BitmapDbUtil, BitmapScaler, BitmapCrop, AssetBitmapLoader ...)
 * were pointed here.
 */
public class BitmapUtils {

    /** Decodes an asset; null when it is missing or cannot be decoded. */
    public static Bitmap loadBitmap(Resources res, String assetPath) {
        return loadBitmap(res, assetPath, (BitmapFactory.Options) null);
    }

    public static Bitmap loadBitmap(Resources res, String assetPath, int inSampleSize) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inSampleSize = Math.max(1, inSampleSize);
        return loadBitmap(res, assetPath, opts);
    }

    public static Bitmap loadBitmap(Resources res, String assetPath, BitmapFactory.Options opts) {
        if (res == null || assetPath == null) {
            return null;
        }
        InputStream in = null;
        try {
            in = res.getAssets().open(assetPath);
            return BitmapFactory.decodeStream(in, null, opts);
        } catch (IOException | OutOfMemoryError e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /** Decodes a file by its path; null when it is missing or cannot be decoded. */
    public static Bitmap loadFileBitmap(String path) {
        if (path == null) {
            return null;
        }
        try {
            return BitmapFactory.decodeFile(path);
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    /**
     * The largest power of two that still leaves the longer side at least maxSize, so that a
     * decode with it loses no needed detail. For example 4000x3000 with maxSize 960 gives 4
     * (1000x750).
     */
    public static int sampleSize(int width, int height, int maxSize) {
        int longer = Math.max(width, height);
        int sample = 1;
        if (maxSize <= 0) {
            return sample;
        }
        while (longer / (sample * 2) >= maxSize) {
            sample *= 2;
        }
        return sample;
    }

    /**
     * A new bitmap of exactly width x height, the source scaled with its centre cropped when the
     * aspect ratio differs. Always a new bitmap, so callers may blur it in place; null for no
     * usable input.
     */
    public static Bitmap scale(Bitmap src, int width, int height) {
        if (src == null || src.isRecycled() || width <= 0 || height <= 0) {
            return null;
        }
        int srcW = src.getWidth();
        int srcH = src.getHeight();
        Rect crop;
        if ((long) srcW * height > (long) srcH * width) {
            int w = (int) ((long) srcH * width / height);
            crop = new Rect((srcW - w) / 2, 0, (srcW - w) / 2 + w, srcH);
        } else {
            int h = (int) ((long) srcW * height / width);
            crop = new Rect(0, (srcH - h) / 2, srcW, (srcH - h) / 2 + h);
        }
        Bitmap.Config config = src.getConfig() != null ? src.getConfig() : Bitmap.Config.ARGB_8888;
        Bitmap out = Bitmap.createBitmap(width, height, config);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        new Canvas(out).drawBitmap(src, crop, new Rect(0, 0, width, height), paint);
        return out;
    }

    /** Recycles a live bitmap; gc also asks the VM to collect at once. */
    public static void recycle(Bitmap bitmap, boolean gc) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        if (gc) {
            System.gc();
        }
    }
}
