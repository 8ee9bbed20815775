// Plain stand-in for the in-house analytics logger (app.analytics.core): events are dropped.
package app.analytics.core;

import android.content.Context;

public class Analytics {
    public static void logEvent(Context context, String category, String action) {
    }
}
