// Plain stand-in for the save dialog with its ad (SaveAdUtils): no dialog or ad is shown. The
// dialog's callback, complete(false) ("no interstitial shown"), is posted to the main thread, so
// it runs after the save work already queued there and the editor goes on to Share.
package com.bramerel.suit.collage.view;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SaveAdUtils {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final FrameLayout nativeContainer;

    public SaveAdUtils(Activity activity) {
        nativeContainer = new FrameLayout(activity);
    }

    public void showSaveDialog(final OnSavedCompleteListener listener, boolean showAd) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.complete(false);
            }
        });
    }

    public void resetProgress() {
    }

    public ViewGroup getNativeContainer() {
        return nativeContainer;
    }

    public interface OnSavedCompleteListener {
        void complete(boolean interstitialShown);

        void cancel();
    }
}
