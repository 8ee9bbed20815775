// Plain stand-in for the pickers' photo-ad cell (an ad view placed among the photos): no ad
// network exists here, so it is an empty view that shows nothing and reports nothing.
package com.miribex.libadphotoselect.photoselect;

import android.content.Context;
import android.widget.FrameLayout;

public class ViewAdPhotoAd extends FrameLayout {

    public interface OnGalleryPhotoAdListener {
        void onAdTapped(String pid, PhotoGalleryAdapter.ViewType defaultViewType);

        void onAdShown(String pid, PhotoGalleryAdapter.ViewType defaultViewType);
    }

    public ViewAdPhotoAd(Context context, PhotoGalleryAdapter.ViewType viewType) {
        super(context);
    }

    public void setOnGalleryPhotoAdListener(OnGalleryPhotoAdListener listener) {
    }

    public void setPhotoColumn(int column, int row) {
    }

    public void setPhotoAdContent(PhotoAdObject ad) {
    }

    public void show() {
    }

    public void onAdClick() {
    }

    public void release() {
    }
}
