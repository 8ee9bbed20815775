// Plain stand-in for the in-house screen tracker (eventtrack): nothing is recorded.
package eventtrack;

import android.content.Context;

public class EventTracker {
    public static void track(Context context) {
    }
}
