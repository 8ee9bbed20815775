// Plain stand-in for AdMob's AdError: the error an ad callback reports. No ad is ever served here.
package com.google.android.gms.ads;

public class AdError {
}
