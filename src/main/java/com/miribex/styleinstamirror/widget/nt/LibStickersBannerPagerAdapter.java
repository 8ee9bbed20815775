/*
 * A pager adapter that shows one banner image for each group whose banner flag is above zero. All
 * banner views are built up front, one per kept group, each as wide as the screen minus 32 dp and
 * with a 328:184 aspect. A click on a banner reports the group's index in the list given to the
 * constructor, through the listener set with setItemClickListener.
 */
package com.miribex.styleinstamirror.widget.nt;

import util.ScreenUtil;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.miribex.styleinstamirror.R;
import com.miribex.styleinstamirror.widget.nt.scrollviewPager.GroupRes;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

public class LibStickersBannerPagerAdapter extends PagerAdapter {
    Context context;
    private List<BannerView> bannerViews = new ArrayList<BannerView>();
    /**
     * positions.get(k) is the index, in the constructor's list, of the k-th kept group. For banner
     * flags 0, 2, 1 it holds 1 and 2.
     */
    private List<Integer> positions = new ArrayList<Integer>();
    private List<GroupRes> groups = new ArrayList<GroupRes>();
    private MaterialGroupAdapter.OnGroupClickListener itemClickListener = null;

    public LibStickersBannerPagerAdapter(Context context, List<GroupRes> groups) {
        this.context = context;
        // keep only the groups that have a banner, remembering their original positions
        for (int i = 0; i < groups.size(); i++) {
            GroupRes o = groups.get(i);
            if (o.getBannerFlag() > 0) {
                positions.add(i);
                this.groups.add(o);
            }
        }

        int screenWidth = ScreenUtil.getScreenWidth(context);
        for (int i = 0; i < this.groups.size(); i++) {
            BannerView bannerView = new BannerView(context);
            ViewGroup.LayoutParams contanerLayoutParams = new ViewGroup.LayoutParams(screenWidth -
                    ScreenUtil.dip2px(context, 32), -2);
            contanerLayoutParams.width = screenWidth - ScreenUtil.dip2px(context, 32);
            // Height keeps a 328:184 ratio. On a 1080 px screen where dip2px gives 96 for 32 dp,
            // the width is 984 and the height is 984 * 184 / 328 = 552.
            contanerLayoutParams.height = contanerLayoutParams.width * 184 / 328;
            bannerView.setLayoutParams(contanerLayoutParams);
            bannerViews.add(bannerView);
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

        // Views live in bannerViews and are only detached here, so instantiateItem attaches the
        // same view again when that page returns.
        container.removeView(bannerViews.get(position));
    }

    @Override
    public int getCount() {
        return groups.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        BannerView bannerView = bannerViews.get(position);
        container.addView(bannerView);
        bannerView.setData(groups.get(position).getBannerUrl());
        // The listener gets the group's index in the original list, not the page index. With flags
        // 0, 2, 1, page 0 reports 1.
        bannerView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (itemClickListener != null)
                    itemClickListener.onGroupClick(positions.get(position));

            }
        });
        return bannerViews.get(position);
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

    /**
     * An inner class, so that it can inflate and load images with the adapter's context field.
     */
    public class BannerView extends FrameLayout {
        private ImageView imageView;

        public BannerView(Context context) {
            super(context);
            initViews();
        }

        void initViews() {
            LayoutInflater.from(context)
                    .inflate(R.layout.activity_nt_lib_materialbannerview, this, true);
            imageView = (ImageView) findViewById(R.id.nt_materialbanner_img);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }

        /**
         * The image is requested as a bitmap with center crop, a pic_default placeholder and no
         * animation, and it is loaded again each time the page is instantiated.
         */
        public void setData(String url) {
            RequestBuilder<Bitmap> requestBuilder = Glide.with(context).asBitmap();
            BaseRequestOptions<RequestOptions> options = new RequestOptions();
            options.centerCrop();
            options.placeholder(R.drawable.pic_default);
            options.dontAnimate();

            requestBuilder.load(url);
            requestBuilder.apply(options).into(imageView);
        }
    }

    /**
     * When no listener is set (null), banner clicks do nothing.
     */
    public void setItemClickListener(MaterialGroupAdapter.OnGroupClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
