// Plain stand-in for the in-house report context (common): the stand-in reporter records
// nothing, so there is no context to hand out.
package common;

import android.content.Context;

public class ReportContext {
    public static Context get() {
        return null;
    }
}
