// Plain stand-in for Facebook Audience Network's (old API) NativeAd: loadAd() reports NO_FILL to
// the listener on the main thread, so no native ad is ever loaded or shown.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

public class NativeAd implements Ad {
    private AdListener adListener;

    public NativeAd(Context context, String placementId) {
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.onError(NativeAd.this, AdError.NO_FILL);
                }
            }
        });
    }

    public void unregisterView() {
    }

    /**
     * No click or impression tracking is attached to the view here, unlike the real SDK.
     */
    public void registerViewForInteraction(View view) {
    }

    public String getAdTitle() {
        return null;
    }

    public String getAdBody() {
        return null;
    }

    public String getAdSocialContext() {
        return null;
    }

    public String getAdCallToAction() {
        return null;
    }

    public Image getAdIcon() {
        return null;
    }

    public Image getAdCoverImage() {
        return null;
    }

    public Rating getAdStarRating() {
        return null;
    }

    /**
     * The real method downloads the image into the ImageView, but this stub leaves the view
     * untouched.
     */
    public static void downloadAndDisplayImage(Image image, ImageView imageView) {
    }

    public static class Image {
        public int getWidth() {
            return 0;
        }

        public int getHeight() {
            return 0;
        }
    }

    public static class Rating {
        public double getValue() {
            return 0;
        }

        public double getScale() {
            return 0;
        }
    }
}
