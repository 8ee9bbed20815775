/*
 * Pages a ViewPager through sticker groups, one RecyclerView per group. Every page, with its
 * 4-column grid and CollageStickerGridViewAdapter, is built up front in the constructor and kept
 * in two parallel lists indexed by page position. instantiateItem attaches the stored view and
 * refreshes its adapter; destroyItem detaches it and disposes that adapter, and the same view is
 * reused if the page returns.
 */
package com.bramerel.suit.collage.widget.sticker_online.scrollviewPager;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import com.bramerel.suit.collage.widget.frame.WrapContentGridLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class CollageStickerPagerAdapter extends PagerAdapter {

    private List<RecyclerView> mItemViewList = new ArrayList<RecyclerView>();
    private List<CollageStickerGroupRes> list_groups;
    private Context mContext;
    private List<CollageStickerGridViewAdapter> mAdapters = new ArrayList<CollageStickerGridViewAdapter>();
    private int adpter_pos = 0;
    private CollageStickerGridViewAdapter currentAdapter;

    /**
     * list_groups must not be null; the page count is fixed here, so later changes to that list
     * add or remove no pages.
     */
    public CollageStickerPagerAdapter(Context mContext, List<CollageStickerGroupRes> list_groups) {

        this.mContext = mContext;
        this.list_groups = list_groups;
        CollageStickerGridViewAdapter groupAdapter;
        for (int i = 0; i < this.list_groups.size(); i++) {
            RecyclerView childView = new RecyclerView(mContext);
            // Nested scrolling is turned off so the grid does not take scroll gestures on its own.
            childView.setNestedScrollingEnabled(false);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            childView.setLayoutParams(layoutParams);
            childView.setLayoutManager(new WrapContentGridLayoutManager(mContext, 4));
            groupAdapter = new CollageStickerGridViewAdapter(mContext,list_groups.get(i));
            childView.setAdapter(groupAdapter);
            mAdapters.add(groupAdapter);
            mItemViewList.add(childView);
        }

    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Positions beyond the prebuilt pages are ignored.
        if (position >= mItemViewList.size()) {
            return;
        }
        container.removeView(mItemViewList.get(position));
        if (mAdapters.get(position) != null) {
            // The adapter is disposed here but kept in mAdapters, and instantiateItem refreshes it
            // when the page comes back.
            mAdapters.get(position).dispose();
        }
    }

    public void dispose() {
        if (mAdapters != null) {
            for (CollageStickerGridViewAdapter adater : mAdapters) {
                if (adater != null) {
                    adater.dispose();
                }
            }
        }

    }

    @Override
    public int getCount() {
        return mItemViewList.size();
    }

    public List<CollageStickerGridViewAdapter> getmAdapters() {
        return mAdapters;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity check works because instantiateItem returns the page view itself as the key
        // object.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(mItemViewList.get(position));
        if (mAdapters.get(position) != null) {
            // Rebinds every cell of the page so it redraws after being reattached, including after
            // a dispose in destroyItem.
            mAdapters.get(position).notifyItemRangeChanged(0, mAdapters.get(position).getItemCount());
        }
        return mItemViewList.get(position);
    }

    public CollageStickerGridViewAdapter getCurrentAdapter() {
        return currentAdapter;
    }

    public int getAdpter_pos() {
        return adpter_pos;
    }

    public void setAdpter_pos(int adpter_pos) {
        this.adpter_pos = adpter_pos;
    }
}
