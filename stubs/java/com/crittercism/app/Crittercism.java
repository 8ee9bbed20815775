// Plain stand-in for Crittercism crash reporting: initialisation does nothing.
package com.crittercism.app;

import android.content.Context;

public class Crittercism {
    public static void initialize(Context context, String appId) {
    }
}
