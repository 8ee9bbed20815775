// Plain stand-in for the in-house banner loader (bannerads): a load reports "no fill" at once and
// the container stays empty.
package bannerads;

import android.app.Activity;
import android.view.ViewGroup;

public class BannerAdLoader {
    public static final int ERROR_NO_FILL = 3;

    private static final BannerAdLoader INSTANCE = new BannerAdLoader();

    public static BannerAdLoader forUnit(String adUnitId) {
        return INSTANCE;
    }

    public void load(Activity activity, int timeoutMillis, ViewGroup container, Listener listener) {
        if (listener != null) {
            listener.onAdFailed(ERROR_NO_FILL);
        }
    }

    public interface Listener {
        void onAdLoaded(BannerAd ad);

        void onAdFailed(int errorCode);

        void onAdClicked();
    }
}
