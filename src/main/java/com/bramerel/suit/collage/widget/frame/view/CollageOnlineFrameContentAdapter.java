/*
 * Shows frame groups as pages, where each outer row holds a nested four-column grid driven by
 * FrameItemContentAdapter for one CollageOnlineGroupFrameRes. The outer adapter owns state that
 * every inner adapter reads and writes: curShowGroup (the page on screen), curSelGroup (the page
 * of the last tapped frame) and curShowViewUniqId (the "uniqid_pos" key of the selected frame). A
 * tap goes through setFrameClick, which either reports a selection, asks for the adjust panel, or
 * downloads the group's zip through FrameFileDownLoadTask on AppExecutor. Every result is reported
 * to OnFrameContentClickListener.
 */
package com.bramerel.suit.collage.widget.frame.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import util.ScreenUtil;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bramerel.suit.collage.R;
import com.bramerel.suit.collage.util.AppExecutor;
import com.miribex.styleinstamirror.activity.AppSettings;
import com.bramerel.suit.collage.widget.frame.CollageFrameBorderRes;
import com.bramerel.suit.collage.widget.frame.CollageFramePoint;
import com.bramerel.suit.collage.widget.frame.CollageOnlineFrameManager;
import com.bramerel.suit.collage.widget.frame.CollageOnlineGroupFrameRes;
import com.bramerel.suit.collage.widget.frame.FrameFileDownLoadTask;
import com.bramerel.suit.collage.widget.frame.WrapContentGridLayoutManager;

import java.io.File;
import java.util.List;
import java.util.Locale;

public class CollageOnlineFrameContentAdapter extends RecyclerView.Adapter<CollageOnlineFrameContentAdapter.FrameContentViewHolder> {

    Context mContext;
    List<CollageOnlineGroupFrameRes> groupList;
    private int screenWidth = 0;
    int itemW = 0;
    int itemH = 0;
    int margin;
    /**
     * Index of the group row currently on screen, set by the two setCurShowItem methods.
     */
    private int curShowGroup = 0;
    /**
     * Group row that holds the selected frame; it is -1 until the first frame tap.
     */
    private int curSelGroup = -1;
    private OnFrameContentClickListener mOnFrameContentClickListener;
    /**
     * Either "none" or a key of the form uniqid + "_" + position. "none" has no underscore, so it
     * never matches any frame key, and no frame is highlighted.
     */
    private String curShowViewUniqId;
    /**
     * Read once in the constructor, so later changes in the manager do not reach this adapter.
     */
    boolean localAdjust =false;

    public CollageOnlineFrameContentAdapter(Context context, List<CollageOnlineGroupFrameRes> groupList) {
        mContext = context;
        this.groupList = groupList;
        screenWidth = ScreenUtil.getScreenWidth(mContext);

        margin = ScreenUtil.dip2px(mContext, 10);
        // Square cell size is a quarter of the screen width after both margins. For example, a
        // 1080 px screen with a 30 px margin gives (1080 - 60) / 4 = 255 px.
        itemW = itemH = (screenWidth - margin * 2) / 4;
        localAdjust = CollageOnlineFrameManager.getInstance(mContext).isLocalAdjust();
    }

    @NonNull
    @Override
    public FrameContentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new FrameContentViewHolder(LayoutInflater.from(mContext).inflate(R.layout.collage_item_online_frame_content, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull FrameContentViewHolder holder, int position) {
        // Any exception from get or setData is caught and ignored, so the row keeps whatever the
        // holder showed before.
        try {
            holder.setData(groupList.get(position));
        } catch (Exception e) {

        }
    }

    @Override
    public int getItemCount() {
        if (groupList != null) {
            return groupList.size();
        }
        return 0;
    }


    //无边框选中回调
    public void onNoneFrameSel() {
        curShowViewUniqId = "none";
        // Only the row that holds the selection is refreshed, so its old highlight is redrawn
        // against the "none" key.
        if (curShowGroup == curSelGroup) {
            notifyItemChanged(curShowGroup);
        }
    }

    public void setCurShowItem(int position) {
        // Updates the index without a refresh; setCurShowItemWithNotify also rebinds that row.
        curShowGroup = position;
    }


    public void setCurShowItemWithNotify(int position) {
        curShowGroup = position;
        notifyItemChanged(position);
    }

    /**
     * Each outer row hosts its own RecyclerView grid, plus loading and load-failure indicators for
     * when the group has no items.
     */
    class FrameContentViewHolder extends RecyclerView.ViewHolder {
        RecyclerView content;
        private View try_request;
        private View tag_loading_fail;
        private View tag_loading;

        public FrameContentViewHolder(@NonNull View itemView) {
            super(itemView);
            content = itemView.findViewById(R.id.ry);
            content.setVisibility(View.VISIBLE);
            WrapContentGridLayoutManager wrapContentGridLayoutManager = new WrapContentGridLayoutManager(mContext, 4);
            content.setLayoutManager(wrapContentGridLayoutManager);
            ViewGroup.LayoutParams lp = content.getLayoutParams();
            // The grid width equals four cells (screen width minus both margins), and its height
            // is fixed at 190 dp.
            lp.width = screenWidth - margin * 2;
            lp.height = ScreenUtil.dip2px(mContext, 190);
            tag_loading_fail = itemView.findViewById(R.id.tag_loading_fail);
            tag_loading_fail.setVisibility(View.GONE);
            tag_loading = itemView.findViewById(R.id.tag_loading);
            try_request = itemView.findViewById(R.id.try_request);
            try_request.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // A retry happens only when the network is available; otherwise the tap
                        // does nothing and the failure view stays visible.
                        if (AppSettings.isNetworkAvailable(mContext)) {
                            //在线数据网络请求失败
                            CollageFramePoint.flurryFrameOnline("nointernet_tryagain");
                            tag_loading_fail.setVisibility(View.GONE);
                            tag_loading.setVisibility(View.VISIBLE);
                            if (mOnFrameContentClickListener != null) {
                                mOnFrameContentClickListener.onLoadFailClick();
                            }
                        }
                    } catch (Exception e) {

                    }

                }
            });
        }

        public void setData(final CollageOnlineGroupFrameRes frameRes) {
            if (frameRes != null) {
                try {
                    // A new inner adapter is made on every bind. Any outer notifyItemChanged on
                    // this row therefore resets that grid's curSelPos to -1.
                    FrameItemContentAdapter adapter = new FrameItemContentAdapter(frameRes);
                    content.setAdapter(adapter);
                    // The item count comes from getData_num, so a group that reports zero falls
                    // into the loading or failure branch below.
                    if (adapter.getItemCount() > 0) {
                        tag_loading.setVisibility(View.GONE);
                        tag_loading_fail.setVisibility(View.GONE);
                    } else {
                        if (!CollageOnlineFrameManager.getInstance(mContext).getIsUseGson()) {
                            //数据请求未返回
                            tag_loading.setVisibility(View.VISIBLE);
                            tag_loading_fail.setVisibility(View.GONE);
                        } else {
                            //返回解析失败
                            tag_loading.setVisibility(View.GONE);
                            tag_loading_fail.setVisibility(View.VISIBLE);
                        }

                    }
                } catch (Exception e) {

                }
            }

        }
    }

    public void setOnFrameContentClickListener(OnFrameContentClickListener listener) {
        mOnFrameContentClickListener = listener;
    }

    public interface OnFrameContentClickListener {
        void onLoadFailClick();

        void onItemCLick(CollageOnlineGroupFrameRes onlineGroupFrameRes, int pos);

        //显示调整ItemView
        void onAdjustShow();

        void startDownloading();

        void endDownloading();

        void downloadProgress(int progress);

        void failDownloading();
    }


    /**
     * Adapter for one group's frames. It is an inner class, so it shares the outer adapter's
     * listener, cell size and selection fields. curSelPos is the tapped position within this
     * group.
     */
    public class FrameItemContentAdapter extends RecyclerView.Adapter<FrameItemContentAdapter.FrameItemViewHolder> {
        CollageOnlineGroupFrameRes mFrameRes;
        private int curSelPos = -1;

        public FrameItemContentAdapter(CollageOnlineGroupFrameRes frameRes) {
            mFrameRes = frameRes;
        }

        @NonNull
        @Override
        public FrameItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new FrameItemViewHolder
                    (LayoutInflater.from(mContext).inflate(R.layout.collage_item_frame_content_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull FrameItemViewHolder holder, int position) {
            holder.setData(mFrameRes, position);
        }

        @Override
        public int getItemCount() {
            if (mFrameRes != null) {
                // The count is taken from the group's declared number of frames, not from any list
                // size.
                return mFrameRes.getData_num();
            }
            return 0;
        }

        class FrameItemViewHolder extends RecyclerView.ViewHolder {
            ImageView iv_frame;
            ImageView iv_tag_download;
            ImageView iv_tag_adjust;
            private String viewUniqID;

            public FrameItemViewHolder(@NonNull View itemView) {
                super(itemView);
                iv_frame = itemView.findViewById(R.id.iv_frame);
                iv_tag_download = itemView.findViewById(R.id.iv_tag_download);
                iv_tag_adjust = itemView.findViewById(R.id.iv_tag_adjust);
                // Cells are sized to itemW by itemH only when the constructor computed a positive
                // width.
                if (itemW > 0) {
                    itemView.setLayoutParams(new ViewGroup.LayoutParams(itemW, itemH));
                }
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // When the selection moves to another group, that group's row is refreshed
                        // first so its highlight can clear, and then the page on screen becomes
                        // the selected group.
                        if (curSelGroup != curShowGroup) {
                            CollageOnlineFrameContentAdapter.this.notifyItemChanged(curSelGroup);
                            curSelGroup = curShowGroup;
                        }
                        int adapterPos = getAdapterPosition();
                        // -1 is RecyclerView's NO_POSITION, used while the holder is detached or
                        // being rebound.
                        if (adapterPos != -1) {
                            setFrameClick(adapterPos);
                        }
                    }
                });
            }

            public void setData(CollageOnlineGroupFrameRes frameRes, int pos) {
                try {
                    // Built the same way as in setFrameClick, so this holder is highlighted
                    // exactly when it is the last tapped frame.
                    viewUniqID = frameRes.getUniqid() + "_" + pos;
                    // Local groups load icons from the border resource list. Online groups build a
                    // thumbnail URL instead.
                    if (CollageOnlineFrameManager.LOCALGROUPID.equals(frameRes.getUniqid())) {
                        List<CollageFrameBorderRes> frameBorderResList = frameRes.getFrameBorderResList();
                        if (frameBorderResList != null && frameBorderResList.size() > 0) {
                            Glide.with(mContext).asBitmap()
                                    .load(frameBorderResList.get(pos).getIconFileName())
                                    .apply(new RequestOptions().diskCacheStrategy(
                                            DiskCacheStrategy.DATA).transform(new RoundedCorners(ScreenUtil.dip2px(mContext, 4))))
                                    .into(iv_frame);
                        }
                        // The localAdjust flag only chooses which drawable marks the selected
                        // local frame.
                        if (localAdjust) {
                            if (!TextUtils.isEmpty(curShowViewUniqId) && curShowViewUniqId.equals(viewUniqID)) {
                                iv_tag_adjust.setImageResource(R.drawable.collage_view_frame_select);
                            } else {
                                iv_tag_adjust.setImageResource(R.drawable.collage_view_frame_bg);
                            }
                        } else {
                            if (!TextUtils.isEmpty(curShowViewUniqId) && curShowViewUniqId.equals(viewUniqID)) {
                                iv_tag_adjust.setImageResource(R.drawable.collage_view_frame_local_select);
                            } else {
                                iv_tag_adjust.setImageResource(R.drawable.collage_view_frame_bg);
                            }
                        }


                    } else {
                        // The thumbnail name is the thumbs prefix plus a two-digit, 1-based index:
                        // position 0 gives prefix + "01.png" and position 11 gives prefix +
                        // "12.png".
                        String str = frameRes.getThumbs() + String.format(Locale.US, "%02d", pos + 1) + ".png";

                        Glide.with(mContext).asBitmap()
                                .load(str)
                                .apply(new RequestOptions().diskCacheStrategy(
                                        DiskCacheStrategy.DATA).transform(new RoundedCorners(ScreenUtil.dip2px(mContext, 4))))
                                .into(iv_frame);

                        // An online frame shows as selected only when its key matches and its
                        // resources already exist on the device.
                        if (!TextUtils.isEmpty(curShowViewUniqId) && curShowViewUniqId.equals(viewUniqID) && frameRes.isResExist(mContext, pos)) {
                            iv_tag_adjust.setImageResource(R.drawable.collage_view_frame_select);
                        } else {
                            iv_tag_adjust.setImageResource(R.drawable.collage_view_frame_bg);
                        }
                    }
                    // The download badge shows for any frame whose resources are not yet on the
                    // device.
                    if (frameRes.isResExist(mContext, pos)) {
                        iv_tag_download.setVisibility(View.GONE);
                    } else {
                        iv_tag_download.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {

                }

            }
        }

        /**
         * Handles a tap on position pos. A first tap on a downloaded frame selects it, a second
         * tap on the same frame asks for the adjust panel, and a frame that is not downloaded
         * starts a download when the network is available.
         */
        public void setFrameClick(int pos) {
            try {
                if (mFrameRes != null) {

                    // Rebinds the previously tapped cell so its highlight follows the new key set
                    // below.
                    if (curSelPos != -1) {
                        notifyItemChanged(curSelPos);
                    }

                    // The shared key is set before any branch, including the download branch, so
                    // the tapped frame becomes the selection even before its files exist.
                    curShowViewUniqId = mFrameRes.getUniqid() + "_" + pos;


                    if (mFrameRes.isResExist(mContext, pos)) {
                        //当前已下载
                        if (curSelPos == pos) {
                            //需要显示边框属性调节
                            if (mFrameRes.isLocalRes() && !localAdjust) {
                                // A second tap on a local resource does nothing when local
                                // adjusting is off.
                                return;
                            } else {
                                if (mOnFrameContentClickListener != null) {
                                    mOnFrameContentClickListener.onAdjustShow();
                                }
                            }

                        } else {

                            if (mOnFrameContentClickListener != null) {
                                mOnFrameContentClickListener.onItemCLick(mFrameRes, pos);
                            }
                            // The position is stored and the cell rebound, so a following tap on
                            // the same cell reaches the adjust branch.
                            curSelPos = pos;
                            notifyItemChanged(pos);
                        }
                    } else {
                        //未下载时联网下载
                        if (AppSettings.isNetworkAvailable(mContext)) {

                            // Stored before downloading because the completion callback reports
                            // whatever curSelPos holds when the download finishes.
                            curSelPos = pos;
                            if (mOnFrameContentClickListener != null) {
                                mOnFrameContentClickListener.startDownloading();
                            }

                            downloadRes(mContext);

                        } else {
                            if (mOnFrameContentClickListener != null) {
                                mOnFrameContentClickListener.failDownloading();
                            }
                        }
                    }

                }

            } catch (Exception e) {

            }

        }

        public int gerCurSelPos() {
            return curSelPos;
        }

        /**
         * Downloads the whole group as one zip to <external files>/frame/<uniqid>.zip and extracts
         * it into <external files>/frame/<uniqid>, so one download covers every frame in the
         * group.
         */
        public void downloadRes(Context context) {
            try {
                String downloadedResourceStorePathStr = context.getExternalFilesDir(null).getAbsolutePath()
                        + File.separator
                        + "frame" + File.separator + mFrameRes.getUniqid() + ".zip";
                String unZipFolderStr = context.getExternalFilesDir(null).getAbsolutePath()
                        + File.separator
                        + "frame" + File.separator + mFrameRes.getUniqid();
                File targetFile = new File(context.getExternalFilesDir(null).getAbsolutePath()
                        + File.separator
                        + "frame" + File.separator);
                // Creates the shared frame directory if it is missing, so the zip can be written
                // there.
                if (!targetFile.exists()) {
                    targetFile.mkdirs();
                }
                FrameFileDownLoadTask fileDownLoadTask = new FrameFileDownLoadTask(mFrameRes.getData_zip(),
                        downloadedResourceStorePathStr, unZipFolderStr);
                fileDownLoadTask.setAsyncDownloadFileListener(new FrameFileDownLoadTask.AsyncDownloadFileListener() {

                    @Override
                    public void onPostExecute(boolean success) {
                        if (success) {

                            // Every cell is refreshed because the one zip supplies all of the
                            // group's frames. This happens only while the selected group is still
                            // the one on screen.
                            if (curSelGroup == curShowGroup) {
                                notifyItemRangeChanged(0, getItemCount());
                            }
                            if (mOnFrameContentClickListener != null) {
                                mOnFrameContentClickListener.endDownloading();
                                // endDownloading is called before the selection is reported, so
                                // the listener can close its progress state first.
                                mOnFrameContentClickListener.onItemCLick(mFrameRes, curSelPos);
                            }
                        } else {
                            if (mOnFrameContentClickListener != null) {
                                mOnFrameContentClickListener.endDownloading();
                            }
                        }
                    }

                    @Override
                    public void onProgressUpdate(int index) {
                        if (mOnFrameContentClickListener != null) {
                            mOnFrameContentClickListener.downloadProgress(index);
                        }
                    }

                    @Override
                    public void onImageDownLoadFaile() {
                        if (mOnFrameContentClickListener != null) {
                            mOnFrameContentClickListener.failDownloading();
                        }
                    }
                });
                // The task runs on the shared executor rather than on the caller's thread.
                AppExecutor.getExecutor().execute(fileDownLoadTask);

            } catch (Exception e) {
                // A failure to build the paths or submit the task is only printed, and no listener
                // method is called.
                e.printStackTrace();
            }
        }
    }

}
