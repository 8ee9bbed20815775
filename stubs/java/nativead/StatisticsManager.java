// Plain stand-in for the in-house native ad manager (nativead.StatisticsManager): loads report
// "no fill" at once and show() leaves the container empty.
package nativead;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

public class StatisticsManager {
    public static final int ERROR_NO_FILL = 3;

    private static final StatisticsManager INSTANCE = new StatisticsManager();

    public static StatisticsManager getInstance(Context context, String adUnitId) {
        return INSTANCE;
    }

    public void load(Context context, AdListener listener) {
        if (listener != null) {
            listener.onFailed(ERROR_NO_FILL);
        }
    }

    public void preload(Context context, AdListener listener) {
        load(context, listener);
    }

    public void show(Activity activity, ViewGroup container, long timeoutMillis, int layoutId, AdListener listener) {
        if (listener != null) {
            listener.onFailed(ERROR_NO_FILL);
        }
    }

    public interface AdListener {
        void onLoaded();

        void onFailed(int errorType);

        void onClosed();

        void onClicked();
    }
}
