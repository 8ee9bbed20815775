// Plain stand-in for the in-house analytics context: the stand-in loggers record nothing, so
// there is no context to hand out.
package analytics;

import android.content.Context;

public class AppContext {
    public static Context get() {
        return null;
    }
}
