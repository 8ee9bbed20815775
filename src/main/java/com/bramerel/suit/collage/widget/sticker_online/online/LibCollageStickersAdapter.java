/*
 * Feeds a RecyclerView laid out as one banner header row, then, for each group, a title row
 * followed by that group's sticker items. positions[] holds the adapter position of each group's
 * title row. From it getJ() finds the group that owns an item position, and the item's index into
 * stickers is derived from that group, so stickers must list every group's items in group order.
 * The header binds a LibCollageStickersBannerPagerAdapter over stickers. Clicks on a banner page
 * and clicks on an item both reach the one mListener with an index into stickers, after an
 * analytics event is logged.
 */
package com.bramerel.suit.collage.widget.sticker_online.online;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.viewpager.widget.ViewPager;

import util.ScreenUtil;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.bramerel.suit.collage.R;
import com.miribex.styleinstamirror.widget.util.FilterCircleIndicator;
import com.bramerel.suit.collage.widget.sticker_online.scrollviewPager.CollageStickerGroupRes;

import analytics.EventLogger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LibCollageStickersAdapter extends RecyclerView.Adapter {
    private Context mContext;
    private List<CollageStickerGroupRes> groups;
    private List<CollageStickerGroupRes> stickers;
    // 结合内容长度与banner、title类型，定义素材RecyclerView对应的position
    private int[] positions;
    private int mScreenW = 0;
    public interface onStickerGroupItemClickListener {
        public void onItemClick(int pos);
    }
    private onStickerGroupItemClickListener mListener = null;

    public LibCollageStickersAdapter(Context context, List<CollageStickerGroupRes> groups, List<CollageStickerGroupRes> stickers) {
        this.mContext = context;
        this.groups = groups;
        this.stickers = stickers;
        mScreenW = ScreenUtil.getScreenWidth(mContext);

        this.positions = new int[groups.size()];
        for (int i = 0; i < this.positions.length; i++) {
            if (i == 0) {
                this.positions[i] = 1;
            } else {
                // 第一个位置为banner view
                this.positions[i] = this.positions[i - 1] + groups.get(i - 1).getGroupresList().size() + 1;
            }
        }
    }

    /**
     * Returns the group whose title lies before position while the next title, if any, lies after
     * it, or -1 at or before the first title. With {1, 5}, position 6 skips t = 0 because 6 is not
     * below 5, so it returns 1. A title position returns the previous group.
     */
    private int getJ(int position) {
        int j = -1;
        for (int t = 0; t < this.positions.length; t++) {
            if (position > this.positions[t]){
                if (t == this.positions.length - 1 || position < this.positions[t+1]) {
                    j = t;
                    break;
                }
            }
        }
        return j;
    }

    /**
     * With the {1, 5} example this is 2 titles + 1 header + 5 stickers = 8 rows, matching
     * positions 0 to 7 only while stickers.size() equals the sum of the groups' list sizes.
     */
    @Override
    public int getItemCount() {
        if (this.groups == null || this.groups.size() <= 0) {
            return 0;
        }
        // 一个header，加上每组一个title
        return this.groups.size() + 1 + stickers.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Rows that are neither the header nor a title position default to 1, the sticker item
        // type.
        int type = 1;
        if (position == 0) {
            // header 标识为0
            type = 0;
        } else {
            for (int j : this.positions) {
                if (j == position) {
                    // title 标识为2
                    type = 2;
                }
            }
        }
        return type;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MyViewHolder) {
            // Subtracts the header and the j + 1 title rows up to this group, e.g. position 6 with
            // j = 1 gives 6 - 1 - 2 = 3, the first item after the three of group 0.
            int index = position - this.getJ(position) - 2;
            ((MyViewHolder) holder).setData(index);

        } else if (holder instanceof HeaderViewHolder) {
            ((HeaderViewHolder) holder).setData();
        } else if (holder instanceof GroupTitleViewHolder) {
            // Group index of this title row; it stays 0 if position is not found in positions.
            int ix=0;
            for(int i=0; i<this.positions.length; i++) {
                if (position == this.positions[i]) {
                    ix = i;
                    break;
                }
            }
            ((GroupTitleViewHolder)holder).setData(ix);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.collage_material_lib_header, parent, false);
            // 注意此处要设置本item填充的格式，该处需填满一行呈（占两格）
            StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) view
                    .getLayoutParams();

            // The cast assumes a StaggeredGridLayoutManager; full span stretches the header across
            // all columns.
            if (layoutParams != null) {
                layoutParams.setFullSpan(true);
                view.setLayoutParams(layoutParams);
            }
            return new HeaderViewHolder(view);
        } else if (viewType == 2) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.collage_material_lib_title, parent, false);

            // Title rows also span the full width of the grid.
            StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) view
                    .getLayoutParams();

            if (layoutParams != null) {
                layoutParams.setFullSpan(true);
                view.setLayoutParams(layoutParams);
            }

            return new GroupTitleViewHolder(view);
        } else {
            View view = LayoutInflater.from(mContext).inflate(R.layout.collage_item_lib_stickers, parent, false);


            return new MyViewHolder(view);
        }
    }

    class HeaderViewHolder extends RecyclerView.ViewHolder {
        private ViewPager vp_banner;
        private FrameLayout fl_banner;
        private FilterCircleIndicator indicator;

        LibCollageStickersBannerPagerAdapter mBannerAdapter;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            fl_banner = (FrameLayout) itemView.findViewById(R.id.fl_banner);
            vp_banner = (ViewPager) itemView.findViewById(R.id.vp_banner);
            // Width is the screen width minus 32dp and the height keeps the 184:328 ratio, e.g.
            // 1080px at density 3 gives 984px wide and 984 * 184 / 328 = 552px high.
            int width = mScreenW - ScreenUtil.dip2px(mContext, 32);
            // 广告位图片高*宽：184*328
            fl_banner.getLayoutParams().height = width * 184 / 328;
            indicator = (FilterCircleIndicator)itemView.findViewById(R.id.indicator);
        }

        public void setData() {
            // A new pager adapter is built on every bind of the header.
            mBannerAdapter =new LibCollageStickersBannerPagerAdapter(mContext, stickers);
            mBannerAdapter.setOnStickerGroupItemClickListener(new onStickerGroupItemClickListener() {

                @Override
                public void onItemClick(int pos) {
                    if (mListener != null) {
                        // pos comes back from the banner adapter as an index into stickers, so the
                        // same index goes to the event and to mListener; nothing is logged when no
                        // listener is set.
                        sendUmengClick("stickers_banner_click",stickers.get(pos).getGroup_name());
                        mListener.onItemClick(pos);
                    }
                }
            });
            vp_banner.setAdapter(mBannerAdapter);
            vp_banner.setCurrentItem(0);
            vp_banner.setOffscreenPageLimit(3);
            // The indicator shows one dot per banner group, the pager's page count.
            indicator.setViewPager(vp_banner, mBannerAdapter.getCount());

            vp_banner.setPageTransformer(true, new ViewPager.PageTransformer() {
                private static final float MIN_SCALE = 0.85f;
                private static final float MIN_ALPHA = 1.0F;

                @Override
                public void transformPage(View page, float position) {
                    int pageWidth = page.getWidth();
                    int pageHeight = page.getHeight();
                    // Pages more than one page-width away are hidden with alpha 0.
                    if (position < -1.0F) {
                        page.setAlpha(0.0F);
                    } else {
                        if (position <= 1.0F) {
                            // Neighbouring pages shrink to no less than 0.85, e.g. position 0.1
                            // gives 0.9 and 0.5 gives 0.85.
                            float scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(position));
                            float vertMargin = pageHeight * (1 - scaleFactor) / 2;
                            float horzMargin = pageWidth * (1 - scaleFactor) / 2;
                            // Pulls the shrunk page toward the centre page: a 984x552 page at
                            // scale 0.9 has margins 49.2 and 27.6, so a page on the left moves
                            // 49.2 - 13.8 = 35.4px right.
                            if (position < 0.0F) {
                                page.setTranslationX(horzMargin - vertMargin / 2);
                            } else {
                                page.setTranslationX(-horzMargin + vertMargin / 2);
                            }
                            page.setScaleX(scaleFactor);
                            page.setScaleY(scaleFactor);
                            // MIN_ALPHA - MIN_ALPHA is 0, so this reduces to MIN_ALPHA and visible
                            // pages stay fully opaque.
                            page.setAlpha(MIN_ALPHA + (scaleFactor - MIN_SCALE) / (1 - MIN_SCALE)
                                    * (MIN_ALPHA - MIN_ALPHA));
                        } else {
                            page.setAlpha(0.0F);
                        }
                    }
                }
            });
        }
    }

    class GroupTitleViewHolder extends RecyclerView.ViewHolder {
        private ImageView group_icon;
        private TextView group_title;

        public GroupTitleViewHolder(View itemView) {
            super(itemView);
            group_icon = (ImageView) itemView.findViewById(R.id.sticker_group_icon);
            group_title = (TextView) itemView.findViewById(R.id.group_name);
        }

        public void setData(int position) {
            // position here is a group index from onBindViewHolder, not an adapter position.
            CollageStickerGroupRes group = groups.get(position);
            if (group == null) {
                return;
            }
            String name = group.getName();
            group_title.setText(name);
            String icon = group.getIcon();
            group.getId();
            Glide.with(mContext).load(icon).into(group_icon);
        }
    }

    public void sendUmengClick(String eventID, String type) {
        // One entry, keyed by the event id itself and holding the group name.
        Map<String, String> map = new HashMap();
        map.put(eventID, type);
        EventLogger.onEvent(eventID, map);
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        private ImageView image;
        private TextView name;
        private ImageView download;

        public MyViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.image);
            name = (TextView) itemView.findViewById(R.id.name);
            download = (ImageView) itemView.findViewById(R.id.download);
            ViewGroup.LayoutParams lp = itemView.getLayoutParams();
            // The cell is half the screen wide and 31dp taller than wide, e.g. 540 x 633 at 1080px
            // and density 3; the square image is 15dp narrower, 495px there.
            lp.height = (lp.width = mScreenW / 2) + ScreenUtil.dip2px(mContext, 31);
            itemView.setLayoutParams(lp);
            image.getLayoutParams().width = (mScreenW / 2 - ScreenUtil.dip2px(mContext, 15));
            image.getLayoutParams().height = image.getLayoutParams().width;
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        // Reads the adapter position at click time; NO_POSITION means the row is
                        // not currently bound to a position.
                        int pos = getAdapterPosition();
                        if (pos != RecyclerView.NO_POSITION) {
                            try {
                                // Same arithmetic as onBindViewHolder; an out-of-range index
                                // throws from stickers.get, the empty catch swallows it, and the
                                // click does nothing.
                                int index = pos - getJ(pos) - 2;
                                CollageStickerGroupRes group = stickers.get(index);
                                if (group != null) {
                                    sendUmengClick("stickers_lib_click",group.getGroup_name());
                                    mListener.onItemClick(index);
                                }
                            } catch (Exception e) {

                            }
                        }
                    }

                }
            });

        }

        public void setData(int index) {
            // The index from onBindViewHolder falls outside stickers when group sizes and stickers
            // disagree.
            if (index < 0 || index >= stickers.size()) {
                return;
            }
            Object object = stickers.get(index);
            CollageStickerGroupRes group = (CollageStickerGroupRes) object;
            if (group == null) {
                return;
            }
            try {
                RequestBuilder requestBuilder = Glide.with(mContext).asBitmap();
                RequestOptions requestOptions  = new RequestOptions();
                requestOptions.centerCrop();
                requestOptions.placeholder(R.drawable.stickers_liblist_item_icon_default);
                requestBuilder.apply(requestOptions).load(group.getImageUrl()).into(image);

                String group_name = group.getGroup_name();
                // Capitalises the first letter. An empty or null name shows as blank text.
                name.setText(group_name == null || group_name.isEmpty() ? ""
                        : group_name.substring(0, 1).toUpperCase() + group_name.substring(1));
                // Status 0 shows the download icon and 2 the apply icon; any other value leaves
                // the icon as it was.
                if (group.getOnline_status() == 0) {
                    download.setImageResource(R.drawable.material_download_icon);
                } else if (group.getOnline_status() == 2) {
                    download.setImageResource(R.drawable.material_apply_icon);
                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * This listener receives indices into stickers for both item clicks and banner clicks.
     */
    public void setOnStickerGroupItemClickListener(onStickerGroupItemClickListener listener) {
        this.mListener = listener;
    }
}
