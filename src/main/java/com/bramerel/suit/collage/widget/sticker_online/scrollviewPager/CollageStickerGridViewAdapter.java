/*
 * Shows the stickers of one sticker group as a grid of square cells, and turns a tap into either a
 * selection or a download. When a cell is bound, its picture comes from a thumbnail URL for ONLINE
 * and SDCARD groups, or from app assets for ASSERT groups. A tap on an ONLINE group runs a zip
 * download on a background executor into a folder named after the group's uniqid. If the unpacked
 * folder holds exactly the expected number of files, onAllDownloaded turns the group into an
 * SDCARD group and rebuilds its sticker list from those files. It then forwards the original tap,
 * so one tap both downloads the group and selects the sticker. Every created holder is kept in
 * holderList so that dispose can detach their images later.
 */
package com.bramerel.suit.collage.widget.sticker_online.scrollviewPager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import util.ScreenUtil;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bramerel.suit.collage.R;
import com.bramerel.suit.collage.util.AppExecutor;
import com.bramerel.suit.collage.widget.sticker_online.CollageStickerConfig;
import com.bramerel.suit.collage.widget.sticker_online.CollageStickerRes;
import com.bramerel.suit.collage.widget.sticker_online.CollageStickersManager;
import com.bramerel.suit.collage.widget.sticker_online.online.AsyncLoadImage;
import com.bramerel.suit.collage.widget.sticker_online.online.CollageStickersFileLoadTask;
import com.bramerel.suit.collage.widget.sticker_online.online.MeasureImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.obvivex.sysresource.resource.WBRes;

public class CollageStickerGridViewAdapter extends RecyclerView.Adapter {


    private Context mContext;
    /**
     * Gets one entry for each holder that onCreateViewHolder creates, and entries are never
     * removed; dispose walks this list.
     */
    private List<MyViewHolder> holderList = new ArrayList<>();

    private CollageStickerGroupRes groupRes;
    /**
     * Root folder for downloaded sticker groups; the click handler creates it on the first ONLINE
     * tap if it is missing.
     */
    File filePath = null;

    public CollageStickerGridViewAdapter(Context context, CollageStickerGroupRes group_res) {

        mContext = context;
        groupRes = group_res;
        filePath = new File(CollageStickerConfig.initOnLineStickersPath(mContext));
    }

    /**
     * When this is null, taps are ignored and no download starts.
     */
    private onGridViewItemClikListener mListener;


    /**
     * Deletes each entry listed directly under root and then root itself; it does nothing when
     * root is not a directory.
     */
    public void deleteAllFiles(File root) {
        if (root.isDirectory()) {
            File files[] = root.listFiles();
            for (File f : files) {
                f.delete();
            }
            root.delete();
        }
    }

    /**
     * Removes the file at zippath, and only if it exists.
     */
    public void deleteZip(String zippath) {
        File file = new File(zippath);
        if (file.exists()) {
            file.delete();
        }
    }


    /**
     * Detaches the main image of every recorded holder through releaseImageView; the holders
     * themselves stay in holderList.
     */
    public void dispose() {
        if (holderList.size() > 0) {
            for (int i = 0; i < holderList.size(); i++) {
                MyViewHolder h = holderList.get(i);
                if (h != null) {
                    releaseImageView(h.imageView_main);
                }
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.collage_sticker_grid_item, parent, false);
        MyViewHolder viewHolder = new MyViewHolder(view);
        // Recording the holder here is what lets dispose reach views the RecyclerView has created.
        holderList.add(viewHolder);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof MyViewHolder) {
            ((MyViewHolder) holder).setData(groupRes, position);
        }
    }

    @Override
    public int getItemCount() {
        // The cell count comes from getSticker_Num rather than the size of list_res, so ONLINE
        // groups show cells before their list is filled; with no group the grid is empty.
        if (groupRes != null) {
            return groupRes.getSticker_Num();
        }
        return 0;
    }

    /**
     * showDownloading and hideDownloaing bracket a download; onClick receives the tapped index,
     * its resource and the group name.
     */
    public interface onGridViewItemClikListener {
        void onClick(int postion, WBRes res, String title);

        void onLineDownload(CollageStickerGroupRes res, int pos);

        void showDownloading();

        void hideDownloaing();
    }

    public void setOnGridViewItemClikListener(onGridViewItemClikListener listener) {
        mListener = listener;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        MeasureImageView imageView_main;
        ImageView icon_download;

        public MyViewHolder(View itemView) {
            super(itemView);
            imageView_main = itemView.findViewById(R.id.img_main);
            icon_download = itemView.findViewById(R.id.icon_download);
            int pxWidth = ScreenUtil.getScreenWidth(mContext);
            // Each cell is a square a quarter of the screen width wide, e.g. 270x270 px on a 1080
            // px screen.
            itemView.setLayoutParams(new ViewGroup.LayoutParams(pxWidth / 4, pxWidth / 4));

            imageView_main.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if (mListener == null) {
                            return;
                        }
                        // Captured once as a final value so the download callback can still use
                        // the tapped position; -1 means the holder has no adapter position, so the
                        // tap is dropped.
                        final int position = getAdapterPosition();
                        if (position == -1) {
                            return;
                        }
                        if (groupRes != null && groupRes.getGroupType() == CollageStickerGroupRes.GroupType.ONLINE) {
                            if (!filePath.exists()) {
                                filePath.mkdirs();
                            }
                            if (mListener != null) {
                                mListener.showDownloading();
                            }
                            // Arguments are the group's zip URL, the zip target
                            // <root>/<uniqid>.zip and the unpack folder <root>/<uniqid>.
                            CollageStickersFileLoadTask fileLoadTask = new CollageStickersFileLoadTask(groupRes.getSticker_zip(), filePath.getAbsolutePath() + "/" + groupRes.getUniqid() + ".zip",
                                    filePath.getAbsolutePath() + "/" + groupRes.getUniqid());
                            fileLoadTask.setAsyncDownloadFileListener(new CollageStickersFileLoadTask.AsyncDownloadFileListener() {
                                @Override
                                public void onPostExecute(boolean result) {
                                    try {
                                        // A download counts only if the unpacked folder holds
                                        // exactly getSticker_Num entries; e.g. 12 expected but 11
                                        // found deletes the folder, while 12 found calls
                                        // onAllDownloaded. Every branch, including exceptions
                                        // before it, is meant to end with hideDownloaing.
                                        if (result) {
                                            String path = filePath.getAbsolutePath() + "/" + groupRes.getUniqid();
                                            File file = new File(path);
                                            if (file.isDirectory()) {
                                                if (file.listFiles().length > 0) {
                                                    if (file.listFiles().length == 0 || file.listFiles().length != groupRes.getSticker_Num()) {
                                                        deleteAllFiles(file);
                                                        if (mListener != null) {
                                                            mListener.hideDownloaing();
                                                        }
                                                    } else {
                                                        onAllDownloaded(position, groupRes);

                                                        if (mListener != null) {
                                                            mListener.hideDownloaing();
                                                        }
                                                    }
                                                } else {
                                                    deleteAllFiles(file);
                                                    if (mListener != null) {
                                                        mListener.hideDownloaing();
                                                    }
                                                }
                                            } else {
                                                deleteAllFiles(file);
                                                if (mListener != null) {
                                                    mListener.hideDownloaing();
                                                }
                                            }
                                        } else {
                                            if (mListener != null) {
                                                mListener.hideDownloaing();
                                            }

                                        }
                                    } catch (Exception ignored) {
                                    }
                                }

                                @Override
                                public void onProgressUpdate(int progress) {

                                }


                                @Override
                                public void onImageDownLoadFaile() {
                                    if (mListener != null) {
                                        mListener.hideDownloaing();
                                    }
                                }
                            });
                            // The task runs on the shared executor, and its outcome arrives only
                            // through the listener set above.
                            AppExecutor.getExecutor().execute(fileLoadTask);

                        } else {
                            // For groups that are not ONLINE, the tap is forwarded only when the
                            // adapter position indexes an existing entry of list_res.
                            List<WBRes> list = groupRes.getList_res();
                            if (list != null) {
                                if (list.size() > 0) {
                                    if (getAdapterPosition() >= 0) {
                                        if (getAdapterPosition() < list.size()) {
                                            mListener.onClick(getAdapterPosition(), list.get(getAdapterPosition()), groupRes.getGroup_name());
                                        }
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                    }
                }
            });
        }

        /**
         * For ONLINE and SDCARD groups the thumbnail URL is getThumbs() plus position+1 plus
         * ".png", e.g. position 0 gives thumbs + "1.png". Glide center-crops it, shows the default
         * icon until it loads, and caches the transformed resource on disk. ASSERT groups load the
         * list_res entry from assets instead. Any exception leaves the cell unchanged.
         */
        public void setData(CollageStickerGroupRes groupRes, int position) {
            try {
                if (groupRes.getGroupType() == CollageStickerGroupRes.GroupType.ONLINE || groupRes.getGroupType() == CollageStickerGroupRes.GroupType.SDCARD) {
                    int count = groupRes.getSticker_Num();
                    String stickers_thums = groupRes.getThumbs();
                    {
                        if (position < count) {
                            String imgUrl = stickers_thums + String.valueOf(position + 1) + ".png";
                            RequestBuilder requestBuilder = Glide.with(mContext)
                                    .asDrawable();
                            RequestOptions myOptions = new RequestOptions();
                            myOptions.centerCrop();
                            myOptions.placeholder(R.drawable.sticker_res_icon_default).diskCacheStrategy(DiskCacheStrategy.RESOURCE);

                            requestBuilder.load(imgUrl).apply(myOptions).into(imageView_main);
                        }

                    }
                } else if (groupRes.getGroupType() == CollageStickerGroupRes.GroupType.ASSERT) {
                    WBRes item = groupRes.getList_res().get(position);
                    if (item instanceof CollageStickerRes) {
                        CollageStickerRes stickerRes = (CollageStickerRes) item;
                        AsyncLoadImage.getInstance().loadImageBitmapFromAssets(mContext, stickerRes.getImageFileName(), imageView_main, 2);
                    }
                }


                // The download badge is hidden for ASSERT and SDCARD groups and shown for every
                // other type.
                if (groupRes.getGroupType() == CollageStickerGroupRes.GroupType.ASSERT || groupRes.getGroupType() == CollageStickerGroupRes.GroupType.SDCARD) {
                    icon_download.setVisibility(View.INVISIBLE);
                } else {
                    icon_download.setVisibility(View.VISIBLE);
                }
            } catch (Exception ignored) {

            }

        }


    }

    /**
     * The sort string is a ";"-separated list of uniqids. Wrapping both sides in ";" makes the
     * check match whole ids only. A missing id is put at the front, e.g. ";b;" with id c becomes
     * ";c;b;", and an empty string becomes ";c;".
     */
    public void onAllDownloaded(int position, CollageStickerGroupRes groupRes) {
        try {
            CollageStickersManager manager = CollageStickersManager.getInstance(mContext);
            String sticks_sort = manager.getStickersSortString();
            if (sticks_sort != null && sticks_sort.length() != 0) {
                if (!(";" + sticks_sort + ";").contains(";" + groupRes.getUniqid() + ";")) {
                    sticks_sort = ";" + groupRes.getUniqid() + sticks_sort;
                }
            } else {
                sticks_sort = ";" + groupRes.getUniqid() + ";";
            }

            manager.setStickersSortString(sticks_sort);
            // After this switch, later binds show this group without the badge and taps go
            // straight to onClick without downloading again.
            groupRes.setOnline_status(2);
            groupRes.setGroupType(CollageStickerGroupRes.GroupType.SDCARD);
            File file_set = new File(CollageStickerConfig.initOnLineStickersPath(mContext) + "/" + groupRes.getUniqid());

            if (file_set.exists() && file_set.isDirectory()) {
                File[] files = file_set.listFiles();
                List<File> file_list = new ArrayList<>();
                //排序逻辑

                for (File file : files) {
                    file_list.add(file);
                }

                // Directories sort before files. A name shorter than seven characters gets one
                // leading "0" before a plain string comparison, e.g. "s9.png" becomes "0s9.png"
                // and sorts ahead of "s10.png".
                Collections.sort(file_list, new Comparator<File>() {
                    @Override
                    public int compare(File o1, File o2) {
                        if (o1.isDirectory() && o2.isFile())
                            return -1;
                        if (o1.isFile() && o2.isDirectory())
                            return 1;
                        String name1 = o1.getName();
                        if (name1.length() < 7) {
                            name1 = "0" + name1;
                        }
                        String name2 = o2.getName();
                        if (name2.length() < 7) {
                            name2 = "0" + name2;
                        }
                        return name1.compareTo(name2);
                    }
                });

                // The list is rebuilt in sorted order, and each file's index i becomes its sticker
                // position with the CACHE location type.
                groupRes.getList_res().clear();
                for (int i = 0; i < files.length; i++) {
                    WBRes curRes = null;
                    curRes = manager.initStickersItem(file_set.getName(), file_list.get(i).getAbsolutePath(), i, WBRes.LocationType.CACHE);
                    groupRes.addRes(curRes);
                }
            }
            manager.updateLibPos(manager.getNetResPos(groupRes));
            manager.applyStickerToBar(groupRes.getGroup_name());

            // Replays the original tap against the rebuilt list, so the tapped position now
            // resolves to the downloaded sticker.
            if (mListener != null) {
                List<WBRes> list = this.groupRes.getList_res();
                if (list != null) {
                    if (list.size() > 0) {
                        if (position >= 0 && position < list.size()) {
                            mListener.onClick(position, list.get(position), this.groupRes.getGroup_name());
                        }
                    }
                }
            }

        } catch (Exception ignored) {

        }

    }

    /**
     * Clears a bitmap drawable from the view; a null view, a null drawable or a drawable that is
     * not a bitmap is left alone.
     */
    public void releaseImageView(ImageView view) {
        if (view == null) {
            return;
        }
        Drawable d = view.getDrawable();
        if (d == null) {
            return;
        }
        if (d instanceof BitmapDrawable) {
            Bitmap oldbmpsrc = ((BitmapDrawable) d).getBitmap();
            view.setImageBitmap(null);
            if (oldbmpsrc != null && !oldbmpsrc.isRecycled()) {
            }
        }
    }

}
