package com.miribex.styleinstamirror.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * The editor's root layout. It keeps the height of its first full measure, so a soft keyboard
 * opened by the text editor does not squeeze the picture and the bars.
 */
public class ConstRelativeLayout extends RelativeLayout {

    private int constHeight = 0;

    public ConstRelativeLayout(Context context) {
        super(context);
    }

    public ConstRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ConstRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int h = MeasureSpec.getSize(heightMeasureSpec);
        if (constHeight == 0 || h > constHeight) {
            constHeight = h;
        }
        if (constHeight > 0) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(constHeight, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
