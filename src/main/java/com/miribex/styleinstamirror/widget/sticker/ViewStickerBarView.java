/*
 * Builds the sticker picker bar: a ViewPager of sticker grid pages, a dot indicator, a horizontal
 * strip of group thumbnails, and close, confirm and more buttons, all fed from the shared
 * StickersManager. A group can span several pages, so pageCounts (pages per group, in group order)
 * maps pager positions to thumbnail positions and back by running sums. Taps on stickers, group
 * headers and buttons go to the OnStickerActionListener the host sets. refresh reloads the manager
 * and rebuilds the views; selectByUniqid rebuilds from the current data and jumps to one group's
 * first page.
 */
package com.miribex.styleinstamirror.widget.sticker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.miribex.styleinstamirror.R;
import com.miribex.styleinstamirror.widget.scrollviewPager.CircleIndicator;
import com.miribex.styleinstamirror.widget.scrollviewPager.GroupRes;
import com.miribex.styleinstamirror.widget.scrollviewPager.StickerGridAdapter;
import com.miribex.styleinstamirror.widget.scrollviewPager.StickerGroupAdapter;
import com.miribex.styleinstamirror.widget.scrollviewPager.StickerPagerAdapter;

import stickerlib.StickersManager;

import java.util.List;

import org.obvivex.sysresource.resource.WBRes;

/**
 * 贴纸相关操作，贴纸选择界面
 */
public class ViewStickerBarView extends LinearLayout implements View.OnClickListener {

    private ViewPager viewPager;
    private CircleIndicator indicator;
    private RecyclerView recyclerView;
    private View cancelView;
    private View sureView;
    private TextView titleText;
    private FrameLayout moreButton;
    private StickersManager stickerManager;
    /**
     * Kept in the same order as pageCounts, so index i in one matches index i in the other.
     */
    private List groups;
    private int[] pageCounts;
    private StickerPagerAdapter pagerAdapter;
    private StickerGroupAdapter thumbAdapter;
    private Context context;
    private OnStickerActionListener listener;

    public ViewStickerBarView(Context context) {
        super(context);
        // initViews must run before setupAdapters, which attaches adapters to the views found
        // there.
        this.context = context;
        stickerManager = StickersManager.getInstance(context);
        initViews();
        setupAdapters();
    }

    /**
     * Releases both adapters and clears them; after this, onPageSelected returns early.
     */
    public void disposeAdapters() {
        if (pagerAdapter != null) {
            pagerAdapter.dispose();
            pagerAdapter = null;
        }
        if (thumbAdapter != null) {
            thumbAdapter.dispose();
            thumbAdapter = null;
        }
    }

    public void setupAdapters() {
        groups = stickerManager.getGroups();
        pageCounts = stickerManager.getGroupPageCounts();

        pagerAdapter = new StickerPagerAdapter(context, groups);
        viewPager.setAdapter(pagerAdapter);
        // A limit of total pages minus one keeps every page alive while paging.
        viewPager.setOffscreenPageLimit(pagerAdapter.getCount() - 1);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageSelected(int position) {
                if (pagerAdapter == null || pagerAdapter.getmAdapters() == null)
                    return;
                pagerAdapter.setAdpter_pos(position);
                StickerGridAdapter adapter = (StickerGridAdapter) pagerAdapter.getmAdapters().get(position);
                adapter.setOnStickerClickListener(new StickerGridAdapter.OnStickerClickListener() {

                    @Override
                    public void onGroupClick(GroupRes groupRes, int index) {
                        if(listener != null){
                            // Passes the thumbnail strip's selected position, not the index from
                            // the grid.
                            listener.onGroupSelected(groupRes,thumbAdapter.getSelectedPos());
                        }
                    }

                    @Override
                    public void onClick(int index, WBRes res) {
                        if (listener != null) {
                            listener.onStickerClick(res, index);
                        }
                    }
                });
                // Finds the owning group by adding up pages per group until the sum passes the
                // position. With pageCounts {2,3,1} and position 3: after group 0 the sum is 2 (3
                // - 2 is not negative), after group 1 it is 5 (3 - 5 is negative), so id is 1. A
                // position past the total leaves id at pageCounts.length.
                int id = 0;
                int counts = 0;
                for(; id<pageCounts.length;id++){
                    counts = counts + pageCounts[id];
                    if(position - counts < 0)
                    {
                        break;
                    }
                }

                thumbAdapter.setSelectedPos(id);
                recyclerView.scrollToPosition(id);
            }
        });
        ((StickerGridAdapter) pagerAdapter.getmAdapters().get(0)).setOnStickerClickListener(new StickerGridAdapter.OnStickerClickListener() {

            @Override
            public void onGroupClick(GroupRes groupRes, int index) {
                if(listener != null){
                    listener.onGroupSelected(groupRes,thumbAdapter.getSelectedPos());
                }
            }

            @Override
            public void onClick(int index, WBRes res) {
                if (listener != null)
                    listener.onStickerClick(res, index);
            }
        });
        thumbAdapter = new StickerGroupAdapter(context, groups);
        recyclerView.setAdapter(thumbAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, HORIZONTAL, false));

        thumbAdapter.setOnItemClickListener(new StickerGroupAdapter.OnItemClickListener() {

            @Override
            public void onClick(int number) {
                // Numbers past the last group are ignored. A group's first page is the sum of the
                // earlier groups' counts; with {2,3,1}, group 2 starts at page 5. Passing false
                // jumps there without scrolling.
                if (number < groups.size()) {
                    int currentPos = 0;
                    for (int i = 0; i < number; i++) {
                        currentPos += stickerManager.getGroupPageCounts()[i];
                    }
                    viewPager.setCurrentItem(currentPos, false);
                }
            }
        });

        // The page counts are set before the pager is attached; refresh and selectByUniqid keep
        // the same order.
        indicator.setGroup_pagerscount(pageCounts);
        indicator.setViewPager(viewPager);
    }

    public void initViews() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_stickers_bar, this, true);
        cancelView = findViewById(R.id.vCancel);
        cancelView.setOnClickListener(this);
        sureView = findViewById(R.id.vSure);
        sureView.setOnClickListener(this);
        titleText = (TextView) findViewById(R.id.header_title);
        titleText.setText(R.string.stickers);
        viewPager = (ViewPager) findViewById(R.id.viewpager_1);
        indicator = (CircleIndicator) findViewById(R.id.indicator);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview_1);

        moreButton = (FrameLayout) findViewById(R.id.more_stickers);
        moreButton.setOnClickListener(this);
    }

    /**
     * Rebuilds from freshly reloaded manager data and keeps the page stored in pagerAdapter.
     */
    public void refresh() {
        if (stickerManager == null) {
            stickerManager = StickersManager.getInstance(context);
        }
        // The manager reloads first, so the pages, the dots and the tabs all see the new groups.
        stickerManager.reload();
        pagerAdapter.refreshData();
        groups = stickerManager.getGroups();
        pageCounts = stickerManager.getGroupPageCounts();
        thumbAdapter.refreshData(groups);
        // Only notifies the stored page's grid while that index is still in range.
        if(pagerAdapter.getAdpter_pos() < pagerAdapter.getmAdapters().size()){
            ((StickerGridAdapter) pagerAdapter.getmAdapters().get(pagerAdapter.getAdpter_pos())).notifyDataSetChanged();
        }
        // Setting the adapter again makes the pager rebuild its pages for the new data; the stored
        // page is then restored.
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(pagerAdapter.getAdpter_pos());
        indicator.setGroup_pagerscount(stickerManager.getGroupPageCounts());
        indicator.setViewPager(viewPager);
        ((StickerGridAdapter) pagerAdapter.getmAdapters().get(0)).setOnStickerClickListener(new StickerGridAdapter.OnStickerClickListener() {

            @Override
            public void onGroupClick(GroupRes groupRes, int index) {
                if(listener != null)
                {
                    listener.onGroupSelected(groupRes,thumbAdapter.getSelectedPos());
                }
            }

            @Override
            public void onClick(int index,  WBRes res) {
                if (listener != null)
                    listener.onStickerClick(res, index);
            }
        });

    }

    /**
     * Uses the manager's current data without reloading it. A null, empty or unknown uniqid
     * selects group 0 and page 0. With groups [a,b,c], counts {2,3,1} and uniqid "c", pos is 2 and
     * the page is 2 + 3 = 5. Any exception is printed and swallowed, leaving whatever steps
     * already ran.
     */
    public void selectByUniqid(String uniqid) {
        try {
            pagerAdapter.refreshData();
            indicator.setGroup_pagerscount(stickerManager.getGroupPageCounts());
            pageCounts = stickerManager.getGroupPageCounts();
            groups = stickerManager.getGroups();
            thumbAdapter.refreshData(groups);
            viewPager.setAdapter(pagerAdapter);
            int pos = 0;
            if (uniqid != null && !uniqid.isEmpty()) {

                for (pos = 0; pos < stickerManager.getGroups().size(); pos++) {
                    if (((GroupRes) stickerManager.getGroups().get(pos)).getUniqid().equals(uniqid)) {
                        break;
                    }
                }
                if (pos >= stickerManager.getGroups().size()) {
                    pos = 0;
                }
            }
            int currentPos = 0;
            if(pos > 0)
            {
                for (int i = 0;i < pos;i++){
                    currentPos = currentPos + stickerManager.getGroupPageCounts()[i];
                }
            }

            thumbAdapter.setSelectedPos(pos);
            recyclerView.scrollToPosition(pos);

            pagerAdapter.setAdpter_pos(currentPos);
            viewPager.setCurrentItem(pagerAdapter.getAdpter_pos());
            indicator.setViewPager(viewPager);

            ((StickerGridAdapter) pagerAdapter.getmAdapters().get(0)).setOnStickerClickListener(new StickerGridAdapter.OnStickerClickListener() {

                @Override
                public void onGroupClick(GroupRes groupRes, int index) {
                    if(listener != null)
                    {
                        listener.onGroupSelected(groupRes,thumbAdapter.getSelectedPos());
                    }
                }

                @Override
                public void onClick(int index, WBRes res) {
                    if (listener != null)
                        listener.onStickerClick(res, index);
                }
            });

        } catch (Exception ee) {
            ee.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Cancel and confirm both report onStickersClose.
        if (id == R.id.vCancel || id == R.id.vSure) {
            if (listener != null)
                listener.onStickersClose();
        } else if (id == R.id.more_stickers) {
            if (listener != null)
                listener.onStickersMoreClick();
        }
    }

    /**
     * onGroupSelected gets the thumbnail strip's selected position; onStickerClick gets the
     * sticker's index in its grid.
     */
    public interface OnStickerActionListener {

        void onStickersClose();

        void onStickersMoreClick();

        void onStickerClick(WBRes res, int index);

        void onGroupSelected(GroupRes groupRes, int index);
    }

    public void setOnStickerItemClickListener(OnStickerActionListener listener) {
        this.listener = listener;
    }
}
