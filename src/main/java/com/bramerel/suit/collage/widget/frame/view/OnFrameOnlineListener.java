/*
 * Callbacks with no return value through which a frame panel reports download state, item
 * selection with a group and position, a confirm action, and integer progress values for hue,
 * alpha and size.
 */
package com.bramerel.suit.collage.widget.frame.view;

import com.bramerel.suit.collage.widget.frame.CollageOnlineGroupFrameRes;

public interface OnFrameOnlineListener {
    void showFrameDownloading();
    void failFrameDownloading();
    void hideFrameDownloading();
    void onNoFrameClick();
    void onFrameItemSelect(CollageOnlineGroupFrameRes gres,int pos);
    void onFrameUpdated();
    void onFrameHueChanged(int progress);
    void onFrameAlphaChanged(int progress);
    void onFrameSureClick();
    void onFrameSizeChanged(int progress);
}
