/*
 * Bottom bar for sticker groups: a horizontal RecyclerView of group tabs above a ViewPager with
 * one grid page per group, both fed from the CollageStickersManager singleton. The view is its own
 * LifecycleOwner so it can observe the manager's two streams. Each update re-reads the bar list
 * and rebuilds both adapters on the UI thread, and a message update also selects a given group.
 * Grid clicks, download requests and progress show/hide go to one onStickerItemClickListener.
 * dispose detaches the observers, marks the lifecycle destroyed and releases the adapters.
 */
package com.bramerel.suit.collage.widget.sticker_online;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bramerel.suit.collage.R;
import com.bramerel.suit.collage.widget.frame.WrapContentLinearLayoutManager;
import com.bramerel.suit.collage.widget.sticker_online.scrollviewPager.CollageStickerGridViewAdapter;
import com.bramerel.suit.collage.widget.sticker_online.scrollviewPager.CollageStickerGroupRes;
import com.bramerel.suit.collage.widget.sticker_online.scrollviewPager.CollageStickerGroupViewAdapter;
import com.bramerel.suit.collage.widget.sticker_online.scrollviewPager.CollageStickerPagerAdapter;

import java.util.List;

import org.obvivex.sysresource.resource.WBRes;

public class CollageViewStickerBarView extends LinearLayout implements View.OnClickListener, LifecycleOwner {
    private Context mContext;

    private View vSure;

    private ViewPager viewpager_1;
    private RecyclerView recyclerview_1;
    private CollageStickerPagerAdapter mPagerAdapter;
    private CollageStickerGroupViewAdapter mGroupViewAdapter;
    /**
     * Groups currently shown; replaced on each manager update and read by the tab click handler.
     */
    private List<CollageStickerGroupRes> list_groups;

    private FrameLayout more_stickers;
    private onStickerItemClickListener mListener;

    public CollageViewStickerBarView(Context context) {
        super(context);
        mContext = context;
        // Asks the manager to load its data before the views exist; results arrive later through
        // the observers registered in initData.
        CollageStickersManager.getInstance(mContext).getData(mContext);
        initView();
        initData();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.bg_sure) {
            if (mListener != null) {
                mListener.onStickersClose();
            }
        } else if (id == R.id.more_stickers) {
            if (mListener != null) {
                mListener.onStickersMoreClick();
            }
        }
    }

    public void dispose() {
        try {
            // Removes both observers and clears the manager's data. Failures are ignored, so the
            // adapters below are still disposed.
            CollageStickersManager.getInstance(mContext).removeObserver(this);
            CollageStickersManager.getInstance(mContext).removeObserverBar(this);
            CollageStickersManager.getInstance(mContext).cleanData();
        } catch (Exception ex) {

        }
        try {
            // Ends this owner's lifecycle, which initData had moved to STARTED.
            mLifecycleRegistry.setCurrentState(Lifecycle.State.DESTROYED);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        if (mPagerAdapter != null) {
            mPagerAdapter.dispose();
            mPagerAdapter = null;
        }
        if (mGroupViewAdapter != null) {
            mGroupViewAdapter.dispose();
            mGroupViewAdapter = null;
        }
    }

    public void setOnStickerItemClickListener(onStickerItemClickListener listener) {
        mListener = listener;
    }

    public interface onStickerItemClickListener {
        void onStickerItemClicked(WBRes res, int position, String sticker_remove_name);

        void onStickerDownload(CollageStickerGroupRes res, int position);

        void hideDownloading();

        void showDownloading();

        void onStickersMoreClick();

        void onStickersClose();
    }

    /**
     * The field initializer runs before the constructor body, so the registry exists before
     * initData moves it to STARTED.
     */
    private LifecycleRegistry mLifecycleRegistry = new LifecycleRegistry(this);

    @Override
    public Lifecycle getLifecycle() {
        return mLifecycleRegistry;
    }

    public void initData() {
        try {
            // Drops any earlier bar observer, so calling initData again does not register it
            // twice.
            CollageStickersManager.getInstance(mContext).removeObserverBar(this);
        } catch (Exception ex) {

        }
        try {
            // STARTED makes this owner count as active for lifecycle-aware observers.
            mLifecycleRegistry.setCurrentState(Lifecycle.State.STARTED);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        CollageStickersManager.getInstance(mContext).observe(this, new Observer<CollageStickersManager.StickerManagerData>() {

            @Override
            public void onChanged(CollageStickersManager.StickerManagerData data) {
                // Posting through a view runs the rebuild on the UI thread.
                more_stickers.post(new Runnable() {
                    @Override
                    public void run() {
                        list_groups = CollageStickersManager.getInstance(mContext).getBarResList();
                        initDataOp();
                    }
                });
            }
        });
        CollageStickersManager.getInstance(mContext).observeBar(this, new Observer<CollageStickersManager.StickerManagerDataWithMsg>() {
            @Override
            public void onChanged(CollageStickersManager.StickerManagerDataWithMsg stickerManagerData) {
                // A what of -1 names no group to select and is ignored.
                if (stickerManagerData == null) {
                    return;
                }
                if (stickerManagerData.what == -1) {
                    return;
                }
                // useCount is stored on the delivered data object, so only the first delivery of a
                // given object rebuilds and jumps. A second delivery of the same object raises it
                // to 2 and returns.
                stickerManagerData.useCount = stickerManagerData.useCount + 1;
                if (stickerManagerData.useCount > 1) {
                    return;
                }
                more_stickers.post(new Runnable() {
                    @Override
                    public void run() {
                        list_groups = CollageStickersManager.getInstance(mContext).getBarResList();
                        initDataOp();
                        int pos = stickerManagerData.what;
                        try {
                            if (viewpager_1 != null) {
                                // The second post lets the pager take the new adapter before the
                                // selection is applied.
                                viewpager_1.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            if (mGroupViewAdapter != null) {
                                                if (recyclerview_1 != null) {
                                                    mGroupViewAdapter.setSelectedPos(pos);
                                                    recyclerview_1.scrollToPosition(pos);
                                                }
                                            }
                                            if (list_groups != null && pos < list_groups.size()) {
                                                if (viewpager_1 != null) {
                                                    // pos must be below the group count to switch pages;
                                                    // false switches without the scroll animation.
                                                    viewpager_1.setCurrentItem(pos, false);
                                                }
                                            }
                                        } catch (Exception ex) {

                                        }
                                    }
                                });
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                    }
                });
            }
        });
    }

    void initDataOp() {
        // A null or empty list rebuilds nothing, so the previous adapters stay in place.
        if (list_groups == null || list_groups.size() < 1) {
            return;
        }
        // The old adapter is disposed only after the new one is attached, so the pager never holds
        // a disposed adapter.
        CollageStickerPagerAdapter oldPagerAdapter = mPagerAdapter;
        mPagerAdapter = new CollageStickerPagerAdapter(mContext, list_groups);
        viewpager_1.setAdapter(mPagerAdapter);
        if (oldPagerAdapter != null) {
            oldPagerAdapter.dispose();
        }
        // Keeps two pages on each side of the current one in memory.
        viewpager_1.setOffscreenPageLimit(2);
        // Clears the listener from the previous rebuild, so a page change is not handled once per
        // rebuild.
        viewpager_1.clearOnPageChangeListeners();
        viewpager_1.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(final int i) {
                if (mPagerAdapter == null || mPagerAdapter.getmAdapters() == null) {
                    return;
                }
                try {
                    mPagerAdapter.setAdpter_pos(i);
                    // Grid adapters are indexed like list_groups, one per page. This handler
                    // attaches a page's grid listener when that page is selected.
                    CollageStickerGridViewAdapter gri = mPagerAdapter.getmAdapters().get(i);
                    gri.setOnGridViewItemClikListener(new CollageStickerGridViewAdapter.onGridViewItemClikListener() {
                        @Override
                        public void onClick(int j, WBRes res, final String sticker_remove_name) {
                            if (mListener != null) {
                                mListener.onStickerItemClicked(res, j, sticker_remove_name);
                            }
                        }

                        @Override
                        public void showDownloading() {
                            if (mListener != null) {
                                mListener.showDownloading();
                            }
                        }

                        @Override
                        public void hideDownloaing() {
                            if (mListener != null) {
                                mListener.hideDownloading();
                            }
                        }

                        @Override
                        public void onLineDownload(CollageStickerGroupRes res, int position) {
                            if (mListener != null) {
                                // Reports the selected tab position rather than the grid's
                                // position argument, so the caller receives the group index.
                                mListener.onStickerDownload(res, mGroupViewAdapter.getSelectedPos());
                            }
                        }
                    });
                    mGroupViewAdapter.setSelectedPos(i);
                    recyclerview_1.scrollToPosition(i);
                } catch (Exception ex) {

                }

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // ViewPager does not call onPageSelected for the initial page, so page 0 gets its grid
        // listener here directly. The check above guarantees at least one group.
        CollageStickerGridViewAdapter gri = mPagerAdapter.getmAdapters().get(0);
        gri.setOnGridViewItemClikListener(new CollageStickerGridViewAdapter.onGridViewItemClikListener() {
            @Override
            public void onClick(int j, WBRes res, String sticker_remove_name) {
                if (mListener != null) {
                    mListener.onStickerItemClicked(res, j, sticker_remove_name);
                }
            }

            @Override
            public void showDownloading() {
                if (mListener != null) {
                    mListener.showDownloading();
                }
            }

            @Override
            public void hideDownloaing() {
                if (mListener != null) {
                    mListener.hideDownloading();
                }
            }

            @Override
            public void onLineDownload(CollageStickerGroupRes res, int position) {
                if (mListener != null) {
                    mListener.onStickerDownload(res, mGroupViewAdapter.getSelectedPos());
                }
            }

        });

        CollageStickerGroupViewAdapter oldGroupViewAdapter = mGroupViewAdapter;
        mGroupViewAdapter = new CollageStickerGroupViewAdapter(mContext, list_groups);
        recyclerview_1.setAdapter(mGroupViewAdapter);
        if (oldGroupViewAdapter != null) {
            oldGroupViewAdapter.dispose();
        }
        // The layout manager is set again on every rebuild: horizontal and not reversed.
        recyclerview_1.setLayoutManager(new WrapContentLinearLayoutManager(mContext,
                RecyclerView.HORIZONTAL, false));
        mGroupViewAdapter.setOnGroupItemClikListener(new CollageStickerGroupViewAdapter.onGroupItemClikListener() {
            @Override
            public void onClick(int i) {
                // Tab clicks beyond the group count are ignored. Otherwise the pager jumps, which
                // fires onPageSelected when the page changes and updates the tab highlight.
                if (i < list_groups.size()) {
                    viewpager_1.setCurrentItem(i, false);
                }
            }
        });
    }

    public void initView() {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot true adds the inflated layout as children of this LinearLayout.
        inflater.inflate(R.layout.collage_stickers_bar, this, true);

        vSure = (View) findViewById(R.id.bg_sure);
        vSure.setOnClickListener(this);

        viewpager_1 = (ViewPager) findViewById(R.id.viewpager_1);
        recyclerview_1 = (RecyclerView) findViewById(R.id.recyclerview_1);
        more_stickers = (FrameLayout) findViewById(R.id.more_stickers);
        more_stickers.setOnClickListener(this);
    }
}
