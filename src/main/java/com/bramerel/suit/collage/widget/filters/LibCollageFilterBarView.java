package com.bramerel.suit.collage.widget.filters;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * The per-photo filter bar slot of the collage view; dispose drops its content before it is
 * removed.
 */
public class LibCollageFilterBarView extends RelativeLayout {

    public LibCollageFilterBarView(Context context) {
        super(context);
    }

    public LibCollageFilterBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void dispose() {
        removeAllViews();
    }
}
