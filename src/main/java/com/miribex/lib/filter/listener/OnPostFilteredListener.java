package com.miribex.lib.filter.listener;

import android.graphics.Bitmap;

/**
 * Told, on the main thread, the filtered bitmap of an asynchronous filter run; null when the
 * filter failed.
 */
public interface OnPostFilteredListener {
    void postFiltered(Bitmap bitmap);
}
