// Plain stand-in for the old in-house ad loader factory (com.miribex.sysad.lib).
package com.miribex.sysad.lib;

public class AdLoaderFactory {
    private static final AdLoader DEFAULT = new AdLoader();

    public static AdLoader getDefaultAdLoader() {
        return DEFAULT;
    }
}
