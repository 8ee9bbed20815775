// Plain stand-in for the in-house event reporter (appbase): events are dropped.
package appbase;

public class EventReporter {
    public static void report(String eventId) {
    }
}
