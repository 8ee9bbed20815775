/*
 * Shows a horizontal list of solid-color backgrounds from a ColorBgProvider and reports taps and
 * the back button to one listener. The constructor inflates the layout, wires the back button and
 * fills the list. Taps map positions straight back to the provider, which stays in step because
 * the list array is built from the same provider in index order. release drops the provider, list
 * and adapter.
 */
package com.miribex.libcollage.widget.collage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.miribex.libcollage.R;
import com.miribex.libcollage.resource.background.ColorBgProvider;

import org.obvivex.sysresource.resource.WBRes;
import org.obvivex.lib.resource.widget.WBHorizontalListView;
import org.obvivex.lib.resource.widget.WBListAdapter;

/**
 * Show collage color bg in bottom.
 */
public class ViewTemplateColorBg extends FrameLayout implements AdapterView.OnItemClickListener {
    /**
     * Color bg selector listener.
     */
    public interface ColorBgSelectorListener {
        /**
         * Called when color bg selected.
         * @param res color bg.
         */
        void onColorBgSelected(WBRes res);

        /**
         * back to up level view/fragment.
         */
        void onBack();
    }

    private WBHorizontalListView listView;
    WBListAdapter adapter;
    private ColorBgProvider colorProvider;
    private ColorBgSelectorListener selectorListener;
    private View backButton;

    public ViewTemplateColorBg(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.collage_view_template_colorbg, this, true);
        listView = (WBHorizontalListView) findViewById(R.id.colorbgList);
        backButton = findViewById(R.id.ly_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike item taps, there is no null check here, so a listener must be set before
                // back is tapped or this throws NullPointerException.
                selectorListener.onBack();
            }
        });
        setupColors();
    }

    private void setupColors() {
        if (colorProvider == null) {
            colorProvider = new ColorBgProvider();
        }
        // Copies every provider entry into the array in index order, so list position i is
        // provider entry i.
        int size = colorProvider.getCount();
        WBRes[] res = new WBRes[size];
        for (int i = 0; i < size; i++) {
            res[i] = colorProvider.getRes(i);
        }

        if (adapter != null) {
            adapter.dispose();
        }
        adapter = null;

        listView.setVisibility(View.VISIBLE);
        adapter = new WBListAdapter(getContext(), res);
        // Entries in this list are drawn at a 40 by 40 image size set on the adapter.
        adapter.setImageSize(40, 40);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // After release the provider is null, so the listener receives null.
        WBRes imgRes = null;
        if (colorProvider != null) {
            imgRes = colorProvider.getRes(position);
        }
        if (selectorListener != null) selectorListener.onColorBgSelected(imgRes);
    }

    /**
     * set selector listener.
     * @param listener
     */
    public void setOnSizeColorBgSeletorListener(ColorBgSelectorListener listener) {
        this.selectorListener = listener;
    }

    /**
     * release some resource.
     */
    public void release() {

        if (colorProvider != null) {
            colorProvider = null;
        }

        if (listView != null) {
            listView.setAdapter(null);
            listView = null;
        }

        // Runs after listView is cleared, so the list no longer holds the adapter when it is
        // disposed.
        if (adapter != null) {
            adapter.dispose();
        }
        adapter = null;
    }
}
