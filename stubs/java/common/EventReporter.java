// Plain stand-in for the in-house event reporter (common): events are dropped.
package common;

import android.content.Context;

public class EventReporter {
    public static void report(Context context, String category, String action) {
    }
}
