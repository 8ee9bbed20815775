/*
 * A RecyclerView adapter over the group list held by its own `CollageBgGroupManager`. The view
 * type depends only on position: the first four rows use a "four" layout that shows a bundled
 * icon. Later rows use a square layout with an icon, a selection marker, a "new" badge and a
 * download progress ring. Both holder kinds share `selPos`. Tapping a square whose group has no
 * children starts a zip task through `CollageMultipleTaskUtil` under the app's external files
 * "bg/" directory. When that task finishes, the holder's callback lists the extracted ".data"
 * files into the group's `childList` and reports the selection again.
 */
package com.bramerel.suit.collage.widget.groupbg;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bramerel.suit.collage.R;
import com.bramerel.suit.collage.util.multi.CollageMultipleTaskUtil;
import com.bramerel.suit.collage.util.multi.CollageTaskCallback;
import com.bramerel.suit.collage.view.CircularProgressView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.obvivex.sysresource.resource.WBImageRes;
import org.obvivex.sysresource.resource.WBRes;

public class CollageBgGroupAdapter extends RecyclerView.Adapter {


    Context mContext;
    /**
     * Created in the constructor. `getItem` and `getItemCount` read its `mGroupResList` directly.
     */
    CollageBgGroupManager manager;
    private ViewGroupBgItemClickListener mClickListener;
    /**
     * Row 0 starts selected. `lastSelPos` holds the previous selection only so that row can be
     * redrawn.
     */
    private int selPos = 0;
    private int lastSelPos = 0;

    public CollageBgGroupAdapter(Context context) {
        mContext = context;
        manager = new CollageBgGroupManager(context);
    }

    /**
     * Returns null for any out-of-range position, and every bind path checks for that.
     */
    public CollageBGGroupRes getItem(int pos) {
        if (pos < 0 || pos >= getItemCount()) {
            return null;
        } else {
            return manager.mGroupResList.get(pos);
        }
    }

    @Override
    public int getItemCount() {
        if (manager != null && manager.mGroupResList != null) {
            return manager.mGroupResList.size();
        } else {
            return 0;
        }
    }


    @Override
    public int getItemViewType(int position) {

        // Chosen by index, not by data: position 3 gives type 0 (`FourViewHolder`) and position 4
        // gives type 1 (`SquareViewHolder`).
        if (position < 4) {
            return 0;
        } else {
            return 1;
        }

    }

    public int getSelPos() {
        return selPos;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof FourViewHolder) {
            FourViewHolder fourViewHolder = (FourViewHolder) holder;
            try {
                if (getItem(position) != null) {
                    // `iconId` goes to Glide as a resource id. Any exception ends this bind
                    // quietly and leaves the holder as it was.
                    final int iconId = getItem(position).iconId;
                    Glide.with(mContext).load(iconId)
                            .into(fourViewHolder.iv_bg_icon);
                    if (selPos == position) {
                        fourViewHolder.iv_bg_icon_sel.setVisibility(View.VISIBLE);
                    } else {
                        fourViewHolder.iv_bg_icon_sel.setVisibility(View.GONE);
                    }
                }
            } catch (Exception ignored) {
            }

        } else if (holder instanceof SquareViewHolder) {
            SquareViewHolder squareViewHolder = (SquareViewHolder) holder;
            squareViewHolder.setData(position);
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.collage_item_four_bg, parent, false);
            return new FourViewHolder(view);
        } else {
            View view = LayoutInflater.from(mContext).inflate(R.layout.collage_item_square_bg, parent, false);
            return new SquareViewHolder(view);
        }
    }

    class FourViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_bg_icon;
        ImageView iv_bg_icon_sel;

        public FourViewHolder(View itemView) {
            super(itemView);
            iv_bg_icon = itemView.findViewById(R.id.iv_four_icon);
            iv_bg_icon_sel = itemView.findViewById(R.id.iv_four_icon_sel);
            iv_bg_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Four-layout rows only change the selection and never start a download.
                    if (mClickListener == null) {
                        return;
                    }
                    final int position = getAdapterPosition();
                    if (position == -1) return;
                    try {
                        mClickListener.onItemClick(position);
                        lastSelPos = selPos;
                        selPos = position;
                        notifyItemChanged(lastSelPos);
                        notifyItemChanged(selPos);
                    } catch (Exception ignored) {
                    }

                }
            });

        }
    }


    class SquareViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_bg_icon;
        ImageView iv_bg_icon_sel;
        ImageView iv_tag;
        private View progressContainer;
        private CircularProgressView progressView;

        public SquareViewHolder(View itemView) {
            super(itemView);
            iv_bg_icon = itemView.findViewById(R.id.iv_square_icon);
            iv_bg_icon_sel = itemView.findViewById(R.id.iv_square_icon_sel);
            iv_tag = itemView.findViewById(R.id.icon_tag);
            progressContainer = itemView.findViewById(R.id.bi_progressContainer);
            progressView = itemView.findViewById(R.id.bi_progress);
            iv_bg_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mClickListener == null) {
                        return;
                    }
                    final int position = getAdapterPosition();
                    if (position == -1) return;
                    try {
                        mClickListener.onItemClick(position);
                        lastSelPos = selPos;
                        selPos = position;
                        notifyItemChanged(lastSelPos);
                        notifyItemChanged(selPos);

                        // The group is read after the selection moves. A group with a non-empty
                        // `childList` is already loaded, while a null or empty list starts the
                        // download.
                        CollageBGGroupRes groupRes = getItem(position);
                        List<WBRes> childList = groupRes.childList;
                        if (childList != null && childList.size() > 0) {

                        } else {
                            downloadRes(groupRes);
                        }
                    } catch (Exception ignored) {

                    }

                }
            });
        }

        /**
         * Asks the shared task utility whether the group's zip task is running. A null group
         * counts as not downloading.
         */
        private boolean isResDownloading(CollageBGGroupRes item) {
            boolean needProgress = false;
            if (item != null) {
                needProgress = CollageMultipleTaskUtil.getInstance().isTaskDownloading(item.zip);
            }
            return needProgress;
        }

        /**
         * The group whose zip this holder is downloading; itemReady fills that one.
         */
        private CollageBGGroupRes downloadingGroup;

        public void downloadRes(CollageBGGroupRes bgGroupRes) {
            // The group is recorded before the task starts, so every callback from this holder
            // refers to it rather than to the holder's current binding.
            downloadingGroup = bgGroupRes;
            // For a `uniqId` of "g1", the task uses bg/g1.tmp, bg/g1.zip and bg/g1_data/ under the
            // external files directory.
            String res = mContext.getExternalFilesDir(null).getAbsolutePath() + "/" + "bg/";
            File file = new File(res);
            // The "bg" directory is created before the task writes into it.
            if (!file.exists()) {
                file.mkdirs();
            }
            String prefix = res + bgGroupRes.uniqId;
            String tmpFileName = prefix + ".tmp";
            String zipFileName = prefix + ".zip";
            String dstFileName = prefix + "_data/";

            // Each holder passes its single callback instance, so a later download from the same
            // holder replaces `downloadingGroup` for all events that follow.
            CollageMultipleTaskUtil.getInstance().startZipTask(bgGroupRes.isOnline, mContext, bgGroupRes.zip, tmpFileName, zipFileName, dstFileName, callback);
            if (mClickListener != null) {
                mClickListener.showProgress();
            }
        }

        /**
         * One callback per holder. It updates this holder's progress views and refreshes the row
         * at selPos as it stands when each event arrives; on finish or failure it also refreshes
         * the row that started the task.
         */
        private CollageTaskCallback callback = new CollageTaskCallback() {
            @Override
            public void start() {
                // Only GONE is switched to VISIBLE; a container that is already visible is left
                // alone.
                if (progressContainer.getVisibility() == View.GONE) {
                    progressContainer.setVisibility(View.VISIBLE);
                }
                // Redrawing makes that row's bind check `isResDownloading` again.
                notifyItemChanged(selPos);
            }

            @Override
            public void progress(int progress, int maxProgress) {
                // Progress events also show the container if it is still hidden.
                if (progressContainer.getVisibility() == View.GONE) {
                    progressContainer.setVisibility(View.VISIBLE);
                }
                // `1.0f` forces float division: 30 of 120 gives 0.25. A `maxProgress` of 0 gives
                // infinity or NaN rather than an exception.
                progressView.setProgress(1.0f * progress / maxProgress);
            }

            @Override
            public void failed() {
                if (mClickListener != null) {
                    mClickListener.hideProgress();
                }
                notifyItemChanged(selPos);
                notifyDownloadingRow();
            }

            @Override
            public void down() {
                // `itemReady` runs before `onItemClick` so the listener sees the filled
                // `childList`. The listener is told about `selPos`, the row currently selected,
                // which may not be the row that was downloaded.
                notifyItemChanged(selPos);
                notifyDownloadingRow();
                itemReady();
                if (mClickListener != null) {
                    mClickListener.hideProgress();
                }

                if (mClickListener != null) {
                    mClickListener.onItemClick(selPos);
                }
            }
        };

        private void notifyDownloadingRow() {
            // `indexOf` locates the group's current row. The selected row is skipped because it
            // was just redrawn.
            int downloadingPos = manager.mGroupResList.indexOf(downloadingGroup);
            if (downloadingPos >= 0 && downloadingPos != selPos) {
                notifyItemChanged(downloadingPos);
            }
        }

        /**
         * The same file serves as both icon and image, with scale fit and the ONLINE location
         * type.
         */
        CollageBgRes initAssetItem(String name, String iconfilepath, String filepath) {
            CollageBgRes res = new CollageBgRes();
            res.setName(name);
            res.setIconFileName(iconfilepath);
            res.setImageFileName(filepath);
            res.setScaleType(WBImageRes.FitType.SCALE);
            res.setImageType(WBRes.LocationType.ONLINE);
            return res;
        }

        void itemReady() {
            // Falls back to the selected group when this holder has recorded no download.
            CollageBGGroupRes bgGroupRes = downloadingGroup != null ? downloadingGroup : getItem(selPos);
            List<WBRes> list = new ArrayList<>();
            String path = mContext.getExternalFilesDir(null).getAbsolutePath() + "/bg/" + bgGroupRes.uniqId + "_data";
            File file = new File(path);
            // Only names ending in ".data" become children, in `listFiles` order, which the
            // platform does not sort. If the folder is missing, the result is an empty list with
            // `hasChild` still set to true. The click check tests the list size, so the next tap
            // downloads again.
            if (file.exists() && file.isDirectory()) {
                File[] files = file.listFiles();
                if (files != null && files.length > 0) {
                    for (int i = 0; i < files.length; i++) {
                        String name = files[i].getName();
                        if (name.endsWith(".data")) {
                            CollageBgRes res = initAssetItem(name, files[i].getAbsolutePath(), files[i].getAbsolutePath());
                            list.add(res);
                        }
                    }
                }
            }
            bgGroupRes.hasChild = true;
            bgGroupRes.childList = list;
        }

        /**
         * Online groups load their icon value with full disk caching. Other groups load the
         * bundled `iconId`.
         */
        public void setData(int position) {
            if (getItem(position) == null) return;
            try {
                if (getItem(position).isOnline) {
                    Glide.with(mContext).load(getItem(position).icon)
                            .apply((new RequestOptions()).diskCacheStrategy(DiskCacheStrategy.ALL)
                                    .placeholder(R.drawable.collage_bottom_item_default)
                                    .error(R.drawable.collage_bottom_item_default)
                                    .fallback(R.drawable.collage_bottom_item_default))
                            .into(iv_bg_icon);
                } else {
                    Glide.with(mContext).load(getItem(position).iconId).into(iv_bg_icon);
                }
                // Progress visibility comes from the shared task state, not from this holder. A
                // recycled row therefore shows the ring only while its own zip task runs.
                if (isResDownloading(getItem(position))) {
                    progressContainer.setVisibility(View.VISIBLE);
                } else {
                    progressContainer.setVisibility(View.GONE);
                }
                if (selPos == position) {
                    iv_bg_icon_sel.setVisibility(View.VISIBLE);
                } else {
                    iv_bg_icon_sel.setVisibility(View.GONE);
                }
                // A hidden badge uses INVISIBLE, so it keeps its space in the layout.
                if (getItem(position).isNew) {
                    iv_tag.setVisibility(View.VISIBLE);
                    iv_tag.setImageResource(R.drawable.collage_icon_bg_new);
                } else {
                    iv_tag.setVisibility(View.INVISIBLE);
                }
            } catch (Exception e) {
            }

        }
    }

    /**
     * The listener is also needed for `showProgress` and `hideProgress`. Without it, taps change
     * nothing and downloads give no progress signal to the host.
     */
    public void setOnViewGroupClickListener(ViewGroupBgItemClickListener listener) {
        mClickListener = listener;
    }

    public interface ViewGroupBgItemClickListener {
        /**
         * Called on each tap, before the selection moves, and again with `selPos` after a square
         * row's download finishes.
         */
        public void onItemClick(int pos);

        void showProgress();

        void hideProgress();
    }
}
