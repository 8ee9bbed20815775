package com.miribex.lib.resource.widget;

import android.content.Context;

import org.obvivex.lib.resource.widget.WBResAdapter;
import org.obvivex.sysresource.resource.WBRes;

/**
 * The scroll bar of the mirror's border and font selectors: resource cells whose online items
 * show their download state.
 */
public class WBScrollBarArrayAdapter extends WBResAdapter {

    private boolean withHalfShow = false;

    public WBScrollBarArrayAdapter(Context context, WBRes[] res) {
        super(context, res);
    }

    /** Whether the last visible cell may be cut in half (hinting that the bar scrolls). */
    public void setIsWithHalfShow(boolean halfShow) {
        withHalfShow = halfShow;
    }

    /** Cell width and icon size in dp. */
    public void setImageBorderViewLayout(int width, int iconW, int iconH) {
        setItemSize(width, iconW, iconH);
    }

    public void setViewInDownloading(int position) {
        setDownloading(position, true);
    }

    public void setViewInDownloadOk(int position) {
        setDownloading(position, false);
    }

    public void setViewInDownloadFail(int position) {
        setDownloading(position, false);
    }
}
