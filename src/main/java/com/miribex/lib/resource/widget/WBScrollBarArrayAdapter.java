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

    /**
     * With half show the cells are widened so that the screen holds a whole number of them plus
     * a half one, which shows that the bar scrolls.
     */
    public void setIsWithHalfShow(boolean halfShow) {
        withHalfShow = halfShow;
    }

    @Override
    protected int cellWidth(int widthPx) {
        int screen = context.getResources().getDisplayMetrics().widthPixels;
        if (!withHalfShow || widthPx <= 0 || screen <= widthPx) {
            return widthPx;
        }
        int whole = (int) (screen / (float) widthPx - 0.5f);
        if (whole < 1) {
            return widthPx;
        }
        return (int) (screen / (whole + 0.5f));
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
