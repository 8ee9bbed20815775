/*
 * Builds a sticker picker panel from layout_sticker_select: paged sticker grids covering every
 * group, a dot indicator, and a horizontal tab list built from the same groups. Groups and their
 * page counts come from the shared MaterialHelper. A page index maps to a group by adding up the
 * page counts of the groups before it. Clicks on stickers, tabs, apply and close go to the
 * StickerItemListener set by the owner, and selectSticker and refresh rebuild the pages after the
 * group list changes.
 */
package com.miribex.styleinstamirror.widget.nt;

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
import com.miribex.styleinstamirror.widget.nt.scrollviewPager.CircleIndicator;
import com.miribex.styleinstamirror.widget.nt.scrollviewPager.GroupRes;
import com.miribex.styleinstamirror.widget.nt.scrollviewPager.GroupTabAdapter;
import com.miribex.styleinstamirror.widget.nt.util.MaterialHelper;

import java.util.List;

import org.obvivex.sysresource.resource.WBRes;

public class ViewStickerBarView extends LinearLayout implements View.OnClickListener {
    private View backButton;
    private View closeButton;
    private TextView titleText;
    private ViewPager viewPager;
    private CircleIndicator indicator;
    private RecyclerView groupList;
    private FrameLayout applyButton;

    private Context context;
    private MaterialHelper stickerManager;
    private List<GroupRes> groups;
    private com.miribex.styleinstamirror.widget.nt.scrollviewPager.StickerPagerAdapter pagerAdapter;
    private GroupTabAdapter groupAdapter;
    /**
     * Pages per group, in group order; adding the entries before a group gives its first page
     * index.
     */
    private int[] groupCounts;

    /**
     * Callbacks to the owner; onGroupSelected receives the tab adapter's selected position, not
     * the index reported by the page.
     */
    public interface StickerItemListener {
        public void onItemSelected(WBRes status, int totalPos);
        public void onCloseClicked();
        public void onApplyClicked();
        public void onGroupSelected(GroupRes group, int countPage);
    }

    private StickerItemListener itemListener;

    public void setOnStickerItemClickListener(StickerItemListener l) {
        this.itemListener = l;
    }

    public ViewStickerBarView(Context context) {
        super(context);
        this.context = context;
        // findViews must come first, since setupViews attaches adapters to the views it looks up.
        stickerManager = MaterialHelper.getInstance(context);
        findViews();
        setupViews();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case  R.id.sticker_button_apply:{
                if (this.itemListener != null) {
                    itemListener.onApplyClicked();
                }
            }
            break;
            // The back text and the close button both report onCloseClicked.
            case R.id.sticker_backButtonText:
            case R.id.sticker_apply_close_button: {
                if (this.itemListener != null) {
                    itemListener.onCloseClicked();
                }
            }
            break;
            default:
                break;
        }
    }

    /**
     * Rebuilds the pages and jumps to the first page of the group whose unique id matches; a null,
     * empty or unknown id selects the first group. Any exception is printed and ignored, leaving
     * the panel as far as it got.
     */
    public void selectSticker(String strUniqueID) {
        try {
            pagerAdapter.rebuildPages();
            indicator.setGroup_pagerscount(stickerManager.getGroupPageCounts());
            groupCounts = stickerManager.getGroupPageCounts();
            viewPager.setAdapter(pagerAdapter);

            int tempGroupIndex = 0;
            if(strUniqueID != null && !strUniqueID.isEmpty()){
                for(tempGroupIndex = 0;tempGroupIndex < stickerManager.getGroups().size();tempGroupIndex++){
                    if(((GroupRes) stickerManager.getGroups().get(tempGroupIndex)).getUniqueId().equals(strUniqueID)){
                        break;
                    }
                }
                // When no id matches, the search loop runs to the end, so the index falls back to
                // group 0.
                if(tempGroupIndex >= stickerManager.getGroups().size()){
                    tempGroupIndex = 0;
                }
            }


            int groupIndex = tempGroupIndex;
            int pages = 0;
            // Start page of the chosen group: with page counts [2, 3, 1] and group 2 this is 2 + 3
            // = 5.
            if(groupIndex > 0){
                for(int i = 0;i< groupIndex ;i++){
                    pages += stickerManager.getGroupPageCounts()[i];
                }
            }
            groupAdapter.setSelectedPosition(groupIndex);
            groupList.scrollToPosition(groupIndex);

            pagerAdapter.setCurrentPage(pages);
            viewPager.setCurrentItem(pagerAdapter.getCurrentPage());
            indicator.setViewPager(viewPager);

            ((com.miribex.styleinstamirror.widget.nt.scrollviewPager.StickerGridPageAdapter)pagerAdapter.getPageAdapters().get(0)).setOnStickerClickListener(new com.miribex.styleinstamirror.widget.nt.scrollviewPager.StickerGridPageAdapter.OnStickerClickListener() {
                @Override
                public void onStickerClicked(int sel, WBRes res) {
                    if(itemListener != null)
                        itemListener.onItemSelected(res, sel);
                }

                @Override
                public void onGroupClicked(GroupRes res,int groupIndex) {
                    if (itemListener != null)
                        itemListener.onGroupSelected(res,groupAdapter.getSelectedPosition());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setupViews() {
        groups = stickerManager.getGroups();
        groupCounts = stickerManager.getGroupPageCounts();
        pagerAdapter = new com.miribex.styleinstamirror.widget.nt.scrollviewPager.StickerPagerAdapter(context, groups);
        viewPager.setAdapter(pagerAdapter);
        // Keeps every page alive beside the current one, so pages are not rebuilt while swiping.
        viewPager.setOffscreenPageLimit(pagerAdapter.getCount() - 1);
        // ViewPager does not call onPageSelected for the page shown first, which is why page 0
        // gets its listener outside this callback.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int arg0) {

                // release sets the adapter to null, so a page event after it does nothing.
                if (pagerAdapter == null || pagerAdapter.getPageAdapters() == null) return;
                // Each page adapter keeps its own sticker listener, which is set when that page
                // becomes current.
                pagerAdapter.setCurrentPage(arg0);
                ((com.miribex.styleinstamirror.widget.nt.scrollviewPager.StickerGridPageAdapter) pagerAdapter.getPageAdapters().get(arg0)).setOnStickerClickListener(new com.miribex.styleinstamirror.widget.nt.scrollviewPager.StickerGridPageAdapter.OnStickerClickListener() {
                    @Override
                    public void onStickerClicked(int sel, WBRes res) {
                        if (itemListener != null)
                            itemListener.onItemSelected(res, sel);
                    }
                    @Override
                    public void onGroupClicked(GroupRes res,int groupIndex) {
                        if (itemListener != null)
                            itemListener.onGroupSelected(res,groupAdapter.getSelectedPosition());
                    }
                });
                // find the group that owns the selected page
                int i = 0, count = 0;
                // Example with counts [2, 3, 1]: page 3 gives count 2 (3 - 2 = 1, keep going),
                // then 5 (3 - 5 < 0), so group 1 is selected. A page beyond the total leaves i
                // equal to the number of groups.
                for (; i < groupCounts.length; i++) {
                    count += groupCounts[i];
                    if ((arg0 - count) < 0) {
                        break;
                    }
                }
                groupAdapter.setSelectedPosition(i);
                groupList.scrollToPosition(i);

            }

        });
        ((com.miribex.styleinstamirror.widget.nt.scrollviewPager.StickerGridPageAdapter) pagerAdapter.getPageAdapters().get(0)).setOnStickerClickListener(new com.miribex.styleinstamirror.widget.nt.scrollviewPager.StickerGridPageAdapter.OnStickerClickListener() {
            @Override
            public void onStickerClicked(int sel, WBRes res) {
                if (itemListener != null)
                    itemListener.onItemSelected(res, sel);
            }
            @Override
            public void onGroupClicked(GroupRes res,int groupIndex) {
                if (itemListener != null)
                    itemListener.onGroupSelected(res, groupAdapter.getSelectedPosition());
            }
        });
        groupAdapter = new GroupTabAdapter(context, groups);
        groupList.setAdapter(groupAdapter);
        groupList.setLayoutManager(new LinearLayoutManager(context,LinearLayoutManager.HORIZONTAL,false));
        groupAdapter.setOnTabClickListener(new GroupTabAdapter.OnTabClickListener() {
            @Override
            public void onTabClicked(int item) {
                // Jumps without animation to the tapped group's first page; with counts [2, 3, 1],
                // tab 2 goes to page 5. An item beyond the group list is ignored.
                if (item < groups.size()) {
                    int index = 0;
                    for (int i = 0; i < item; i++) {
                        index += stickerManager.getGroupPageCounts()[i];
                    }
                    viewPager.setCurrentItem(index,false);
                }
            }
        });
        indicator.setGroup_pagerscount(groupCounts);
        indicator.setViewPager(viewPager);
    }

    public void findViews() {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_sticker_select, this, true);

        backButton = (View) findViewById(R.id.sticker_backButtonText);
        backButton.setOnClickListener(this);

        closeButton = (View) findViewById(R.id.sticker_apply_close_button);
        closeButton.setOnClickListener(this);

        titleText = (TextView) findViewById(R.id.home_title_text);
        titleText.setText(R.string.sticker);

        viewPager = (ViewPager) findViewById(R.id.layout_select_sticker_pager);
        indicator = (CircleIndicator) findViewById(R.id.view_dot);

        groupList = (RecyclerView) findViewById(R.id.sticker_recyclerView);
        applyButton = (FrameLayout) findViewById(R.id.sticker_button_apply);
        applyButton.setOnClickListener(this);
    }

    /**
     * Reloads the groups and rebuilds the pages while keeping the current page index. The index is
     * checked against the new page list before notifying, because that list may have shrunk.
     */
    public void refresh() {

        if (stickerManager == null) {
            stickerManager = MaterialHelper.getInstance(context);
        }
        stickerManager.reloadGroups();
        pagerAdapter.rebuildPages();
        groupCounts = stickerManager.getGroupPageCounts();
        if (pagerAdapter.getCurrentPage() < pagerAdapter.getPageAdapters().size()) {
            ((com.miribex.styleinstamirror.widget.nt.scrollviewPager.StickerGridPageAdapter) pagerAdapter.getPageAdapters().get(pagerAdapter.getCurrentPage())).notifyDataSetChanged();
        }

        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(pagerAdapter.getCurrentPage());
        indicator.setGroup_pagerscount(stickerManager.getGroupPageCounts());
        indicator.setViewPager(viewPager);

        ((com.miribex.styleinstamirror.widget.nt.scrollviewPager.StickerGridPageAdapter) pagerAdapter.getPageAdapters().get(0)).setOnStickerClickListener(new com.miribex.styleinstamirror.widget.nt.scrollviewPager.StickerGridPageAdapter.OnStickerClickListener() {
            @Override
            public void onStickerClicked(int sel, WBRes res) {
                if (itemListener != null)
                    itemListener.onItemSelected(res, sel);
            }

            @Override
            public void onGroupClicked(GroupRes res,int groupIndex) {
                if (itemListener != null)
                    itemListener.onGroupSelected(res, groupAdapter.getSelectedPosition());
            }
        });

    }

    /**
     * Frees and drops both adapters; refresh uses pagerAdapter without a null check, so it must
     * not run after this.
     */
    public void release() {
        if (pagerAdapter != null) {
            pagerAdapter.release();
            pagerAdapter = null;
        }
        if (groupAdapter != null) {
            groupAdapter.release();
            groupAdapter = null;
        }
    }
}
