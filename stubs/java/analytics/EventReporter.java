// Plain stand-in for the in-house analytics event reporter: events are dropped.
package analytics;

import java.util.Map;

public class EventReporter {
    public static void report(String eventId, Map<String, String> parameters) {
    }
}
