// Plain stand-in for the editors' banner helper: load() leaves the container empty.
package com.miribex.styleinstamirror.levelpart.banner;

import android.app.Activity;
import android.view.ViewGroup;

public class BannerAdHelper {
    public BannerAdHelper(String placement, Activity activity, ViewGroup container) {
    }

    public void load() {
    }
}
