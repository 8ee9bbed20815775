package com.bramerel.suit.collage.widget;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A linear layout manager whose smooth scroll brings the target item to the middle of the list
 * (the ratio bar's twin of TemplateCenterLayoutManager).
 */
public class CenterLayoutManager extends LinearLayoutManager {

    public CenterLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        TemplateCenterLayoutManager.CenterSmoothScroller scroller =
                new TemplateCenterLayoutManager.CenterSmoothScroller(recyclerView.getContext());
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }

    /**
     * lastPosition is the item tapped; the list centres targetPosition.
     */
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int lastPosition, int targetPosition) {
        smoothScrollToPosition(recyclerView, state, targetPosition);
    }
}
