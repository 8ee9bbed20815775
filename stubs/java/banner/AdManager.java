// Plain stand-in for the in-house banner ad manager (banner): a load reports "no fill" at once
// and the container stays empty.
package banner;

import android.app.Activity;
import android.view.ViewGroup;

public class AdManager {
    public static final int ERROR_NO_FILL = 3;

    private static final AdManager INSTANCE = new AdManager();

    public static AdManager getInstance(String adUnitId) {
        return INSTANCE;
    }

    public void load(Activity activity, int timeoutMillis, ViewGroup container, OnAdLoadListener listener) {
        if (listener != null) {
            listener.onAdFailed(ERROR_NO_FILL);
        }
    }

    public interface OnAdLoadListener {
        void onAdLoaded(AdView adView);

        void onAdFailed(int errorCode);

        void onAdClosed();
    }
}
