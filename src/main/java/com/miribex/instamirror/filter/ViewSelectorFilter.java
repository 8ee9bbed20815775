/*
 * Builds its rows from the parallel NAMES and TYPES arrays: initData makes one FilterRes per name,
 * wraps the array in a new adapter and hands it to the list, and a tap goes through select to the
 * listener. setSrcBitmap must come before initData for the icons to be filtered pictures, because
 * initData is the only place the thumbnail is made. The thumbnail is made at most once until
 * dispose clears it. The selected position lives here and is pushed into each adapter, so it
 * survives a rebuild.
 */
package com.miribex.instamirror.filter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.miribex.lib.resource.view.WBOnResourceChangedListener;

import org.obvivex.instafilter.filter.gpu.GPUFilterType;
import org.obvivex.instafilter.resource.FilterRes;
import org.obvivex.lib.resource.widget.WBHorizontalListView;
import org.obvivex.lib.resource.widget.WBResAdapter;
import org.obvivex.sysresource.resource.WBRes;

/**
 * A scrolling row of the filters the mirror and effect editors offer. Each icon is the asset
 * filter/icon/<name>.png; once a source picture is set, the icons are that picture drawn through
 * each filter instead. A tap selects the filter and reports it with its position.
 */
public class ViewSelectorFilter extends FrameLayout {

    /**
     * The icon file takes the lower-cased name, e.g. "Amaro" becomes "filter/icon/amaro.png".
     */
    static final String ICON_DIR = "filter/icon/";

    // The first entry is the unfiltered original.
    static final String[] NAMES = {"Ori", "Amaro", "Mayfair", "Rise", "Hudson", "Valencia", "Sierra",
            "Toaster", "Brannan", "Inkwell"};

    /**
     * Read by index alongside NAMES, so TYPES[i] is the filter of NAMES[i]; initData walks
     * NAMES.length entries, so this array must be at least as long.
     */
    static final GPUFilterType[] TYPES = {GPUFilterType.NOFILTER, GPUFilterType.AMARO, GPUFilterType.MAYFAIR,
            GPUFilterType.RISE, GPUFilterType.HUDSON, GPUFilterType.VALENCIA, GPUFilterType.SIERRA,
            GPUFilterType.TOASTER, GPUFilterType.BRANNAN, GPUFilterType.INKWELL};

    // Icons made from the source picture are this many pixels wide.
    private static final int THUMB_SIZE = 120;

    /**
     * Made in code and filling the whole view; there is no layout for it.
     */
    private final WBHorizontalListView listView;

    /**
     * Replaced on every initData; the old one is disposed first.
     */
    private WBResAdapter adapter;

    /**
     * Empty until initData, so select ignores every tap before then.
     */
    private FilterRes[] resList = new FilterRes[0];

    /**
     * Not owned here: dispose never recycles it.
     */
    private Bitmap srcBitmap;

    /**
     * Owned here; recycled in dispose unless createScaledBitmap handed back the source itself.
     */
    private Bitmap thumb;

    /**
     * Defaults to 0, the unfiltered "Ori".
     */
    private int selectPos;

    private WBOnResourceChangedListener listener;

    public ViewSelectorFilter(Context context) {
        this(context, null);
    }

    public ViewSelectorFilter(Context context, AttributeSet attrs) {
        super(context, attrs);
        listView = new WBHorizontalListView(context);
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps reach the listener only through select, which checks the range.
                select(position);
            }
        });
    }

    public void setSrcBitmap(Bitmap srcBitmap) {
        // Only stored; it takes effect at the next initData, and only if no thumbnail exists yet.
        this.srcBitmap = srcBitmap;
    }

    public void setWBOnResourceChangedListener(WBOnResourceChangedListener listener) {
        this.listener = listener;
    }

    /**
     * Builds the filter list and shows it, keeping the selected position.
     */
    public void initData() {
        // The width check keeps the height division below from dividing by zero.
        if (thumb == null && srcBitmap != null && !srcBitmap.isRecycled() && srcBitmap.getWidth() > 0) {
            // Keeps the aspect ratio: 1000x750 gives 750*120/1000 = 90; a 1000x5 strip gives 0,
            // raised to 1.
            int h = Math.max(1, srcBitmap.getHeight() * THUMB_SIZE / srcBitmap.getWidth());
            thumb = Bitmap.createScaledBitmap(srcBitmap, THUMB_SIZE, h, true);
        }
        resList = new FilterRes[NAMES.length];
        for (int i = 0; i < NAMES.length; i++) {
            FilterRes res = new FilterRes();
            res.setContext(getContext());
            res.setName(NAMES[i]);
            res.setShowText(NAMES[i]);
            res.setIsShowText(true);
            res.setFilterType(TYPES[i]);
            res.setIconFileName(ICON_DIR + NAMES[i].toLowerCase() + ".png");
            if (thumb != null) {
                res.setSRC(thumb);
                // With a thumbnail the icon is that picture drawn through the entry's filter;
                // otherwise the asset file is loaded.
                res.setIconType(WBRes.LocationType.FILTERED);
            } else {
                res.setIconType(WBRes.LocationType.ASSERT);
            }
            resList[i] = res;
        }
        if (adapter != null) {
            adapter.dispose();
        }
        adapter = new WBResAdapter(getContext(), resList);
        adapter.setTextShown(true);
        adapter.setBorderShown(true);
        // Reapplies the stored position, so a rebuild keeps the highlight.
        adapter.setSelectPosition(selectPos);
        listView.setAdapter(adapter);
    }

    public int getSelectPos() {
        return selectPos;
    }

    public void setSelectPos(int selectPos) {
        // Neither range-checked nor reported to the listener; only a tap reports.
        this.selectPos = selectPos;
        if (adapter != null) {
            adapter.setSelectPosition(selectPos);
        }
    }

    private void select(int position) {
        if (position < 0 || position >= resList.length) {
            return;
        }
        setSelectPos(position);
        if (listener != null) {
            FilterRes res = resList[position];
            // count is resList.length, 10 with the arrays as they stand.
            listener.resourceChanged(res, res.getName(), resList.length, position);
        }
    }

    public void dispose() {
        // Detaches the adapter from the list before disposing it.
        listView.setAdapter(null);
        if (adapter != null) {
            adapter.dispose();
        }
        adapter = null;
        if (thumb != null && thumb != srcBitmap && !thumb.isRecycled()) {
            thumb.recycle();
        }
        // Cleared so that a later initData can build a new thumbnail.
        thumb = null;
    }
}
