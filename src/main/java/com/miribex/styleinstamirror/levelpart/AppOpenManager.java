package com.miribex.styleinstamirror.levelpart;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;
import com.miribex.styleinstamirror.activity.AdLoadActivity;

import com.miribex.styleinstamirror.activity.HomeActivity;
import com.miribex.styleinstamirror.application.InstaMirrorApplication;
import com.miribex.styleinstamirror.levelpart.int_ad.AdRateUtils;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Date;
import org.obvivex.photoselector.MultiPhotoSelectorActivity;
import org.obvivex.photoselector.SinglePhotoSelectorActivity;

/**
 * Shows an app open ad when the whole app comes back to the foreground. It holds at most one
 * loaded ad. The most recently started or resumed activity serves as the host for showing the ad
 * and for analytics.
 */
public class AppOpenManager implements Application.ActivityLifecycleCallbacks, LifecycleObserver {
    private AppOpenAd appOpenAd = null;
    private AppOpenAd.AppOpenAdLoadCallback loadCallback;
    private final InstaMirrorApplication application;
    private Activity activity;

    /**
     * Static, so every instance shares it. It is set only once the ad is actually on screen and
     * cleared on dismiss. A failed show never sets it.
     */
    private static boolean isShowingAd = false;

    /**
     * Activity callbacks keep track of the current host activity. The process lifecycle observer
     * delivers ON_START once per return to the foreground, not once per activity.
     */
    public AppOpenManager(InstaMirrorApplication application) {
        this.application = application;
        this.application.registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    private AdRequest createAdRequest() {
        return new AdRequest.Builder().build();
    }

    /**
     * Returns the last show time in epoch millis. It returns 0 when there is no activity, no saved
     * value, or the read throws. A 0 always lets the interval check in onStart pass.
     */
    private long getShowTime() {
        long res = 0;
        try {
            if (activity != null) {
                SharedPreferences s = activity.getSharedPreferences("app_open_ad", Activity.MODE_PRIVATE);
                res = s.getLong("show_time", 0);
            }
        } catch (Exception e) {

        }
        return res;
    }

    /**
     * commit() writes synchronously, so the next onStart sees the new time. Nothing is saved while
     * no activity is tracked.
     */
    private void saveShowTime() {
        try {
            if (activity != null) {
                SharedPreferences s = activity.getSharedPreferences("app_open_ad", Activity.MODE_PRIVATE);
                SharedPreferences.Editor edit = s.edit();
                edit.putLong("show_time", System.currentTimeMillis());
                edit.commit();
            }
        } catch (Exception e) {

        }
    }

    /**
     * Show the ad if one isn't already showing; otherwise possibly start loading one.
     */
    public void showAdIfAvailable() {
        // Shows only when nothing is on screen and the held ad is fresh, meaning it loaded under 4
        // hours ago.
        if (!isShowingAd && isAdAvailable()) {
            FullScreenContentCallback fullScreenContentCallback =
                    new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            // The used ad is dropped before reloading. Otherwise loadAd's
                            // isAdAvailable guard would return early and no new ad would be
                            // fetched.
                            appOpenAd = null;
                            isShowingAd = false;
                            loadAd();
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            appOpenAd = null;
                            loadAd();
                            if (activity != null) {
                                FirebaseAnalytics.getInstance(activity).logEvent("appopenad_show_fail", null);
                            }
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            // Set here rather than before show(), so a show that fails leaves the
                            // flag false.
                            isShowingAd = true;
                            saveShowTime();
                            if (activity != null) {
                                FirebaseAnalytics.getInstance(activity).logEvent("appopenad_show_suc", null);
                                FirebaseAnalytics.getInstance(activity).logEvent("ad_show", null);
                            }
                        }
                    };
            appOpenAd.show(activity, fullScreenContentCallback);
            if (activity != null) {
                FirebaseAnalytics.getInstance(activity).logEvent("appopenad_will_show", null);
            }
        } else {
            try {
                // Loads when no fresh ad is held, so a stale ad is replaced. An exception here,
                // including one from the config lookup, silently skips the load.
                if (!isAdAvailable() && activity != null) {
                    if (AdRateUtils.checkRate(100, "" + AdConfig.getInt("appopenad_load_rate"))) {
                        loadAd();
                    }
                }
            } catch (Exception e) {

            }
        }
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        // The latest visible activity becomes the host for show() and for analytics.
        this.activity = activity;
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {

    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        // Only the tracked host is cleared; showing and logging then stay skipped until another
        // activity starts or resumes.
        if (this.activity == activity) {
            this.activity = null;
        }
    }

    /**
     * Runs when the process moves to the foreground, not on each activity start.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        if (activity != null) {
            FirebaseAnalytics.getInstance(activity).logEvent("appopenad_can_show", null);

            long st = getShowTime();
            int intervalTime = 0;
            try {
                intervalTime = AdConfig.getInt("appopenad_interval_time");
            } catch (Exception e) {
                intervalTime = 0;
            }
            // intervalTime is in seconds, so 3600 requires at least 3,600,000 ms since the last
            // show. A missing or failing config gives 0, which means no wait. The ad splash
            // (AdLoadActivity, the app's only splash) never hosts the ad.
            if ((System.currentTimeMillis() - st) >= intervalTime * 1000 &&
                    !activity.getClass().equals(AdLoadActivity.class)) {
                // The three flags are cleared by the screens that send the user to the camera
                // (Home, the single and the multi photo selector), so the return from the camera
                // shows no ad.
                if (HomeActivity.isNormalResume && SinglePhotoSelectorActivity.cameraItemEnabled
                        && MultiPhotoSelectorActivity.mAppopenAdSwitch2) {
                    showAdIfAvailable();
                } else {
                    // If any of the three flags is false, this one foreground return is skipped.
                    // All three are then reset, so the next return can show again.
                    HomeActivity.isNormalResume = true;
                    SinglePhotoSelectorActivity.cameraItemEnabled = true;
                    MultiPhotoSelectorActivity.mAppopenAdSwitch2 = true;
                }
            }
        }
    }

    /**
     * Utility method that checks if ad exists and can be shown.
     */
    public boolean isAdAvailable() {
        // An ad older than 4 hours counts as unavailable even though it is still held.
        return appOpenAd != null && wasLoadTimeLessThanNHoursAgo(4);
    }

    /**
     * Requests a portrait app open ad with the application context, unless a fresh ad is already
     * held.
     */
    public void loadAd() {
        // Do not load ad if there is an unused ad.
        if (isAdAvailable()) {
            return;
        }
        loadCallback =
                new AppOpenAd.AppOpenAdLoadCallback() {
                    /**
                     * Called when an app open ad has loaded.
                     *
                     * @param ad the loaded app open ad.
                     */
                    @Override
                    public void onAppOpenAdLoaded(AppOpenAd ad) {
                        super.onAppOpenAdLoaded(ad);
                        appOpenAd = ad;
                        // This stamp drives the 4-hour freshness check.
                        loadTime = (new Date()).getTime();
                        if (activity != null) {
                            FirebaseAnalytics.getInstance(activity).logEvent("appopenad_loaded", null);
                        }
                    }

                    /**
                     * Called when an app open ad has failed to load.
                     *
                     * @param loadAdError the error.
                     */
                    @Override
                    public void onAppOpenAdFailedToLoad(LoadAdError loadAdError) {
                        // On failure the held ad is left as it was and no retry happens here. The
                        // next attempt comes from showAdIfAvailable or from a dismissal.
                        super.onAppOpenAdFailedToLoad(loadAdError);

                        if (activity != null) {
                            FirebaseAnalytics.getInstance(activity).logEvent("appopenad_failed", null);
                        }
                    }
                };
        AdRequest request = createAdRequest();
        if (activity != null) {
            FirebaseAnalytics.getInstance(activity).logEvent("appopenad_request", null);
        }
        AppOpenAd.load(
                application, AdConfig.getAppOpenAdUnitId(), request,
                AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, loadCallback);
    }

    /**
     * Stays 0 until the first load. appOpenAd is null until then, so isAdAvailable is false
     * regardless.
     */
    private long loadTime = 0;

    /**
     * Checks whether the ad was loaded less than n hours ago.
     */
    private boolean wasLoadTimeLessThanNHoursAgo(long numHours) {
        long dateDifference = (new Date()).getTime() - this.loadTime;
        long numMilliSecondsPerHour = 3600000;
        // For n = 4 the window is 3,600,000 × 4 = 14,400,000 ms.
        return (dateDifference < (numMilliSecondsPerHour * numHours));
    }
}
