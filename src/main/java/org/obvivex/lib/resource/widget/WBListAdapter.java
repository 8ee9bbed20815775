package org.obvivex.lib.resource.widget;

import android.content.Context;

import org.obvivex.sysresource.resource.WBRes;

/**
 * The icon-only list of the collage bars (colours, filters, backgrounds).
 */
public class WBListAdapter extends WBResAdapter {

    public WBListAdapter(Context context, WBRes[] res) {
        super(context, res);
    }
}
