/*
 * Shows a full-screen loading screen while an interstitial ad is requested, then closes it in one
 * of three ways: the ad loads and is shown, the back key is pressed, or a 15-second timeout fires.
 * The finishRequested flag is shared by the ad listener, the delayed runnable and the back-key
 * handler, so whichever sets it first stops the ad from being shown afterwards. onDestroy drops
 * the pending timeout runnable.
 */
package com.miribex.styleinstamirror.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.miribex.styleinstamirror.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.safedk.android.internal.special.SpecialsBridge;

import util.LogUtil;


public class AdLoadActivity extends Activity {
    Handler delayHandler = new Handler();
    /**
     * 15 * 1000 = 15000 ms, so the delayed runnable fires 15 seconds after onCreate.
     */
    int timeoutMillis = 15 * 1000;
    /**
     * Set by the timeout and by the back key; onAdLoaded checks it so an ad that arrives after
     * either of these is not shown.
     */
    boolean finishRequested = false;
    InterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉标题栏
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_ad_load);
        loadingImage = (ImageView) findViewById(R.id.loading_img);
        try {
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
            AdRequest request = new AdRequest.Builder().build();
            interstitialAd.loadAd(request);
            interstitialAd.setAdListener(new AdListener() {
                public void onAdLoaded() {
                    if (!finishRequested) {
                        // The ad is shown through SpecialsBridge, and then finish closes this
                        // loading screen right after the show call.
                        SpecialsBridge.interstitialAdShow(interstitialAd);
                        finish();
                    }
                }

                // A failed load is only logged; the screen stays until the timeout or the back key
                // closes it.
                public void onAdFailedToLoad(int error) {
                    LogUtil.log("admob", String.valueOf(error));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        delayHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The flag guard means the timeout calls finish only if the back key has not
                // already done so.
                if (!finishRequested) {
                    finishRequested = true;
                    finish();
                }
            }
        }, timeoutMillis);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Passing null removes every pending callback and message, so the timeout runnable cannot
        // call finish after the activity is destroyed.
        delayHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private ImageView loadingImage;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishRequested = true;
            finish();
        }
        // Returns false for every key, including back, so no key is reported as consumed.
        return false;
    }
}
