/*
 * Shows the sticker library as a two-column staggered grid and opens
 * CollageOnlineStickerDownloadView for a tapped group. onCreateView reads the "mode", "init_index"
 * and "group_name" arguments, finds the views, then registers two observers on the shared
 * CollageStickersManager. The first rebuilds the whole list on each data change, or starts one
 * network fetch while the net list is empty. The second redraws a single row when a message
 * arrives. The positions array, filled by the first observer, maps each group to its adapter row,
 * and handleStickerJumpName uses it to choose the row to scroll to; onDestroyView removes both
 * observers.
 */
package com.bramerel.suit.collage.widget.sticker_online.online;

import c8.PreferenceHelper;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import util.ScreenUtil;

import com.bramerel.suit.collage.R;
import com.bramerel.suit.collage.widget.sticker_online.CollageStickersManager;
import com.bramerel.suit.collage.widget.sticker_online.scrollviewPager.CollageStickerGroupRes;

import java.util.Date;
import java.util.List;

public class LibCollageStickersFragment extends Fragment implements View.OnClickListener {
    public interface onLineDataLoadListener {
        void onLoaded();
        void onLoadFail();
    }

    /**
     * Request code for the mode 1 launch, so the hosting activity can recognise the result when it
     * comes back.
     */
    public static final int DOWNLOAD_VIEW_APPLY = 0x110;
    /**
     * Pads every cell except adapter position 0 by the same amount on all four sides.
     */
    public class SpacesItemDecoration extends RecyclerView.ItemDecoration {

        private int space;

        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {
            // Position 0 gets no padding. With space 10 px, every later cell gets 10 px per side,
            // so two neighbouring cells sit 20 px apart.
            if (parent.getChildLayoutPosition(view) >= 1) {
                outRect.left = space;
                outRect.top = space;
                outRect.right = space;
                outRect.bottom = space;
            }
        }
    }
    private ProgressBar to_online_progress;
    private RecyclerView content_list;
    private Context mContext = null;
    private LibCollageStickersAdapter mLibStickersAdapter = null;
    private List<CollageStickerGroupRes> groups;
    private List<CollageStickerGroupRes> stickers;
    /**
     * Chooses what a group tap does: 1 launches for a result through the activity, 2 starts the
     * screen directly, and any other value does nothing.
     */
    private int mode = 1;
    private int mInitedSelectIndex = 0;
    private String stickerJumpName = "";
    /**
     * Stays -1 (no scroll) unless a group's name equals stickerJumpName; once set it is kept and
     * applied on every later rebuild.
     */
    private int jumpPosition = -1;
    private int mScreenW = 0;
    int[] positions;
    /**
     * Makes getOnlineData run at most once per fragment instance, even if the manager keeps
     * reporting an empty list.
     */
    private boolean alreadyNet = false;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.activity_stickers_lib, container, false);
        Bundle bundle = getArguments();
        // Needs an arguments Bundle. When keys are missing, mode falls back to 1, init_index to 0
        // and group_name to null, which handleStickerJumpName treats as no jump.
        mode = bundle.getInt("mode",1);
        mInitedSelectIndex = bundle.getInt("init_index");
        stickerJumpName= bundle.getString("group_name");
        mContext = getActivity();
        mScreenW = ScreenUtil.getScreenWidth(mContext);
        // initView must run before initData, because the observer writes to to_online_progress and
        // content_list.
        initView(root);
        initData();
        return root;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            // Both registrations were made with this fragment as owner, so both are removed here;
            // any exception is ignored.
            CollageStickersManager.getInstance(mContext).removeObserver(this);
            CollageStickersManager.getInstance(mContext).removeObserverLib(this);
        } catch (Exception e) {

        }
    }

    void initData() {
        CollageStickersManager.getInstance(mContext).observe(this, new Observer<CollageStickersManager.StickerManagerData>() {
            @Override
            public void onChanged(final CollageStickersManager.StickerManagerData data) {
                try {
                    groups = CollageStickersManager.getInstance(mContext).getGroupResList();
                    if (groups == null) return;

                    // Adapter position of each group's title row
                    positions = new int[groups.size()];
                    for (int i = 0; i < positions.length; i++) {
                        if (i == 0) {
                            positions[i] = 1;
                        } else {
                            // Each title row follows the previous group's title and its stickers.
                            // Groups of 3 and 5 stickers give positions 1, 1+3+1=5, then 5+5+1=11.
                            positions[i] = positions[i - 1] + groups.get(i - 1).getGroupresList().size() + 1;
                        }
                        // Runs after positions[i] is filled, because handleStickerJumpName reads
                        // that entry.
                        handleStickerJumpName(i, groups.get(i));
                    }
                    stickers = CollageStickersManager.getInstance(mContext).getNetResList();
                    if (stickers.size() <= 0) {//无数据的时候
                        // Only the first empty update shows the spinner and fetches; later empty
                        // updates just return and leave the spinner as it is.
                        if (!alreadyNet) {
                            alreadyNet = true;
                            to_online_progress.setVisibility(View.VISIBLE);
                            getOnlineData();
                        }
                        return;
                    }
                    to_online_progress.setVisibility(View.GONE);
                    // The layout manager and adapter are rebuilt on every non-empty update, and
                    // the jump scroll is applied again each time; the spacing is added once.
                    StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
                    content_list.setLayoutManager(layoutManager);
                    mLibStickersAdapter = new LibCollageStickersAdapter(mContext, groups,stickers);
                    content_list.setAdapter(mLibStickersAdapter);
                    if (content_list.getItemDecorationCount() == 0) content_list.addItemDecoration(new SpacesItemDecoration(ScreenUtil.dip2px(mContext, 5)));
                    if (jumpPosition != -1) {
                        layoutManager.scrollToPosition(jumpPosition);
                    }
                    mLibStickersAdapter.setOnStickerGroupItemClickListener(new LibCollageStickersAdapter.onStickerGroupItemClickListener() {
                        @Override
                        public void onItemClick(int position) {
                            if (mode == 1) {
                                Intent intent = new Intent(mContext, CollageOnlineStickerDownloadView.class);
                                intent.putExtra("group_order",position);
                                intent.putExtra("download_into",2);
                                intent.putExtra("init_page",mInitedSelectIndex);
                                // Launching through the activity sends the result to the
                                // activity's onActivityResult under DOWNLOAD_VIEW_APPLY, not to
                                // this fragment.
                                LibCollageStickersFragment.this.getActivity().startActivityForResult(intent, DOWNLOAD_VIEW_APPLY);
                            } else if (mode == 2) {
                                Intent intent = new Intent(mContext, CollageOnlineStickerDownloadView.class);
                                intent.putExtra("group_order",position);
                                intent.putExtra("download_into",3);
                                intent.putExtra("init_page",mInitedSelectIndex);
                                LibCollageStickersFragment.this.startActivity(intent);
                            }
                        }
                    });
                }catch (Exception e){

                }
            }

        });
        CollageStickersManager.getInstance(mContext).observeLib(this, new Observer<CollageStickersManager.StickerManagerDataWithMsg>() {
            @Override
            public void onChanged(CollageStickersManager.StickerManagerDataWithMsg stickerManagerDataWithMsg) {
                // A what of -1 means no row. Otherwise the index is shifted by one past adapter
                // row 0, so a what of 2 redraws row 3.
                if (stickerManagerDataWithMsg != null && stickerManagerDataWithMsg.what != -1 && mLibStickersAdapter != null) {
                    mLibStickersAdapter.notifyItemChanged(stickerManagerDataWithMsg.what + 1);
                }
            }
        });
    }

    /**
     * Does nothing when no jump name was given. If several groups share the name, the last match
     * wins.
     */
    private void handleStickerJumpName(int i,CollageStickerGroupRes group) {
        if (TextUtils.isEmpty(stickerJumpName)) return;
        if (stickerJumpName.equals(group.getName())) {
            jumpPosition = positions[i];
        }
    }

    void initView(View root) {
        to_online_progress = root.findViewById(R.id.to_online_progress);
        // Hidden until the first update finds no stickers.
        to_online_progress.setVisibility(View.GONE);
        content_list = root.findViewById(R.id.content_list);
    }

    public void getOnlineData() {
        CollageStickersManager.getInstance(mContext).getData(mContext);
    }

    /**
     * Stores the current time in epoch milliseconds, as a string, under "last_time_dy" in the
     * "rec_apps_onsticker" preferences.
     */
    private static void recordHaveRequestRec(Context context) {
        String time = String.valueOf(new Date().getTime());
        PreferenceHelper.setValue(context, "rec_apps_onsticker", "last_time_dy", time);
    }
}
