package com.miribex.styleinstamirror.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import util.ScreenUtil;

/**
 * The editors' top bar (back and save buttons, laid out in the activity's layout). On large
 * screens it grows to 80 dp.
 */
public class TopBar extends FrameLayout {

    public TopBar(Context context) {
        super(context);
    }

    public TopBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void applyLargeLayout() {
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params != null) {
            params.height = ScreenUtil.dip2px(getContext(), 80);
            setLayoutParams(params);
        }
    }
}
