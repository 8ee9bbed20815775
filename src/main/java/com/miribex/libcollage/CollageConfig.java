package com.miribex.libcollage;

import android.app.ActivityManager;
import android.content.Context;

/**
 * Settings of the template collage: whether the device is short of memory (photos are then
 * decoded smaller) and the output size of a saved collage.
 */
public class CollageConfig {
    /** True when the app may use less than 64 MB of heap; read after init. */
    public static boolean lowMemory = false;

    public static void init(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        lowMemory = manager != null && manager.getMemoryClass() < 64;
    }

    /**
     * Longest side of the saved collage in pixels for "small", "middle" or "large"; a low-memory
     * device saves one step smaller.
     */
    public static int getOutputSize(String quality) {
        int size;
        if ("large".equals(quality)) {
            size = 1280;
        } else if ("small".equals(quality)) {
            size = 640;
        } else {
            size = 960;
        }
        if (lowMemory && size > 640) {
            size -= 320;
        }
        return size;
    }

    /**
     * Whether the screen shows the extra 120 dp bar under the collage; the template collage has none.
     */
    public static boolean hasExtraBar(Context context) {
        return false;
    }
}
