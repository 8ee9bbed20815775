/*
 * Shows the collage filters from a FilterProvider in a horizontal list and reports the tapped
 * filter to one listener. The constructor fills the list once, and onItemClick looks the position
 * up in the same provider, so list and provider indexes match. release drops the provider, list
 * and adapter, after which a tap reports null.
 */
package com.miribex.libcollage.widget.collage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.miribex.libcollage.R;
import com.miribex.libcollage.filter.resource.FilterProvider;

import org.obvivex.sysresource.resource.WBRes;
import org.obvivex.lib.resource.widget.WBHorizontalListView;
import org.obvivex.lib.resource.widget.WBListAdapter;

/**
 * Show collage filter in bottom.
 */
public class ViewTemplateFilter extends FrameLayout implements AdapterView.OnItemClickListener {
    /**
     * filter selector listener.
     */
    public interface FilterSelectorListener {
        /**
         * Called when item in listview selected.
         *
         * @param imgRes
         */
        void onFilterSelected(WBRes imgRes);
    }

    private WBHorizontalListView listView;
    WBListAdapter adapter;
    private FilterProvider filterProvider;
    private FilterSelectorListener selectorListener;

    public ViewTemplateFilter(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.collage_view_template_filter, this, true);
        listView = (WBHorizontalListView) findViewById(R.id.hrzList);
        setupFilters();
    }

    /**
     * Loads the filters into the list.
     */
    private void setupFilters() {
        if (filterProvider == null) {
            filterProvider = new FilterProvider(getContext());
        }
        // Builds the array in provider order so position i maps to provider entry i in
        // onItemClick.
        int size = filterProvider.getCount();
        WBRes[] res = new WBRes[size];
        for (int i = 0; i < size; i++) {
            res[i] = filterProvider.getRes(i);
        }
        //adapter
        if (adapter != null) {
            // The old adapter is disposed before a new one replaces it; on the first run it is
            // still null.
            adapter.dispose();
        }
        adapter = null;
        listView.setVisibility(View.VISIBLE);
        adapter = new WBListAdapter(getContext(), res);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

    }

    /**
     * release some resource.
     */
    public void release() {
        if (filterProvider != null) {
            filterProvider = null;
        }
        if (listView != null) {
            listView.setAdapter(null);
            listView = null;
        }
        //adapter
        if (adapter != null) {
            adapter.dispose();
        }
        adapter = null;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        WBRes imgRes = null;
        if (filterProvider != null) {
            imgRes = filterProvider.getRes(position);
        }
        // The listener is optional, and without one the tap is ignored; imgRes is null if release
        // has already run.
        if (selectorListener != null) selectorListener.onFilterSelected(imgRes);

    }

    /**
     * set selector listener.
     *
     * @param listener
     */
    public void setOnTemplateFilterSeletorListener(FilterSelectorListener listener) {
        this.selectorListener = listener;
    }
}
