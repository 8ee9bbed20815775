package com.miribex.styleinstamirror.widget;

/**
 * Called when the transparent mask above a tool bar is tapped.
 */
public interface OnClickLayoutMask {
    void onClickLayoutMask();
}
