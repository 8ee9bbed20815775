// Plain stand-in for the in-house analytics event logger: events are dropped.
package analytics;

import android.content.Context;

import java.util.Map;

public class EventLogger {
    public static void logEvent(Context context, String category, String action) {
    }

    public static void logEvent(String eventId, Map<String, String> parameters) {
    }

    public static void onEvent(String eventId, Map<String, String> parameters) {
    }
}
