// Plain stand-in for the app-open ad's remote settings: every number is 0 (no wait, no load) and
// the unit id is a placeholder; no ad is served for it.
package com.miribex.styleinstamirror.levelpart;

public class AdConfig {
    public static int getInt(String key) {
        return 0;
    }

    public static String getAppOpenAdUnitId() {
        return "app_open";
    }
}
