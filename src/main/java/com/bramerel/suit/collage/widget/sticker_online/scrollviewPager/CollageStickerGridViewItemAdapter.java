/*
 * Shows one page of eight cells from a sticker group, where page mpagerorder covers list entries
 * 8*mpagerorder to 8*mpagerorder+7. Each bound cell loads its sticker from the file <external
 * files>/Material/Stickers/<group name>/<position>. If that file is missing, it is downloaded to
 * that path first. Decoded bitmaps are cached by path in loadedBitmaps and also collected in
 * srcLists, which callers read through getSrcLists. A tap passes the in-page index together with
 * the resource at the page-offset index.
 */
package com.bramerel.suit.collage.widget.sticker_online.scrollviewPager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import util.ScreenUtil;

import com.bramerel.suit.collage.R;
import com.bramerel.suit.collage.widget.sticker_online.CollageStickerRes;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.obvivex.sysresource.resource.WBRes;
import org.obvivex.sysutillib.onlineImage.OnlineImageDownloader;

import bitmap.BitmapUtils;

public class CollageStickerGridViewItemAdapter extends RecyclerView.Adapter {
    /**
     * Page index; cell i stands for list index mpagerorder*8 + i, e.g. page 2, cell 3 is entry 19.
     */
    private int mpagerorder = 0;

    private Context mContext;
    private CollageStickerGroupRes mStickerGroup;

    public CollageStickerGridViewItemAdapter(Context context, CollageStickerGroupRes groupRes, int pagerorder) {
        mContext = context;
        mStickerGroup = groupRes;
        mpagerorder = pagerorder;
    }

    private onGridViewItemClikListener mListener;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.collage_sticker_grid_item, parent, false);
        MyViewHolder viewHolder = new MyViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof MyViewHolder) {
            ((MyViewHolder) holder).setData(mStickerGroup, position);
        }
    }

    @Override
    public int getItemCount() {
        // Always eight cells; cells past the end of the list get no image from setData.
        return 8;
    }

    public interface onGridViewItemClikListener {
        /**
         * postion is the index within the page, not the index in the full list.
         */
        void onClick(int postion, WBRes res);
    }

    public void setOnGridViewItemClikListener(onGridViewItemClikListener listener) {
        mListener = listener;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView_main;

        public MyViewHolder(View itemView) {
            super(itemView);
            imageView_main = itemView.findViewById(R.id.img_main);
            int pxWidth = ScreenUtil.getScreenWidth(mContext);
            // Cells are 60 dp high and a quarter screen wide, with a sixteenth of the screen as
            // margin on every side of the image, e.g. 67 px on a 1080 px screen; the cast expects
            // img_main to sit in a FrameLayout.
            itemView.getLayoutParams().height = (ScreenUtil.dip2px(mContext, 60.0F));
            itemView.getLayoutParams().width = pxWidth / 4;
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) imageView_main.getLayoutParams();
            params.setMargins(pxWidth / 16, pxWidth / 16, pxWidth / 16, pxWidth / 16);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The page offset is checked against the full list before the resource is
                    // read.
                    if (mListener != null && getAdapterPosition() + mpagerorder * 8 < mStickerGroup.getList_res().size()) {
                        mListener.onClick(getAdapterPosition(), mStickerGroup.getList_res().get(getAdapterPosition() + mpagerorder * 8));
                    }
                }
            });
            itemView.setBackgroundColor(Color.WHITE);
        }

        public void setData(CollageStickerGroupRes group_res, int position) {
            List<WBRes> list = group_res.getList_res();
            if (mpagerorder * 8 + position < list.size()) {
                WBRes sticker = list.get(position + mpagerorder * 8);
                if (sticker instanceof CollageStickerRes) {
                    CollageStickerRes res = (CollageStickerRes) sticker;
                    String dir = group_res.getGroup_name();
                    String url = res.getImageFileName();
                    int pos = res.getPosition();
                    LoadImg(mContext, dir, url, pos, imageView_main);
                }

            }

        }

        public String initOnLineStickersPath() {
            return mContext.getExternalFilesDir(null).getAbsolutePath() + "/Material/Stickers";
        }

        /**
         * The sticker's position, not its URL, names the cache file. An existing file is decoded
         * once and then served from loadedBitmaps. A missing file is downloaded, and the view is
         * set only when decoding succeeds. Download failures are ignored.
         */
        public void LoadImg(Context context, String dirname, String url, int pos, ImageView view) {
            try {
                if (url != null && !url.isEmpty()) {
                    File file_set = new File(initOnLineStickersPath() + "/" + dirname);
                    if (!file_set.exists()) {
                        file_set.mkdirs();
                    }
                    {
                        final File f_jpg = new File(initOnLineStickersPath() + "/" + dirname + "/" + pos);
                        if (f_jpg.exists()) {
                            // The cache key is the file's absolute path, so every page and cell
                            // showing the same sticker reuses one decoded bitmap.
                            Bitmap bmp = loadedBitmaps.get(f_jpg.getAbsolutePath());
                            if (bmp == null) {
                                bmp = BitmapUtils.loadFileBitmap(f_jpg.getAbsolutePath());
                                if (bmp != null) {
                                    loadedBitmaps.put(f_jpg.getAbsolutePath(), bmp);
                                    srcLists.add(bmp);
                                }
                            }
                            if (bmp != null) {
                                view.setImageBitmap(bmp);
                            }

                        } else {
                            OnlineImageDownloader.getInstance().downloadImage(context, url, file_set.getAbsolutePath() + "/" + pos, new OnlineImageDownloader.OnImageDownloadListener() {

                                @Override
                                public void imageDownload(String s) {
                                    Log.d("SSS", "s=" + s);
                                    Bitmap bmp = BitmapUtils.loadFileBitmap(s);
                                    if (bmp != null) {
                                        loadedBitmaps.put(s, bmp);
                                        srcLists.add(bmp);
                                        view.setImageBitmap(bmp);
                                    }

                                }

                                @Override
                                public void imageDownloadFaile(Exception e) {
                                }
                            });

                        }
                    }
                }
            } catch (Exception ignored) {
                ignored.printStackTrace();
            }
        }
    }

    /**
     * Every bitmap this adapter decodes, in decode order; the list only grows and is handed out by
     * getSrcLists.
     */
    private List<Bitmap> srcLists = new ArrayList<>();

    private Map<String, Bitmap> loadedBitmaps = new HashMap<>();

    public List<Bitmap> getSrcLists() {
        return srcLists;
    }

}
