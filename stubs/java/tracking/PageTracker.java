// Plain stand-in for the in-house page tracker (tracking): nothing is recorded.
package tracking;

import android.content.Context;

public class PageTracker {
    public static void track(Context context, String event) {
    }

    public static void onPageResume(Context context) {
    }
}
