/*
 * Flattens groups into pages. For each group, in order, it creates StickersManager.getPageCount
 * grid adapters, one per page. Each page is shown as a new 5-column GridView. refreshData reloads
 * the groups from the StickersManager singleton and rebuilds every page. getItemPosition returning
 * POSITION_NONE makes the pager drop its old page views after a rebuild. dispose empties both
 * lists, which leaves the pager with zero pages.
 */
package com.miribex.styleinstamirror.widget.scrollviewPager;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

import stickerlib.StickersManager;

/**
 * The sticker bar's pages: each group takes StickersManager.getPageCount pages, in group order.
 * getmAdapters holds one grid adapter per page.
 */
public class StickerPagerAdapter extends PagerAdapter {

    private static final int COLUMNS = 5;

    private final Context context;
    /**
     * This is a raw list of GroupRes, cast when pages are built.
     */
    private List groups;
    /**
     * These are StickerGridAdapter objects in page order. For example, with groups of 2 and 1
     * pages, the list is [g0 p0, g0 p1, g1 p0].
     */
    private List mAdapters = new ArrayList();
    /**
     * This value is only stored and returned here.
     */
    private int adapterPos = 0;

    public StickerPagerAdapter(Context context, List groups) {
        this.context = context;
        this.groups = groups;
        buildPages();
    }

    private void buildPages() {
        // A fresh list is built rather than clearing the old one. A list obtained earlier from
        // getmAdapters therefore keeps the old pages.
        mAdapters = new ArrayList();
        for (int g = 0; g < groups.size(); g++) {
            GroupRes group = (GroupRes) groups.get(g);
            int pages = StickersManager.getPageCount(group);
            for (int p = 0; p < pages; p++) {
                mAdapters.add(new StickerGridAdapter(context, group, g, p));
            }
        }
    }

    /**
     * Rebuilds the pages from the manager's current groups.
     */
    public void refreshData() {
        // The list passed to the constructor is replaced by the manager's current groups.
        groups = StickersManager.getInstance(context).getGroups();
        buildPages();
        notifyDataSetChanged();
    }

    public List getmAdapters() {
        return mAdapters;
    }

    public int getAdpter_pos() {
        return adapterPos;
    }

    public void setAdpter_pos(int pos) {
        adapterPos = pos;
    }

    /**
     * This sets the page count to 0. The pager only sees that change after notifyDataSetChanged.
     */
    public void dispose() {
        mAdapters.clear();
        groups = new ArrayList();
    }

    @Override
    public int getCount() {
        return mAdapters.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // pages are rebuilt on refresh, so none is kept
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Each call builds a new grid on top of the stored adapter. destroyItem removes that view
        // again, while the adapter stays in mAdapters.
        GridView grid = new GridView(context);
        grid.setNumColumns(COLUMNS);
        grid.setAdapter((StickerGridAdapter) mAdapters.get(position));
        container.addView(grid);
        return grid;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
