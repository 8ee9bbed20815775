// Plain stand-in for the legacy AdMob SDK's AdSize (com.google.ads): the banner size constant.
package com.google.ads;

public class AdSize {
    public static final AdSize BANNER = new AdSize();

    private AdSize() {
    }
}
