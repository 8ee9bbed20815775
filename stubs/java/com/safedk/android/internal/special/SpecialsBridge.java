// Plain stand-in for SafeDK's SpecialsBridge: each bridge makes the plain call it wraps.
package com.safedk.android.internal.special;

import com.google.android.gms.ads.InterstitialAd;

public class SpecialsBridge {
    public static void interstitialAdShow(InterstitialAd interstitialAd) {
        interstitialAd.show();
    }
}
