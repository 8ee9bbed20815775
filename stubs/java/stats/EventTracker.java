// Plain stand-in for the in-house event tracker (stats): nothing is recorded.
package stats;

import android.content.Context;

public class EventTracker {
    public static void logEvent(Context context, String eventId) {
    }

    public static void onResume(Context context) {
    }
}
