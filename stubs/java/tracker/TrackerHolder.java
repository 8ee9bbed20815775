// Plain stand-in for the in-house tracker's context holder (tracker): the stand-in tracker
// records nothing, so there is no context to hand out.
package tracker;

import android.content.Context;

public class TrackerHolder {
    public static Context getContext() {
        return null;
    }
}
