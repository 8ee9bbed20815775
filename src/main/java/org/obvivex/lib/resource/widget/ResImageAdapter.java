package org.obvivex.lib.resource.widget;

import android.content.Context;

import org.obvivex.sysresource.resource.WBRes;

/**
 * A row of image cells: cell width, cell height and icon size in dp.
 */
public class ResImageAdapter extends WBResAdapter {

    public ResImageAdapter(Context context, WBRes[] res) {
        super(context, res);
    }

    public void setImageSize(int width, int height, int iconSize) {
        setItemSize(width, iconSize, iconSize);
        setItemHeight(height);
    }

    public void setSelectedPosition(int position) {
        setSelectPosition(position);
    }
}
