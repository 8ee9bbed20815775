// Plain stand-in for the remote app-recommendation feed: nothing is requested, so no
// recommendations arrive.
package com.miribex.lib.reqdata;

import android.content.Context;

public class RecData_Dynamic {
    public static void loadRecData(String appName, Context context) {
    }
}
