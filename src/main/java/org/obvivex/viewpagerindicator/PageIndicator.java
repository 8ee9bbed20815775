package org.obvivex.viewpagerindicator;

import androidx.viewpager.widget.ViewPager;

/**
 * A view that shows which page of a ViewPager is on screen and follows the pager as it moves.
 */
public interface PageIndicator extends ViewPager.OnPageChangeListener {

    /** Binds the indicator to the pager and starts following its page changes. */
    void setViewPager(ViewPager view);

    /** Moves the bound pager to the item and marks it. */
    void setCurrentItem(int item);

    /** Redraws after the pager's adapter changed its page count. */
    void notifyDataSetChanged();
}
