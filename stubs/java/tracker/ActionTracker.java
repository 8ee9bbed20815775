// Plain stand-in for the in-house action tracker (tracker): nothing is recorded.
package tracker;

import android.content.Context;

public class ActionTracker {
    public static void log(Context context, String category, String action) {
    }

    public static void logEvent(Context context, String eventId) {
    }

    public static void logAction(Context context, String action) {
    }
}
