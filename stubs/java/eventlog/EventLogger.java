// Plain stand-in for the in-house event logger (eventlog): events are dropped.
package eventlog;

public class EventLogger {
    public static void log(String eventId) {
    }
}
