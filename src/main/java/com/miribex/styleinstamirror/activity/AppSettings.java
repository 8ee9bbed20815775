package com.miribex.styleinstamirror.activity;

import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import c8.PreferenceHelper;

/**
 * Image sizes from the quality that SettingActivity stores, and device checks.
 */
public class AppSettings {

    /**
     * The side in px of a quality name: "high" 1280, "middle" 960, "lower" 612; any other name
     * counts as "high".
     */
    public static int getImageSize(String quality) {
        if ("middle".equals(quality)) {
            return 960;
        }
        if ("lower".equals(quality)) {
            return 612;
        }
        return 1280;
    }

    /** The output side for the quality stored under "Setting"/"ImgQuality" (default 1280). */
    public static int getOutputSize(Context context) {
        return getImageSize(PreferenceHelper.getValue(context, "Setting", "ImgQuality"));
    }

    /** True on screens of Android's large size class and above. */
    public static boolean isLargeScreen(Context context) {
        int size = context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
