// Plain stand-in for Home's interstitial ad manager (homeutil.AdManager): no ad is ever ready.
package homeutil;

import android.app.Activity;
import android.content.Context;

public class AdManager {
    public static boolean isAdReady(Context context) {
        return false;
    }

    public static void showAd(Activity activity) {
    }
}
