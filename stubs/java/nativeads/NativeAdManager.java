// Plain stand-in for the in-house native ad manager (nativeads): preloads report "no fill" and
// show() leaves the container empty.
package nativeads;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

public class NativeAdManager {
    public static final int ERROR_NO_FILL = 3;

    private static final NativeAdManager INSTANCE = new NativeAdManager();

    public static NativeAdManager get(Context context, String adUnitId) {
        return INSTANCE;
    }

    public void preload(Context context, Listener listener) {
        if (listener != null) {
            listener.onFailed(ERROR_NO_FILL);
        }
    }

    public void show(Activity activity, ViewGroup container, long timeoutMillis, int layoutId, Listener listener) {
        if (listener != null) {
            listener.onFailed(ERROR_NO_FILL);
        }
    }

    public interface Listener {
        void onFailed(int errorCode);
    }
}
