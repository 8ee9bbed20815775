// Plain stand-in for GPUImage's native library start-up: there is no native code to load here,
// so initGpuNativeLibrary does nothing.
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;

public class GPUImageNativeLibrary {
    public static void initGpuNativeLibrary(Context context) {
    }
}
