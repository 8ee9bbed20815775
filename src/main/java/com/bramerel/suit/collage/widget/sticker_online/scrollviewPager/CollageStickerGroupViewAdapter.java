/*
 * Shows one icon row per sticker group in a RecyclerView and tracks which row is selected. A row
 * click sends its position to the registered listener and then to setSelectedPos, which rebinds
 * the old and new rows so setData can repaint their backgrounds. setData picks the icon source
 * from the group's type and whether its resource list is empty. Bitmaps decoded for ASSERT groups
 * are collected in srcList so that dispose can recycle them; since drawing a recycled bitmap
 * fails, dispose belongs after the rows stop showing them.
 */
package com.bramerel.suit.collage.widget.sticker_online.scrollviewPager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import com.bramerel.suit.collage.R;

import java.util.ArrayList;
import java.util.List;
import bitmap.BitmapUtils;
import util.ScreenUtil;

public class CollageStickerGroupViewAdapter extends RecyclerView.Adapter<CollageStickerGroupViewAdapter.MyViewHolder> {

    /**
     * Held by reference, not copied, so changes the caller makes to this list show up on the next
     * bind or count.
     */
    private List<CollageStickerGroupRes> groupRes;
    private Context mContext;
    /**
     * Row drawn with the selected background; starts at 0, so the first group appears selected
     * before any click.
     */
    private int selectedPos = 0;
    private int lastPos = 0;
    private onGroupItemClikListener mListener;
    /**
     * Grows by one bitmap on every bind of an ASSERT row with a decodable icon, including rebinds
     * of the same row, and is only emptied of live bitmaps by dispose.
     */
    private List<Bitmap> srcList = new ArrayList<>();

    public CollageStickerGroupViewAdapter(Context context, List<CollageStickerGroupRes> list) {
        mContext = context;
        groupRes = list;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.collage_sticker_group_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.setData(groupRes, position);
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView_main;
        FrameLayout ly_root_container;
        ImageView view_tag_select_bottom;
        int screenwidth;

        public MyViewHolder(View itemView) {
            super(itemView);
            // Screen width is read once per holder and drives the icon margins in setData.
            screenwidth = ScreenUtil.getScreenWidth(mContext);
            imageView_main = (ImageView) itemView.findViewById(R.id.img_main);
            ly_root_container = (FrameLayout) itemView.findViewById(R.id.ly_root_container);
            view_tag_select_bottom = (ImageView) itemView.findViewById(R.id.view_tag_select_bottom);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                     // Read at click time rather than captured at bind time, so the position stays
                     // correct after items move.
                     int pos = getAdapterPosition();

                    // -1 means the holder has no adapter position
                    if (pos == -1) {
                        return;
                    }
                    if (mListener != null) {
                        // The listener runs before setSelectedPos, so getSelectedPos called inside
                        // the listener still returns the previous selection.
                        mListener.onClick(pos);
                    }
                    setSelectedPos(pos);
                }
            });
        }



        /**
         * Silently skips null or empty lists, out-of-range positions and null groups, leaving the
         * row's views as they were.
         */
        public void setData(List<CollageStickerGroupRes> list, int pos) {
            if (list == null || list.size() == 0) {
                return;
            }

            if (pos < 0 || pos >= list.size()) {
                return;
            }

            CollageStickerGroupRes group = list.get(pos);
            if (group == null) {
                return;
            }

            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)imageView_main.getLayoutParams();
            // Horizontal margins are 1/24 and vertical margins 1/72 of the screen width; on a 1080
            // px wide screen that is 45 px left and right, 15 px top and bottom.
            params.setMargins(screenwidth/24,screenwidth/72,screenwidth/24,screenwidth/72);
            // ASSERT and SDCARD icons load only when the group has resources, and ONLINE icons
            // only when its list is null or empty; any other combination leaves the image view
            // unchanged.
            if (group.getList_res() != null && group.getList_res().size() > 0) {
                if (group.getGroupType() == CollageStickerGroupRes.GroupType.ASSERT) {
                    Bitmap sticker_group_icon = null;
                    if (group.getIconFileName() != null) {
                        sticker_group_icon = BitmapUtils.loadBitmap(mContext.getResources(), group.getIconFileName());
                    }
                    if (sticker_group_icon != null&&!sticker_group_icon.isRecycled()) {
                        srcList.add(sticker_group_icon);
                    }
                    // Runs even when decoding was skipped or failed, so a null bitmap clears the
                    // image.
                    imageView_main.setImageBitmap(sticker_group_icon);
                } else if (group.getGroupType() == CollageStickerGroupRes.GroupType.SDCARD) {

                    // The default icon covers both the loading period and a failed load.
                    Glide.with(mContext).load(group.getIconFileName()).placeholder(R.drawable.collage_sticker_group_default_icon).error(R.drawable.collage_sticker_group_default_icon).into(imageView_main);

                }
            } else {
                if (group.getGroupType() == CollageStickerGroupRes.GroupType.ONLINE) {
                    Glide.with(mContext).load(group.getIconFileName()).placeholder(R.drawable.collage_sticker_group_default_icon).error(R.drawable.collage_sticker_group_default_icon).into(imageView_main);
                }
            }

            // Only the background differs between the two states: a darker grey for the selected
            // row; the bottom tag is hidden in both.
            if (selectedPos == pos) {
                ly_root_container.setBackgroundColor(Color.parseColor("#1B1B1B"));
                view_tag_select_bottom.setVisibility(View.INVISIBLE);
            } else {
                ly_root_container.setBackgroundColor(Color.parseColor("#222222"));
                view_tag_select_bottom.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public int getItemCount() {
        if (groupRes != null && groupRes.size() > 0) {
            return groupRes.size();
        }
        return 0;
    }

    public int getSelectedPos() {
        return selectedPos;
    }

    public void setOnGroupItemClikListener(onGroupItemClikListener mListener) {
        this.mListener = mListener;
    }

    public interface onGroupItemClikListener {
        void onClick(int pos);
    }

    public void setSelectedPos(int toSelectedPos) {
        // Selecting the current row again does nothing, so no rows are rebound.
        if (selectedPos == toSelectedPos)
            return;
        lastPos = selectedPos;
        selectedPos = toSelectedPos;
        // Both rows are refreshed: for example, moving from 0 to 3 sets lastPos to 0 and rebinds
        // rows 0 and 3 so each repaints its background.
        notifyItemChanged(lastPos);
        notifyItemChanged(selectedPos);
    }



    /**
     * Recycles the collected bitmaps but does not clear srcList; already recycled entries are
     * skipped, so calling it twice is harmless.
     */
    public void dispose() {
        if (srcList != null && srcList.size() > 0) {
            for (int i = 0; i < srcList.size(); i++) {
                Bitmap bt = srcList.get(i);
                if (bt != null && !bt.isRecycled()) {
                    bt.recycle();
                }
            }
        }
    }
}
