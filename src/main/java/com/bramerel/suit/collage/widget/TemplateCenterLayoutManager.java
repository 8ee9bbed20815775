/*
 * Grid layout manager whose smooth scrolls stop with the target item centred in the list rather
 * than aligned to an edge.
 */
package com.bramerel.suit.collage.widget;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

public class TemplateCenterLayoutManager extends GridLayoutManager {
    public TemplateCenterLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    /**
     * Static, so these values are shared by every instance; only the four-argument
     * smoothScrollToPosition writes them.
     */
    static int lastPosition;
    static int targetPosition;

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        CenterSmoothScroller centerSmoothScroller = new CenterSmoothScroller(recyclerView.getContext());
        centerSmoothScroller.setTargetPosition(position);
        startSmoothScroll(centerSmoothScroller);
    }

    /**
     * Stores position and targetPos in the static fields, then scrolls to targetPos; position
     * itself is only recorded.
     */
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position, int targetPos) {
        targetPosition = targetPos;
        lastPosition = position;
        smoothScrollToPosition(recyclerView, state, targetPos);
    }

    public static class CenterSmoothScroller extends LinearSmoothScroller {

        public CenterSmoothScroller(Context context) {
            super(context);
        }

        @Override
        public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
            // Returns the shift that puts the item's centre on the box centre, ignoring
            // snapPreference. Example: for a box of 0 to 1000 and a view of 800 to 1000, the
            // result is 500 - 900 = -400.
            return (boxStart + (boxEnd - boxStart) / 2) - (viewStart + (viewEnd - viewStart) / 2);
        }
    }


}
