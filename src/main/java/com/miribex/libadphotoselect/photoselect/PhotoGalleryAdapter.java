/*
 * Feeds a RecyclerView photo grid in which one ad cell is placed among the photo cells according
 * to the mode. In mode 3 the first four photos lead, position 4 is a full-width cell holding the
 * shared ad view beside photos 4 to 7, and later positions are shifted by three; in mode 2 the ad
 * sits at position 0 and each later position shows the photo one index before it; any other mode
 * shows photos only. getItemCount, getItemViewType and the bind methods all depend on the same
 * position arithmetic, so a change to one has to be matched in the others. Every photo view
 * created here is tracked so that pauseViews and releaseViews can reach it.
 */
package com.miribex.libadphotoselect.photoselect;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.miribex.libadphotoselect.R;
import com.miribex.libadphotoselect.view.PhotoItemView2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import org.obvivex.photoselector.service.ImageMediaItem;
import util.ScreenUtil;

public class PhotoGalleryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>  implements
        View.OnClickListener {
    /**
     * Mode values compared with currentMode; any other value, including the default 1, means there
     * is no ad cell.
     */
    public int modeBigAd = 3;
    public int modeSmallAd = 2;
    private Context context;
    List<ImageMediaItem> items;
    /**
     * Side length in pixels for every photo and ad thumbnail; the constructor sets it to a third
     * of the screen width.
     */
    private int thumbSize = 0;
    private int currentMode = 1;
    ViewAdPhotoAd adView;
    /**
     * Used as a set of every PhotoItemView2 created, so pauseViews and releaseViews can reach
     * views the RecyclerView still holds.
     */
    HashMap<PhotoItemView2, PhotoItemView2> itemViews = new HashMap<PhotoItemView2, PhotoItemView2>();
    private ItemClickListener clickListener;
    /**
     * The ordinals serve as RecyclerView view types, and BANNER_AD_VIEW_TYPE is also the type of
     * ordinary photo cells.
     */
    public enum  ViewType {
            BANNER_AD_VIEW_TYPE,
            SMALL_AD_VIEW_TYPE,
            BIG_AD_VIEW_TYPE
    }

    public PhotoGalleryAdapter(Context context, int w, int mode) {
        this.context = context;
        this.thumbSize = w;
        // A 1080 px wide screen gives 360 px cells, i.e. three per row.
        thumbSize = ScreenUtil.getScreenWidth(context)/3;

    }

    /**
     * Clears every tracked photo view, calls release() once on the first view the map yields, and
     * releases the ad view if one was set.
     */
    public void releaseViews() {
        boolean first = false;
        for (PhotoItemView2 p : itemViews.keySet()) {
            p.clear();
            if (!first) {
                first = true;
                p.release();
            }
        }
        if (adView != null) {
            adView.release();
        }
    }

    public ViewAdPhotoAd getAdView() {
        return adView;
    }

    @Override
    public int getItemCount() {
        if (null != items) {
            // With 8 or more photos there are size - 3 cells, because four photos move into the ad
            // cell; e.g. 10 photos give 4 + 1 + 2 = 7. With 5 to 7 photos there are exactly 5
            // cells, and with 4 or fewer there is no position 4, so no ad cell appears.
            if (currentMode == modeBigAd) {
                if (items.size() >= 8) {
                    return items.size() - 3;
                } else if (items.size() > 4) {
                    return 5;
                } else {
                    return items.size();
                }
            } else if (currentMode == modeSmallAd) {
                // Small-ad mode adds one cell for the ad at position 0.
                return items.size() + 1;
            }
            return items.size();
        } else {
            return 0;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Position 4 is the only big-ad cell; with 4 or fewer photos getItemCount never reaches
        // it.
        if (currentMode == modeBigAd) {
            if (position == 4) {
                return ViewType.BIG_AD_VIEW_TYPE.ordinal();
            } else {
                return ViewType.BANNER_AD_VIEW_TYPE.ordinal();
            }
        } else if (currentMode == modeSmallAd) {
            if (position == 0) {
                return ViewType.SMALL_AD_VIEW_TYPE.ordinal();
            } else {
                return ViewType.BANNER_AD_VIEW_TYPE.ordinal();
            }
        }
        return ViewType.BANNER_AD_VIEW_TYPE.ordinal();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Dispatch goes by holder class, which onCreateViewHolder picked from the view type.
        if (holder instanceof BigAdViewHolder) {
            bindBigAdHolder((BigAdViewHolder) holder, position);
        } else if (holder instanceof SmallAdViewHolder) {
            bindSmallAdHolder((SmallAdViewHolder) holder);
        } else {
            bindItemHolder((PhotoItemViewHolder) holder, position);
        }
    }

    @Override
    public void onClick(View v) {
        if (v != null) {
            // clickListener is called without a check, so setClickListener must have been called
            // before a photo cell can be clicked.
            clickListener.onViewClick(v);
        }
    }


    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;

        // Full-span layout params make the big-ad cell stretch across every column of a
        // StaggeredGridLayoutManager.
        if (viewType == ViewType.BIG_AD_VIEW_TYPE.ordinal()) {
            View adPhotoView = LayoutInflater.from(context).inflate(R.layout.photo_select_ad, parent, false);
            StaggeredGridLayoutManager.LayoutParams lp = (StaggeredGridLayoutManager.LayoutParams) adPhotoView.getLayoutParams();
            if (lp != null) {
                lp.setFullSpan(true);
                if (adPhotoView != null) {
                    adPhotoView.setLayoutParams(lp);
                }
            }

            holder = new BigAdViewHolder(context, adPhotoView, thumbSize);
        } else if (viewType == ViewType.SMALL_AD_VIEW_TYPE.ordinal()) {
            holder = new SmallAdViewHolder(LayoutInflater.from(context).inflate(R.layout.photo_ad_parent, parent, false), thumbSize);
        } else {
            PhotoItemView2 photoItemView = new PhotoItemView2(context);
            photoItemView.setOnClickListener(this);
            // Each new PhotoItemView2 is a fresh object, so this records it once in the tracking
            // map.
            if (itemViews.get(photoItemView) == null) {
                itemViews.put(photoItemView, photoItemView);
            }
            holder = new PhotoItemViewHolder(photoItemView);


        }
        return holder;
    }

    public interface ItemClickListener {
        void onViewClick(View v);

        void onImageClick(ImageMediaItem item);
    }

    public void setClickListener(ItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Changes only the field; counts and view types follow at the next notify, such as the one
     * setItems sends, so the mode should be set first.
     */
    public void setMode(int mode) {
        currentMode = mode;
    }

    public void setItems(List<ImageMediaItem> mediaObjs) {
        items = mediaObjs;
        // A full refresh is used because any position can shift when the list changes.
        notifyDataSetChanged();
    }

    public void setAdView(ViewAdPhotoAd adPhotoAd) {

        adView = adPhotoAd;
    }

    void bindBigAdHolder(BigAdViewHolder holder, int position) {
        // Collects photos 4 to 7 for the four slots inside the ad cell; with 6 photos only 4 and 5
        // are taken, and the third and fourth slots are left as they were.
        List<ImageMediaItem> thumbDatas = new ArrayList<>();
        if (items.size() >= 8) {
            for (int pos = 4; pos < 8; pos++) {
                thumbDatas.add(items.get(pos));
            }
        } else if (items.size() > 4) {
            for (int pos = 4; pos < items.size(); pos++) {
                thumbDatas.add(items.get(pos));
            }
        }

        // The shared ad view is added only while the frame is empty, since a View can have just
        // one parent and a rebind would otherwise add it again.
        if (holder.bigAdFrame.getChildCount() == 0 && adView != null) {
            holder.bigAdFrame.addView(adView);
            adView.show();
            holder.bigAdFrame.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    adView.onAdClick();
                }
            });
        }

        // Slot i goes to photoView i + 1, and each click reports the photo captured for that slot.
        for (int imageIndex = 0; imageIndex < 4; imageIndex++) {
            if (imageIndex < thumbDatas.size()) {

                if (imageIndex == 0) {
                    final ImageMediaItem photo = thumbDatas.get(imageIndex);
                    loadThumbnail(photo, holder.photoView1);
                    holder.photoView1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (clickListener != null) {
                                clickListener.onImageClick(photo);
                            }
                        }
                    });
                }

                if (imageIndex == 1) {
                    final ImageMediaItem photo = thumbDatas.get(imageIndex);
                    loadThumbnail(photo, holder.photoView2);
                    holder.photoView2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (clickListener != null) {
                                clickListener.onImageClick(photo);
                            }
                        }
                    });
                }

                if (imageIndex == 2) {
                    final ImageMediaItem photo = thumbDatas.get(imageIndex);
                    loadThumbnail(photo, holder.photoView3);
                    holder.photoView3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (clickListener != null) {
                                clickListener.onImageClick(photo);
                            }
                        }
                    });
                }
                if (imageIndex == 3) {
                    final ImageMediaItem photo = thumbDatas.get(imageIndex);
                    loadThumbnail(photo, holder.photoView4);
                    holder.photoView4.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (clickListener != null) {
                                clickListener.onImageClick(photo);
                            }
                        }
                    });
                }
            }
        }

    }

    void bindItemHolder(PhotoItemViewHolder holder, int position) {

        if (currentMode == modeBigAd) {
            // Positions 0 to 3 show photos 0 to 3; position 4 is the ad cell and never comes here.
            if (position < 4 && position < items.size()) {
                ImageMediaItem item = items.get(position);


                holder.photoItemView.setDataItem(item, thumbSize,
                        30);

            }

            // Items 4..7 are shown inside the big ad cell, so later positions skip them
            if (position > 4 && position < (items.size() - 3)) {
                ImageMediaItem item = items.get(position + 3);
                holder.photoItemView.setDataItem(item, thumbSize,
                        30);
            }
        } else if (currentMode == modeSmallAd) {
            // Position p shows photo p - 1 because position 0 holds the ad; e.g. position 1 shows
            // the first photo.
            if (position > 0 && position <= items.size()) {
                ImageMediaItem item = items.get(position - 1);
                holder.photoItemView.setDataItem(item, thumbSize,
                        30);
            }

        } else {
            if (position < items.size()) {
                ImageMediaItem item = items.get(position);
                holder.photoItemView.setDataItem(item, thumbSize,
                        30);
            }
        }

    }

    public void bindSmallAdHolder(SmallAdViewHolder holder) {

        // Same single-attach rule as the big-ad cell: the shared ad view joins the container only
        // once.
        if (holder.adContainer.getChildCount() == 0 && adView != null) {
            holder.adContainer.addView(adView);
            adView.show();
            holder.adContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    adView.onAdClick();
                }
            });
        }

    }


    /**
     * Clears every tracked photo view and calls pause() once, on the first view the map yields.
     */
    public void pauseViews() {
        boolean first = false;
        for (PhotoItemView2 p : itemViews.keySet()) {
            p.clear();
            if (!first) {
                first = true;

                p.pause();
            }
        }
    }

    public static class PhotoItemViewHolder extends RecyclerView.ViewHolder {

        PhotoItemView2 photoItemView;

        public PhotoItemViewHolder(@NonNull View itemView) {
            super(itemView);
            photoItemView = (PhotoItemView2) itemView;


        }
    }

    public static class BigAdViewHolder extends RecyclerView.ViewHolder {

        LinearLayout bigAdContainer;
        FrameLayout bigAdFrame;

        ImageView photoView1;
        ImageView photoView2;
        ImageView photoView3;
        ImageView photoView4;

        public BigAdViewHolder(Context context, @NonNull View itemView, int thumbSize) {
            super(itemView);
            bigAdContainer = itemView.findViewById(R.id.big_ad_parent);

            // The ad block spans the screen width and two thumbnail rows, e.g. 1080 by 720 px with
            // 360 px cells.
            bigAdContainer.getLayoutParams().width = ScreenUtil.getScreenWidth(context);
            bigAdContainer.getLayoutParams().height = 2 * thumbSize;

            bigAdFrame = itemView.findViewById(R.id.fl_ad);
            photoView1 = itemView.findViewById(R.id.ad_photo1);
            photoView2 = itemView.findViewById(R.id.ad_photo2);
            photoView3 = itemView.findViewById(R.id.ad_photo3);
            photoView4 = itemView.findViewById(R.id.ad_photo4);
        }
    }


    public static class SmallAdViewHolder extends RecyclerView.ViewHolder {
        FrameLayout adContainer;

        public SmallAdViewHolder(@NonNull View itemView, int thumbSize) {
            super(itemView);
            adContainer = itemView.findViewById(R.id.fl_ad_parent);

            // Square like a photo cell, so the small ad sits in the grid as one more tile.
            adContainer.getLayoutParams().width = thumbSize;
            adContainer.getLayoutParams().height = thumbSize;
        }
    }

    /**
     * Glide centre-crops the image to a thumbSize square; a null item leaves the view as it is.
     */
    void loadThumbnail(ImageMediaItem item, final ImageView imageView) {
        if (item != null) {
            Glide.with(context).load(item.getImageSource())
                    .apply(new RequestOptions().centerCrop().override(thumbSize)).into(imageView);


        }


    }

}
