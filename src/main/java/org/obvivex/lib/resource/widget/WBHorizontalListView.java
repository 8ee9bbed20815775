/*
 * Lays out every adapter item once, side by side in one horizontal LinearLayout inside the scroll
 * view, so item views are not recycled as the row scrolls. setAdapter and the adapter's change
 * notices both rebuild the row through fillRow. fillRow offers each position the old view at that
 * index for reuse and gives every child a click listener that reports to the item click listener.
 */
package org.obvivex.lib.resource.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * A horizontally scrolling row of an adapter's item views. Taps reach the OnItemClickListener with
 * the item's view and position (the parent argument is null: this is no AdapterView).
 */
public class WBHorizontalListView extends HorizontalScrollView {

    private final LinearLayout row;

    private ListAdapter adapter;

    private AdapterView.OnItemClickListener itemClickListener;

    /**
     * Registered only on the current adapter, so any notifyDataSetChanged there rebuilds the row.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            fillRow();
        }

        @Override
        public void onInvalidated() {
            fillRow();
        }
    };

    public WBHorizontalListView(Context context) {
        this(context, null);
    }

    public WBHorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        addView(row, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public ListAdapter getAdapter() {
        return adapter;
    }

    /**
     * Shows the adapter's items (null empties the row) and follows its data changes.
     */
    public void setAdapter(ListAdapter newAdapter) {
        // Detaching from the old adapter first stops its later changes from rebuilding this row.
        if (adapter != null) {
            adapter.unregisterDataSetObserver(observer);
        }
        adapter = newAdapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        fillRow();
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        itemClickListener = listener;
    }

    private void fillRow() {
        int count = adapter == null ? 0 : adapter.getCount();
        // Keeps the old children so they can be offered back as convertView. For example, 3 old
        // children and 5 items give positions 0 to 2 their old view, and 3 and 4 get null.
        View[] old = new View[row.getChildCount()];
        for (int i = 0; i < old.length; i++) {
            old[i] = row.getChildAt(i);
        }
        // Emptying the row first detaches the old views, so the adapter may return them and they
        // can be added again.
        row.removeAllViews();
        for (int i = 0; i < count; i++) {
            View child = adapter.getView(i, i < old.length ? old[i] : null, row);
            final int position = i;
            child.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        // The position is fixed when the row is built; the id comes from the
                        // current adapter at tap time.
                        itemClickListener.onItemClick(null, v, position, adapter.getItemId(position));
                    }
                }
            });
            row.addView(child);
        }
    }
}
