/*
 * FilterBarView lists one item per entry in ViewSelectorFilter.NAMES. Tapping an item reports a
 * FilterRes, the filter count and the tapped position to the listener, and updates the bar's
 * selected position. Items are reached by walking the view tree from the selector through its
 * horizontal list.
 */
package com.miribex.instamirror.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.ViewGroup;

import com.miribex.styleinstamirror.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.obvivex.instafilter.filter.gpu.GPUFilterType;
import org.obvivex.instafilter.resource.FilterRes;
import org.obvivex.lib.resource.widget.WBHorizontalListView;
import org.obvivex.sysresource.resource.WBRes;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FilterBarViewTest {

    /**
     * Relies on a fixed layout depth: the selector's first child is a WBHorizontalListView, and
     * that list's first child is the row holding one view per filter.
     */
    private static ViewGroup row(FilterBarView bar) {
        ViewSelectorFilter selector = (ViewSelectorFilter) bar.findViewById(R.id.filter_bar_selector);
        WBHorizontalListView list = (WBHorizontalListView) selector.getChildAt(0);
        return (ViewGroup) list.getChildAt(0);
    }

    @Test
    public void listsTheFiltersAndReportsTheTappedOnesType() {
        FilterBarView bar = new FilterBarView(RuntimeEnvironment.getApplication());
        final List<Object[]> calls = new ArrayList<>();
        bar.setOnFilterBarViewListener(new FilterBarView.OnFilterBarViewListener() {
            @Override
            public void resourceFilterChanged(WBRes res, String name, int count, int position) {
                calls.add(new Object[]{res, count, position});
            }
        });
        ViewGroup row = row(bar);
        // Every filter has its own child in the row.
        assertEquals(ViewSelectorFilter.NAMES.length, row.getChildCount());

        // Taps the fourth item, position 3.
        row.getChildAt(3).performClick();

        assertEquals(1, calls.size());
        assertTrue(calls.get(0)[0] instanceof FilterRes);
        // Position 3 maps to the RISE filter type, and the listener receives the count of all
        // filters along with the position.
        assertEquals(GPUFilterType.RISE, ((FilterRes) calls.get(0)[0]).getFilterType());
        assertEquals(ViewSelectorFilter.NAMES.length, calls.get(0)[1]);
        assertEquals(3, calls.get(0)[2]);
        // The bar's selected position follows the tap.
        assertEquals(3, bar.getSelectPos());
    }

    @Test
    public void firstFilterIsTheOriginal() {
        FilterBarView bar = new FilterBarView(RuntimeEnvironment.getApplication());
        final List<FilterRes> picked = new ArrayList<>();
        bar.setOnFilterBarViewListener(new FilterBarView.OnFilterBarViewListener() {
            @Override
            public void resourceFilterChanged(WBRes res, String name, int count, int position) {
                picked.add((FilterRes) res);
            }
        });
        row(bar).getChildAt(0).performClick();
        // Position 0 maps to NOFILTER, so the first choice leaves a photo unfiltered.
        assertEquals(GPUFilterType.NOFILTER, picked.get(0).getFilterType());
    }
}
