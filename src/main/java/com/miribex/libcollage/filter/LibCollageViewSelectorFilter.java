/*
 * Builds a horizontal list of filter icons from FilterProvider and reports taps to a
 * WBOnResourceChangedListener. The caller sets the source picture first, then calls loadFilters,
 * which hands that picture to every FilterRes before wrapping them all in a WBResAdapter. A tap
 * marks its position selected in the adapter and passes the tapped FilterRes on. dispose detaches
 * and frees the adapter and drops the provider; after that, taps are ignored until loadFilters
 * runs again.
 */
package com.miribex.libcollage.filter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.miribex.lib.resource.view.WBOnResourceChangedListener;
import com.miribex.libcollage.filter.resource.FilterProvider;

import org.obvivex.instafilter.resource.FilterRes;
import org.obvivex.lib.resource.widget.WBHorizontalListView;
import org.obvivex.lib.resource.widget.WBResAdapter;
import org.obvivex.sysresource.resource.WBRes;

/**
 * The photo editor's filter list: one icon per filter, drawn from the source picture with that
 * filter. A tap reports the filter to the listener as ("filter", count, position).
 */
public class LibCollageViewSelectorFilter extends FrameLayout implements AdapterView.OnItemClickListener {
    /**
     * Created in the constructor and filling this layout, so the list exists before any filters
     * are loaded.
     */
    private final WBHorizontalListView listView;
    private FilterProvider provider;
    private WBResAdapter adapter;
    private Bitmap srcBitmap;
    private WBOnResourceChangedListener listener;

    public LibCollageViewSelectorFilter(Context context, AttributeSet attrs) {
        super(context, attrs);
        listView = new WBHorizontalListView(context, null);
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** The picture the icons are drawn from; small, since each icon filters it. */
    public void setSrcBitmap(Bitmap bitmap) {
        // Only loadFilters reads this, so a new picture reaches the icons after the next
        // loadFilters call.
        this.srcBitmap = bitmap;
    }

    public void loadFilters() {
        provider = new FilterProvider(getContext());
        WBRes[] res = new WBRes[provider.getCount()];
        for (int i = 0; i < res.length; i++) {
            FilterRes filterRes = provider.getRes(i);
            filterRes.setSRC(srcBitmap);
            res[i] = filterRes;
        }
        // A second loadFilters call replaces the adapter, and the old one is disposed first.
        if (adapter != null) {
            adapter.dispose();
        }
        adapter = new WBResAdapter(getContext(), res);
        adapter.setItemSize(60, 50, 50);
        adapter.setTextShown(true);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    public void setWBOnResourceChangedListener(WBOnResourceChangedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Null before loadFilters and after dispose.
        if (provider == null) {
            return;
        }
        adapter.setSelectPosition(position);
        if (listener != null) {
            listener.resourceChanged(provider.getRes(position), "filter", provider.getCount(), position);
        }
    }

    public void dispose() {
        // The list lets go of the adapter before the adapter is disposed.
        listView.setAdapter(null);
        if (adapter != null) {
            adapter.dispose();
            adapter = null;
        }
        provider = null;
    }
}
