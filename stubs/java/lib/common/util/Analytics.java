// Plain stand-in for the in-house analytics logger (lib.common.util): events are dropped.
package lib.common.util;

import android.content.Context;

public class Analytics {
    public static void logEvent(Context context, String category, String action) {
    }
}
