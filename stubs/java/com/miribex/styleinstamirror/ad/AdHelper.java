// Plain stand-in for the editors' save-transition ad (AdHelper): no ad is shown; show() reports
// "closed, no full-screen ad" on the main thread after the work already queued there, so the
// editor goes on to Share.
package com.miribex.styleinstamirror.ad;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class AdHelper {
    private final Handler handler = new Handler(Looper.getMainLooper());

    public AdHelper(Activity activity) {
    }

    public void show(final AdListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onAdFinished(false);
            }
        });
    }

    public void show(final OnAdListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onClose(false);
            }
        });
    }

    public void dismiss() {
    }

    public void destroy() {
        handler.removeCallbacksAndMessages(null);
    }

    public interface AdListener {
        void onAdFinished(boolean full);

        void cancel();
    }

    public interface OnAdListener {
        void onClose(boolean cancel);

        void cancel();
    }
}
