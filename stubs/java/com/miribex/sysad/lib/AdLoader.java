// Plain stand-in for the old in-house banner loader (com.miribex.sysad.lib): the container is
// left empty; no ad is requested.
package com.miribex.sysad.lib;

import android.app.Activity;
import android.view.ViewGroup;

public class AdLoader {
    public void loadAdView(Activity activity, ViewGroup container, String adUnitId) {
    }

    public void clearAdView() {
    }
}
