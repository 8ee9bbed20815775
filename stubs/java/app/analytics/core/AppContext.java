// Plain stand-in for the in-house analytics context (app.analytics.core): the stand-in logger
// records nothing, so there is no context to hand out.
package app.analytics.core;

import android.content.Context;

public class AppContext {
    public static Context get() {
        return null;
    }
}
