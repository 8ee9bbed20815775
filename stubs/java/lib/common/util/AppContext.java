// Plain stand-in for the in-house analytics context (lib.common.util): the stand-in logger
// records nothing, so there is no context to hand out.
package lib.common.util;

import android.content.Context;

public class AppContext {
    public static Context getContext() {
        return null;
    }
}
