/*
 * Pages through the banner images of groups whose is_lib_banner is above zero. The constructor
 * filters onlineGroups once, keeping each banner group and its index in the full list. It builds
 * one BannerView per banner up front, sized like the header's banner frame. instantiateItem and
 * destroyItem only attach and detach these prebuilt views, and a page click reports the group's
 * index in onlineGroups, not the page number.
 */
package com.bramerel.suit.collage.widget.sticker_online.online;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import util.ScreenUtil;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bramerel.suit.collage.R;
import com.bramerel.suit.collage.widget.sticker_online.scrollviewPager.CollageStickerGroupRes;

import java.util.ArrayList;
import java.util.List;

public class LibCollageStickersBannerPagerAdapter extends PagerAdapter {
    private List<BannerView> mItemViewList;
    /**
     * Runs parallel to bannerList: entry k is the onlineGroups index of banner page k, e.g.
     * banners at indices 1 and 3 give {1, 3}.
     */
    private List<Integer> mPositionList;
    private List<CollageStickerGroupRes> bannerList;
    Context mContext = null;
    List<CollageStickerGroupRes> onlineGroups = null;
    private LibCollageStickersAdapter.onStickerGroupItemClickListener mListener = null;
    public LibCollageStickersBannerPagerAdapter(Context c, List<CollageStickerGroupRes> onlineGroups) {
        mItemViewList = new ArrayList<BannerView>();
        mPositionList = new ArrayList<Integer>();
        bannerList = new ArrayList<CollageStickerGroupRes>();
        this.mContext = c;
        this.onlineGroups = onlineGroups;

        for (int i=0; i< onlineGroups.size(); i++) {
            CollageStickerGroupRes group = onlineGroups.get(i);
            if (group.getIs_lib_banner() > 0) {
                mPositionList.add(i);
                bannerList.add(group);
            }
        }
        int mScreenW = ScreenUtil.getScreenWidth(mContext);
        for(int i=0; i< bannerList.size(); i++) {
            BannerView v = new BannerView(mContext);
            int width = mScreenW-ScreenUtil.dip2px(mContext, 32);
            // Same 184:328 ratio on the screen width minus 32dp as the header frame.
            v.setLayoutParams(new ViewGroup.LayoutParams(width, width*184/328));
            mItemViewList.add(v);
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only detached from the pager; the view stays in mItemViewList and is added again when
        // the page returns.
        BannerView ad = mItemViewList.get(position);
        container.removeView(ad);
    }

    @Override
    public int getCount() {
        return bannerList.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final BannerView mBannerView = mItemViewList.get(position);
        container.addView(mBannerView);
        // The image is requested again each time the page is instantiated.
        mBannerView.setData(bannerList.get(position).getBanner());

        mBannerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // Maps the page to its onlineGroups index, so with {1, 3} page 1 reports 3.
                    mListener.onItemClick(mPositionList.get(position));
                }
            }
        });
        return mItemViewList.get(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // instantiateItem returns the page view itself, so identity is enough.
        return view == o;
    }

    public class BannerView extends FrameLayout{
        private ImageView imageView;
        public BannerView(Context context) {
            super(context);
            initView();
        }

        void initView() {
            LayoutInflater.from(mContext).inflate(R.layout.collage_item_material_banner, this, true);
            imageView = (ImageView) findViewById(R.id.image_banner);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }

        public void setData(String imageUrl) {
            RequestBuilder requestBuilder = Glide.with(mContext).asBitmap();
            RequestOptions requestOptions  = new RequestOptions();
            requestOptions.centerCrop();
            requestOptions.placeholder(R.drawable.stickers_liblist_item_icon_default);
            requestOptions.dontAnimate();
            // Images are cached on disk but never kept in Glide's memory cache.
            requestOptions.diskCacheStrategy(DiskCacheStrategy.ALL).skipMemoryCache(true);
            requestBuilder.load(imageUrl).apply(requestOptions).into(imageView);
        }

    }
    public void setOnStickerGroupItemClickListener(LibCollageStickersAdapter.onStickerGroupItemClickListener listener){
        this.mListener = listener;
    }
}
