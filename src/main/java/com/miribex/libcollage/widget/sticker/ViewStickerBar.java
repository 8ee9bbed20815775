/*
 * Builds a sticker picker: a horizontal list of sticker groups loaded from the online store
 * resource list named "sticker", and below it a paged grid of the chosen group's stickers with a
 * circle page indicator. The constructor loads the group data, fills the group list and shows
 * group 0. Each group click marks that group and replaces the pager adapter with one for the new
 * group. Sticker taps arrive through StickerSelectListener and go on to a single
 * StickerClickListener with an empty path, and the host context must be a FragmentActivityTemplate
 * because the pager adapter is built from its fragment manager.
 */
package com.miribex.libcollage.widget.sticker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import androidx.viewpager.widget.ViewPager;

import com.miribex.libcollage.CollageConfig;
import com.miribex.libcollage.R;

import org.obvivex.sysutillib.activity.FragmentActivityTemplate;
import org.obvivex.lib.onlinestore.resource.OnlineStoreResManager;
import org.obvivex.sysresource.resource.WBRes;
import com.miribex.lib.resource.manager.WBManager;
import org.obvivex.lib.resource.widget.ResListAdapter;
import org.obvivex.lib.resource.widget.WBHorizontalListView;
import org.obvivex.viewpagerindicator.CirclePageIndicator;
import org.obvivex.viewpagerindicator.PageIndicator;

public class ViewStickerBar extends FrameLayout implements AdapterView.OnItemClickListener {
    Context context;
    StickerGroupData groupData;
    PageIndicator pageIndicator;
    ViewPager viewPager;
    StickerPagerAdapter pagerAdapter;
    private WBHorizontalListView groupListView;
    ResListAdapter groupAdapter;
    View backButton;
    View moreButton;
    private StickerClickListener stickerListener;

    public ViewStickerBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater =
                (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.collage_view_selector_sticker, this, true);
        CollageConfig.init(getContext());

        viewPager = (ViewPager) findViewById(R.id.pager);
        pageIndicator = (CirclePageIndicator) findViewById(R.id.indicator);

        this.context = context;

        // The list is initialised before getResList reads it; the public setStickerGroupAdapter
        // repeats the same pair.
        OnlineStoreResManager.initResList(getContext(), "sticker");
        groupData = new StickerGroupData(context, 0, OnlineStoreResManager.getResList("sticker"));

        groupListView = (WBHorizontalListView) findViewById(R.id.horizontalListView1);
        groupListView.setOnItemClickListener(this);

        backButton = this.findViewById(R.id.vBack);
        // The back and more actions each have two views, a container and an image, and both fire
        // the same callback.
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (stickerListener != null) {
                    stickerListener.onBackClick();
                }
            }
        });
        View backImage = findViewById(R.id.image_back);
        backImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (stickerListener != null) {
                    stickerListener.onBackClick();
                }
            }
        });

        moreButton = this.findViewById(R.id.vMore);
        moreButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (stickerListener != null) {
                    stickerListener.onMoreClick();
                }
            }
        });
        View moreImage = findViewById(R.id.image_more);
        moreImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (stickerListener != null) {
                    stickerListener.onMoreClick();
                }
            }
        });

        // The new-resource badge is set only here, once, when the view is constructed.
        if (OnlineStoreResManager.hasNewRes("sticker")) {
            findViewById(R.id.image_new).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.image_new).setVisibility(View.INVISIBLE);
        }

        setStickerGroupAdapter(groupData);
        // Starts on the first group.
        setStickerAdapter(0);
    }

    /**
     * The cast throws ClassCastException if the view is hosted by any other context type.
     */
    private FragmentActivityTemplate getMyContext() {
        return (FragmentActivityTemplate) getContext();
    }

    private void setStickerAdapter(int groupNo) {
        // The old adapter is unhooked and released before its replacement is made, so stickers
        // from the previous group can no longer report clicks.
        if (pagerAdapter != null) {
            pagerAdapter.setOnStickerClickListener(null);
            pagerAdapter.release();
            pagerAdapter = null;
        }
        pagerAdapter = new StickerPagerAdapter(getMyContext().getSupportFragmentManager(), getMyContext(), groupNo);
        pagerAdapter.setOnStickerClickListener(new StickerSelectListener());
        viewPager.setAdapter(pagerAdapter);
        // The indicator is rebound and reset to page 0 because the new adapter starts from its
        // first page and may have a different page count.
        pageIndicator.setViewPager(viewPager);
        pageIndicator.setCurrentItem(0);
        pageIndicator.notifyDataSetChanged();
    }

    /**
     * Only the first call builds the list; while an adapter exists later calls return at once. The
     * sizes given to setItemSize here differ from those in the public overload.
     */
    private void setStickerGroupAdapter(WBManager resourceProvider) {
        if (groupAdapter != null) {
            return;
        }
        int count = resourceProvider.getCount();
        WBRes[] res = new WBRes[count];
        for (int i = 0; i < count; i++) {
            res[i] = resourceProvider.getRes(i);
        }

        groupAdapter = new ResListAdapter(getContext(), res);
        groupAdapter.setItemSize(50, 60, 40);
        groupListView.setAdapter(groupAdapter);
        groupListView.setOnItemClickListener(this);
    }

    /**
     * The clicked position is passed straight through as the group number for the new pager
     * adapter.
     */
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ResListAdapter adapter = (ResListAdapter) groupListView.getAdapter();
        adapter.setSelectPosition(position);
        setStickerAdapter(position);
    }

    public void setStickerOnClickListener(StickerClickListener listener) {
        stickerListener = listener;
    }

    public interface StickerClickListener {
        void onStickerSelected(WBRes res, String path);

        void onBackClick();

        void onMoreClick();
    }

    public class StickerSelectListener implements StickerGridFragment.OnStickerClickListener {
        @Override
        public void onStickerClick(WBRes res, int groupNo) {
            if (stickerListener != null) {
                // The path passed on is always an empty string, and groupNo is not forwarded.
                stickerListener.onStickerSelected(res, "");
            }
        }
    }

    /**
     * Reloads the store list and rebuilds the group list, disposing the old adapter first; the
     * sticker pager is left on whatever group it was showing.
     */
    public void setStickerGroupAdapter() {
        if (groupAdapter != null) {
            groupAdapter.dispose();
            groupAdapter = null;
        }

        OnlineStoreResManager.initResList(getContext(), "sticker");
        groupData = new StickerGroupData(context, 0, OnlineStoreResManager.getResList("sticker"));

        if (groupAdapter != null) {
            return;
        }
        int count = groupData.getCount();
        WBRes[] res = new WBRes[count];
        for (int i = 0; i < count; i++) {
            res[i] = groupData.getRes(i);
        }

        groupAdapter = new ResListAdapter(getContext(), res);
        groupAdapter.setItemSize(50, 46, 46);
        groupListView.setAdapter(groupAdapter);
        groupListView.setOnItemClickListener(this);

    }


}
