/*
 * Turns a gradient resource list into an array for the shared adapter and fixes every item at
 * width 60 with a 48 by 48 image.
 */
package com.miribex.libcollage.widget.gradient;

import android.content.Context;

import org.obvivex.lib.resource.widget.WBResAdapter;
import org.obvivex.sysresource.resource.WBRes;

import java.util.List;

/**
 * The gradient bar's list: one swatch per gradient.
 */
public class GradientListAdapter extends WBResAdapter {

    public GradientListAdapter(Context context, List<WBRes> resList) {
        super(context, resList.toArray(new WBRes[0]));
        setItemSize(60, 48, 48);
    }
}
