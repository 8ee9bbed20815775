// Plain stand-in for SafeDK's Logger (injected by AppLovin's SafeDK): a plain debug log line.
package com.safedk.android.utils;

import android.util.Log;

public class Logger {
    public static void d(String message) {
        Log.d("SafeDK", message);
    }
}
