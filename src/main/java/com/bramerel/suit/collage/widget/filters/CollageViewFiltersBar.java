/*
 * Horizontal filter picker with two linked strips: the top strip lists filter groups and the lower
 * strip lists every filter of every group as one flat list. Tapping a group scrolls the lower
 * strip to that group's first filter, and tapping a filter highlights its group, passes it to the
 * listener and shows a seek bar set to the filter's mix. Both adapters share mFiltersManager,
 * contentList and the two layout managers, and translate between group indices and flat filter
 * indices by summing group sizes. The original button sends a newly built AdjustableFilterRes and
 * clears the selection; the confirm button hides the seek bar.
 */
package com.bramerel.suit.collage.widget.filters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import util.ScreenUtil;

import com.bramerel.suit.collage.R;
import com.bramerel.suit.collage.widget.frame.WrapContentLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

import org.obvivex.sysresource.resource.AsyncIconListener;

public class CollageViewFiltersBar extends RelativeLayout {
    private Context mContext;
    private RecyclerView recyclerview_top;
    private RecyclerView filters_content;
    TopAdapter topAdapter;
    ContentAdapter contentAdapter;
    LinearLayoutManager topManager = null;
    LinearLayoutManager contentManager = null;
    private View oriFilter;
    private View filter_sure;
    private FrameLayout mFilterSeekbarLayout;
    private SeekBar mFilterSeekbar;
    /**
     * Concatenation of each group's content list in group order, so group sizes 3 and 5 give eight
     * entries with group 1 at positions 3 to 7; all filter positions in ContentAdapter index into
     * this list.
     */
    List<AdjustableFilterRes> contentList = null;
    private CollageGroupFiltersManager mFiltersManager;

    public CollageViewFiltersBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        initView();
    }

    public CollageViewFiltersBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initView();
    }

    public CollageViewFiltersBar(Context context) {
        super(context);
        this.mContext = context;
        initView();
    }

    /**
     * The layout is inflated before any findViewById, and the manager and contentList are filled
     * before the adapters are attached, so the first layout pass already sees the full item
     * counts.
     */
    private void initView() {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.collage_filters_bar, this, true);
        mFiltersManager = new CollageGroupFiltersManager(mContext);
        contentList = new ArrayList<>();
        for (int i = 0; i < mFiltersManager.getCount(); i++) {
            contentList.addAll(mFiltersManager.getRes(i).getContentList());
        }
        filter_sure = findViewById(R.id.filter_sure);
        filter_sure.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (mChangeListener != null) {
                    mChangeListener.onSureClick();
                }
                // mFilterSeekbarLayout is assigned further down in initView, which is fine because
                // this runs only on a click after initView has returned.
                mFilterSeekbarLayout.setVisibility(GONE);
            }
        });
        recyclerview_top = (RecyclerView) findViewById(R.id.recyclerview_1);
        filters_content = (RecyclerView) findViewById(R.id.filters_content);
        oriFilter = findViewById(R.id.filter_ori);

        topManager = new WrapContentLinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false);
        recyclerview_top.setLayoutManager(topManager);
        topAdapter = new TopAdapter();
        recyclerview_top.setAdapter(topAdapter);

        contentManager = new WrapContentLinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false);
        filters_content.setLayoutManager(contentManager);
        // With no item animator, the notifyItemChanged calls used for selection redraw rows at
        // once instead of cross-fading them.
        filters_content.setItemAnimator(null);
        contentAdapter = new ContentAdapter();
        filters_content.setAdapter(contentAdapter);
        filters_content.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Every filter gets a 2dp gap on each side, doubled on the outer edge of the first
                // and last items, so the strip ends sit 4dp from the border while neighbours are
                // 4dp apart.
                int space = ScreenUtil.dip2px(mContext, 2f);
                int pos = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
                outRect.left = space;
                outRect.right = space;
                if (pos == 0) outRect.left = space * 2;
                if (pos == contentAdapter.getItemCount() - 1)
                    outRect.right = space * 2;
            }
        });
        oriFilter.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mChangeListener != null) {
                    // The newly constructed resource stands for "no filter"; the seek bar is
                    // hidden and the selection cleared only when a listener is set, because all of
                    // this is inside the null check.
                    AdjustableFilterRes res = new AdjustableFilterRes();
                    mChangeListener.onChanged(res);
                    mChangeListener.onSeekBarVisible(false, 0);
                    mFilterSeekbarLayout.setVisibility(GONE);
                    if (contentAdapter != null)
                    contentAdapter.setNoneSelect();
                }
            }
        });
        mFilterSeekbarLayout = (FrameLayout) findViewById(R.id.p_filter_seekbar);
        mFilterSeekbar = (SeekBar) findViewById(R.id.filter_seekbar);
        mFilterSeekbarLayout.setVisibility(GONE);
        // The mix is reported only when the user releases the thumb, so the listener gets one
        // value per drag; progress set from code does not reach the listener.
        mFilterSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (mChangeListener != null) {
                    mChangeListener.onCurrentMixChange(seekBar.getProgress());
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }
        });
    }

    /**
     * Null until setOnFilterChangeListener is called; every callback checks it first.
     */
    private OnFilterChangeListener mChangeListener;

    public class TopAdapter extends RecyclerView.Adapter {
        /**
         * selPos starts at 0, so the first group is highlighted before any tap; lastPos only
         * remembers which row to redraw when the highlight moves.
         */
        private int lastPos = 0;
        private int selPos = 0;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.collage_groupfilter_item_top, parent, false);
            return new TopViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof TopViewHolder) {
                TopViewHolder topHolder = (TopViewHolder) holder;
                if (position < getItemCount()) {
                    try {
                        topHolder.mTextView.setText(mFiltersManager.getRes(position).getName());
                        if (selPos == position) {
                            // The selected group gets a dark opaque background and the others a
                            // transparent one; both branches are needed because holders are
                            // recycled.
                            topHolder.mTextView.setBackgroundColor(0xff1B1B1B);
                        } else {
                            topHolder.mTextView.setBackgroundColor(0x00000000);
                        }
                    } catch (Exception ignored) {
                    }
                }
            }
        }

        @Override
        public int getItemCount() {
            return mFiltersManager.getCount();
        }


        /**
         * The argument is the new selected group, despite its name; nothing is redrawn if it is
         * already selected, otherwise both the old and new rows are rebound so the old one loses
         * its background.
         */
        public void setSelectPos(int lastPos) {
            if (selPos != lastPos) {
                this.lastPos = selPos;
                selPos = lastPos;
                notifyItemChanged(this.lastPos);
                notifyItemChanged(selPos);
            }
        }

        public class TopViewHolder extends RecyclerView.ViewHolder {

            TextView mTextView;

            public TopViewHolder(View itemView) {
                super(itemView);
                mTextView = (TextView) itemView.findViewById(R.id.tv_top_title);
                mTextView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // getAdapterPosition is read at click time so the index stays correct
                        // after the list changes; NO_POSITION means the holder is being removed
                        // and the tap is ignored.
                        int position = getAdapterPosition();
                        if (position == RecyclerView.NO_POSITION) return;
                        if (selPos != position) {
                            lastPos = selPos;
                            selPos = position;
                            notifyItemChanged(lastPos);
                            notifyItemChanged(selPos);
                            try {
                                // The flat index of the group's first filter is the sum of sizes
                                // of all earlier groups; with group sizes 3, 5 and 4, tapping
                                // group 2 gives 3 + 5 = 8.
                                int pos = 0;
                                for (int i = 0; i < position; i++) {
                                    if (position > 0)
                                        pos = pos + mFiltersManager.getRes(i).getContentList().size();
                                }
                                if (contentManager != null) {
                                    // An offset of 0 puts that first filter at the left edge of
                                    // the content strip rather than merely bringing it into view.
                                    contentManager.scrollToPositionWithOffset(pos, 0);
                                }
                            } catch (Exception ignored) {
                            }
                        }
                    }
                });
            }

        }
    }

    public class ContentAdapter extends RecyclerView.Adapter {

        /**
         * Flat index of the selected filter in contentList, or -1 when nothing is selected;
         * lastPos keeps the previous value only so that row can be redrawn.
         */
        private int currentPos = -1;
        private int lastPos = -1;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.collage_groupfilter_item_content, parent, false);
            return new ContentViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof ContentViewHolder) {
                ContentViewHolder contentHolder = (ContentViewHolder) holder;
                contentHolder.setData(position);
            }
        }

        @Override
        public int getItemCount() {
            return (contentList != null && contentList.size() > 0)
                    ? contentList.size() : 0;
        }

        /**
         * Clears the selection overlay of the previously chosen filter; used by the original
         * button.
         */
        public void setNoneSelect() {
            lastPos = currentPos;
            currentPos = -1;
            notifyItemChanged(lastPos);
        }

        public class ContentViewHolder extends RecyclerView.ViewHolder {

            View content_img_sel;
            ImageView content_img;
            TextView itemtitle;

            public ContentViewHolder(View itemView) {
                super(itemView);
                content_img = (ImageView) itemView.findViewById(R.id.content_img);
                itemtitle = (TextView) itemView.findViewById(R.id.itemtitle);
                content_img_sel = itemView.findViewById(R.id.content_img_sel);
                content_img_sel.setVisibility(View.GONE);
                content_img.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        int position = getAdapterPosition();
                        if (position == RecyclerView.NO_POSITION) return;
                        // Tapping the filter that is already selected does nothing, so the
                        // listener is not notified again and the seek bar keeps its current value.
                        if (currentPos == position) return;
                        AdjustableFilterRes res = contentList.get(position);
                        lastPos = currentPos;
                        notifyItemChanged(lastPos);
                        currentPos = position;
                        notifyItemChanged(currentPos);
                        if (position >= 0) {
                            try {
                                // Find the group containing this item and select it in the top bar
                                int pos = 0;
                                for (int i = 0; i < mFiltersManager.getCount(); i++) {
                                    // Walks the groups keeping pos as the current group's first
                                    // flat index; the group whose range [pos, pos + size) contains
                                    // the tapped position is selected. With sizes 3 and 5 and
                                    // position 4: group 0 covers 0 to 2, so pos becomes 3, and
                                    // group 1 covers 3 to 7, so group 1 is scrolled to and
                                    // highlighted.
                                    if (position < pos || position >= (mFiltersManager.getRes(i).getContentList().size() + pos))
                                        pos = pos + mFiltersManager.getRes(i).getContentList().size();
                                    else {
                                        if (topManager != null) {
                                            topManager.scrollToPosition(i);
                                            topAdapter.setSelectPos(i);
                                            break;
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        if (mChangeListener != null) {
                            mChangeListener.onChanged(res);
                        }
                        // The seek bar is loaded with this filter's stored mix before being shown;
                        // because the change listener acts only on touch release, this does not
                        // emit onCurrentMixChange.
                        mFilterSeekbar.setProgress(res.getMix());
                        mFilterSeekbarLayout.setVisibility(VISIBLE);

                    }
                });
            }

            public void setData(int position) {
                final AdjustableFilterRes p = contentList.get(position);
                if (p != null) {
                    try {
                        // getSRC is shown at once, and the asynchronous icon replaces it when it
                        // arrives.
                        content_img.setImageBitmap(p.getSRC());
                        // The tag records which resource this view currently displays; the
                        // callback compares it so an icon arriving after the holder was recycled
                        // for another filter is dropped.
                        content_img.setTag(p);
                        p.getAsyncIconBitmap(new AsyncIconListener() {
                            @Override
                            public void postIcon(Bitmap bitmap) {
                                if (content_img.getTag() != p) return;
                                content_img.setImageBitmap(bitmap);
                            }
                        });
                        itemtitle.setText(p.getName());
                        itemtitle.setBackgroundColor(p.getTxt_back_color());
                        content_img_sel.setBackgroundColor(p.getTxt_back_color());
                        content_img_sel.setAlpha(0.7f);

                        // Overlay visibility is set on every bind, since a recycled holder may
                        // still show the overlay from an earlier position.
                        if (ContentAdapter.this.currentPos == position) {
                            content_img_sel.setVisibility(View.VISIBLE);
                        } else {
                            content_img_sel.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    public void setOnFilterChangeListener(OnFilterChangeListener l) {
        mChangeListener = l;
    }

    /**
     * onChanged gets the chosen filter, onSeekBarVisible is called with false and 0 by the
     * original button, onSureClick by the confirm button, and onCurrentMixChange gets the seek bar
     * progress when the thumb is released.
     */
    public interface OnFilterChangeListener {
        void onChanged(AdjustableFilterRes r);

        void onSeekBarVisible(boolean b, int progress);

        void onSureClick();

        void onCurrentMixChange(int m);
    }

}
