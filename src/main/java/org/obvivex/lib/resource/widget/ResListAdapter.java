/*
 * Marks list cells as downloading: starting shows a position's spinner, while finishing and
 * failing both hide it. Each change goes through the base adapter's set of downloading positions,
 * which redraws the list.
 */
package org.obvivex.lib.resource.widget;

import android.content.Context;

import org.obvivex.sysresource.resource.WBRes;

/**
 * A resource list whose online items show their download state.
 */
public class ResListAdapter extends WBResAdapter {

    public ResListAdapter(Context context, WBRes[] res) {
        super(context, res);
    }

    public void startDownloading(int position) {
        setDownloading(position, true);
    }

    public void finishDownloading(int position) {
        setDownloading(position, false);
    }

    public void failDownloading(int position) {
        setDownloading(position, false);
    }
}
