/*
 * Sets up process-wide state when the app starts, in a fixed order inside onCreate: the ad SDK,
 * memory tier flags, a shared typeface list for text views, the GPU image native library, stored
 * setup, remote config, analytics, ad configuration and app-open ads. The application context is
 * stored first so the later steps and any static caller can reach it. The class also keeps static
 * values that screens read and write to pass data between them: a bitmap handed from one screen to
 * the next, a flag saying whether the receiver may recycle it, and an enabled switch.
 */
package com.miribex.styleinstamirror.application;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.util.Log;

import c8.AppSetup;
import c8.PreferenceHelper;

import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.miribex.styleinstamirror.R;
import com.miribex.styleinstamirror.levelpart.AppOpenManager;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import androidx.multidex.MultiDex;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImageNativeLibrary;

import m1.AdManager;

import org.obvivex.instatextview.textview.InstaTextView;

import org.obvivex.instatextview.res.manager.FontManager;

import f3.EventLogger;
import f3.EventChannel;

public class InstaMirrorApplication extends Application {
    /**
     * Assigned at the start of onCreate, so getAppContext returns null if it is called before the
     * application has been created.
     */
    static Context appContext;
    int memoryClass;
    /**
     * Tiers come from the heap memory class in MB, for example 32 sets only lowMemory, 48 sets
     * only mediumMemory and 64 sets only highMemory.
     */
    public static boolean lowMemory, highMemory, mediumMemory;

    private static boolean enabled = true;

    public static Context getAppContext() {
        return appContext;
    }

    /**
     * One bitmap passed between screens; the static reference keeps it in memory until it is
     * replaced or set to null.
     */
    private static Bitmap sharedBitmap;

    public static Bitmap getSharedBitmap() {
        return sharedBitmap;
    }

    /**
     * The SDK starts asynchronously and onCreate does not wait for it; the listener only logs once
     * the SDK is ready.
     */
    private void initAppLovin() {
        AppLovinSdk.getInstance(this)
                .setMediationProvider("max");
        AppLovinSdk.initializeSdk(this, new AppLovinSdk.SdkInitializationListener() {
            @Override
            public void onSdkInitialized(final AppLovinSdkConfiguration configuration) {
                Log.d("applovin initializeSdk", "onSdkInitialized ");
            }
        });
    }

    /**
     * Fetches time out after 15 seconds and are throttled to at most one per hour. Values come
     * from the XML defaults until a fetch activates. None of these async calls is awaited, so
     * values read right after startup may still be the defaults.
     */
    private void initRemoteConfig() {
        // Firebase Remote Config
        final FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
        final FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setFetchTimeoutInSeconds(15L)
                .setMinimumFetchIntervalInSeconds(3600L)
                .build();
        remoteConfig.setConfigSettingsAsync(configSettings);
        remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);
        remoteConfig.fetchAndActivate();
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void setEnabled(boolean enabled) {
        InstaMirrorApplication.enabled = enabled;
    }

    public static void setSharedBitmap(Bitmap sharedBitmap) {
        InstaMirrorApplication.sharedBitmap = sharedBitmap;
    }

    /**
     * False while the shared bitmap is an editor's own source rather than a copy of it, so the
     * screen that takes it must not recycle it.
     */
    private static boolean sharedRecycle = true;

    public static boolean isSwapRecycle() {
        return sharedRecycle;
    }

    public static void setIsSwapRecycle(boolean recycle) {
        sharedRecycle = recycle;
    }

    /**
     * Set to true in onCreate when the stored version code preference is missing; nothing in this
     * class sets it back to false.
     */
    public static boolean configMissing = false;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs before onCreate, so classes in secondary dex files can be loaded by any code that
        // onCreate reaches.
        MultiDex.install(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();

        initAppLovin();


        ActivityManager activityManager = (ActivityManager) getApplicationContext().getSystemService(ACTIVITY_SERVICE);
        memoryClass = activityManager.getMemoryClass();
        InstaMirrorApplication.lowMemory = activityManager.getMemoryClass() <= 32;
        // Only the range 33 to 63 sets this flag, and it is never cleared here, unlike the other
        // two, which are assigned directly.
        if (activityManager.getMemoryClass() > 32 && activityManager.getMemoryClass() < 64) {
            InstaMirrorApplication.mediumMemory = true;
        }
        InstaMirrorApplication.highMemory = activityManager.getMemoryClass() >= 64;

        // The list is built in the font manager's index order, so index i here is font i there.
        // The synchronized wrapper serializes each single add or get on it.
        List<Typeface> tfList  = Collections.synchronizedList(new  LinkedList<Typeface> ());
        FontManager fontList = new FontManager(this);
        int count = fontList.getCount();
        for (int idx = 0; idx < count; idx++) {
            Typeface tf = fontList.getRes(idx).getTypeface(getApplicationContext());
            tfList.add(tf);
        }
        InstaTextView.setTfList(tfList);

        GPUImageNativeLibrary.initGpuNativeLibrary(InstaMirrorApplication.appContext);

        // A failure in the stored-setup steps is printed and startup goes on with the remaining
        // steps.
        try {
            if (PreferenceHelper.getValue(getApplicationContext(), "app_initialize_config", "version_code_number") == null) {
                configMissing = true;
            }
            AppSetup.prepare(this);
            AppSetup.initialize(this);

        } catch (Exception e) {
            e.printStackTrace();
        }

        initRemoteConfig();

        try {
            // Analytics is built with console logging off while crash capture and sessions are on;
            // a failure while building is printed and ignored.
            new EventLogger.Builder()
                    .setLogEnabled(false)
                    .setCaptureExceptions(true)
                    .setSessionEnabled(true)
                    .setLogLevel(2)
                    .setChannel(EventChannel.DEFAULT)
                    .build(this, "YOUR_ANALYTICS_API_KEY");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Loads the ad configuration from a local JSON file by name before setting the app code,
        // and before the app-open manager is created below.
        AdManager.getInstance().loadLocalConfig(getApplicationContext(), "ad_json_local.json");
        AdManager.getInstance().setAppCode(74);

        // Follows the activities and the process coming back to the foreground, for the app open ad.
        new AppOpenManager(this);

    }
}
