/*
 * ViewPager adapter that shows one banner page for each group whose is_lib_banner value is
 * positive. The constructor filters the groups once, keeping each banner group along with its
 * position in the full list, and builds one sized BannerView per banner in advance.
 * instantiateItem attaches the prebuilt view, loads its image through Glide and reports taps to
 * the listener with the group's position in the full list.
 */
package com.miribex.styleinstamirror.widget.sticker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import util.ScreenUtil;

import com.miribex.styleinstamirror.R;
import com.miribex.styleinstamirror.widget.scrollviewPager.GroupRes;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

public class LibStickersBannerPagerAdapter extends PagerAdapter {

    Context context = null;
    List<GroupRes> groups = null;
    private List<BannerView> bannerViews = new ArrayList<BannerView>();

    /**
     * Runs parallel to libBanners: entry k is the position in groups of libBanners entry k, so
     * flags [0, 1, 0, 2] give [1, 3].
     */
    private List<Integer> groupIndices = new ArrayList<Integer>();

    private List<GroupRes> libBanners = new ArrayList<GroupRes>();

    private StickerGroupAdapter.OnItemClickListener itemClickListener = null;

    public LibStickersBannerPagerAdapter(Context context, List<GroupRes> groups) {
        this.context = context;
        this.groups = groups;

        //1.find group is banner
        for (int i = 0; i < groups.size(); i++) {
            GroupRes resinfo = groups.get(i);
            if (resinfo.getIs_lib_banner() > 0) {
                groupIndices.add(i);
                libBanners.add(resinfo);
            }
        }
        int outer_width = ScreenUtil.getScreenWidth(this.context);
        for (int i = 0; i < libBanners.size(); i++) {
            BannerView view = new BannerView(this.context);
            // Banner width is the screen width less 32 dp, and the height keeps a 328:184 ratio;
            // on a 1080 px screen at density 3 that is 1080 - 96 = 984 wide and 984 * 184 / 328 =
            // 552 high.
            int bannerWidth = outer_width - ScreenUtil.dip2px(this.context, 32.0F);
            view.setLayoutParams(new ViewGroup.LayoutParams(bannerWidth, bannerWidth * 184 / 328));
            bannerViews.add(view);
        }
    }

    public void setOnItemClickListener(StickerGroupAdapter.OnItemClickListener l) {
        itemClickListener = l;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only detaches the cached view; the same view is added again if the page is instantiated
        // later.
        container.removeView(bannerViews.get(position));
    }

    @Override
    public int getCount() {
        // Fixed by the constructor's filtering, so later changes to groups do not change the page
        // count.
        return libBanners.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        BannerView banner = bannerViews.get(position);
        container.addView(banner);
        banner.setData(libBanners.get(position).getBanner());
        // The listener field is read at tap time, so a listener set after the page was created
        // still receives clicks.
        banner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    // Passes the group's position in the full groups list, not the banner page
                    // position.
                    itemClickListener.onItemClick(groupIndices.get(position));
                }
            }
        });
        return bannerViews.get(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself, so identity comparison is enough.
        return view == object;
    }


    public class BannerView extends FrameLayout {

        private ImageView bannerImage;

        public BannerView(Context context) {
            super(context);
            initViews();
        }

        void initViews() {
            // attachToRoot is true, so the inflated layout becomes this FrameLayout's child and
            // findViewById can find the image.
            LayoutInflater.from(LibStickersBannerPagerAdapter.this.context).inflate(R.layout.view_item_material_banner, this, true);
            bannerImage = (ImageView) findViewById(R.id.image_banner);
            bannerImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }

        public void setData(String home_banner) {
            // Loads as a bitmap with center crop to match the ImageView scale type, shows the
            // default icon until the image arrives and skips Glide's fade-in animation.
            RequestBuilder loader = Glide.with(LibStickersBannerPagerAdapter.this.context).asBitmap();
            RequestOptions options = new RequestOptions();
            options.centerCrop();
            options.placeholder(R.drawable.stickers_liblist_item_icon_default);
            options.dontAnimate();
            loader.load(home_banner)
                    .apply(options).into(bannerImage);
        }
    }
}
