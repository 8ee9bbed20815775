// Plain stand-in for the pickers' ad gate: ads are never enabled.
package com.miribex.libadphotoselect.photoselect;

import android.content.Context;

public class AdGate {

    public static boolean isEnabled(Context context) {
        return false;
    }
}
