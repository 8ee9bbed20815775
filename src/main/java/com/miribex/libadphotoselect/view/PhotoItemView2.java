package com.miribex.libadphotoselect.view;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import org.obvivex.photoselector.service.ImageMediaItem;

/**
 * One square photo cell of the ad grid: the item's thumbnail, centre-cropped, as wide as its column.
 */
public class PhotoItemView2 extends ImageView {

    public PhotoItemView2(Context context) {
        super(context);
        setScaleType(ScaleType.CENTER_CROP);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }

    /**
     * Shows the item's thumbnail at thumbSize pixels. loaderSetting is not used.
     */
    public void setDataItem(ImageMediaItem item, int thumbSize, int loaderSetting) {
        RequestOptions options = new RequestOptions().centerCrop();
        if (thumbSize > 0) {
            options = options.override(thumbSize);
        }
        Glide.with(getContext()).load(item.getImageSource()).apply(options).into(this);
    }

    /**
     * Drops the thumbnail and any load still running for it.
     */
    public void clear() {
        Glide.with(getContext()).clear(this);
        setImageDrawable(null);
    }

    /**
     * Holds back the thumbnail loads of this screen until Glide is resumed.
     */
    public void pause() {
        Glide.with(getContext()).pauseRequests();
    }

    public void release() {
        clear();
    }
}
