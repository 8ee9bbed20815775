// Plain stand-in for the pickers' and sticker screen's ad gate: ads are never enabled; the
// network check is a plain ConnectivityManager check.
package com.miribex.libadphotoselect.photoselect;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class AdGate {
    private static final AdGate INSTANCE = new AdGate();

    public static AdGate getInstance() {
        return INSTANCE;
    }

    public static boolean isEnabled(Context context) {
        return false;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
