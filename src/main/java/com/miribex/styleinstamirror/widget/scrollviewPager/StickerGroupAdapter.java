/*
 * Adapts a list of GroupRes into a row of 48 dp icon tabs and tracks a single selected position. A
 * tap first moves the selection and redraws all tabs, then reports the position. refreshData swaps
 * in a new list and falls back to tab 0 when the old selection no longer exists. dispose drops the
 * listener, after which taps only move the highlight.
 */
package com.miribex.styleinstamirror.widget.scrollviewPager;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.miribex.styleinstamirror.R;

import java.util.List;

import util.ScreenUtil;

/**
 * The sticker bar's group tabs: one icon per group, the selected one on a light background.
 */
public class StickerGroupAdapter extends RecyclerView.Adapter<StickerGroupAdapter.TabHolder> {

    public interface OnItemClickListener {
        void onClick(int number);
    }

    private final Context context;
    /**
     * This is a raw list whose items are cast to GroupRes at bind time, so it must hold only
     * GroupRes objects.
     */
    private List groups;
    private int selectedPos = 0;
    private OnItemClickListener listener;

    public StickerGroupAdapter(Context context, List groups) {
        this.context = context;
        this.groups = groups;
    }

    public int getSelectedPos() {
        return selectedPos;
    }

    /**
     * Rebinding every tab is what clears the background of the previously selected one.
     */
    public void setSelectedPos(int pos) {
        selectedPos = pos;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Shows a new group list (after the manager reloaded).
     */
    public void refreshData(List groups) {
        this.groups = groups;
        // The new list must not be null. For example, if tab 4 was selected and only 3 groups
        // remain, the selection goes back to 0.
        if (selectedPos >= groups.size()) {
            selectedPos = 0;
        }
        notifyDataSetChanged();
    }

    public void dispose() {
        listener = null;
    }

    @Override
    public TabHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each tab is a 48 dp square with 8 dp padding on each side, which leaves 32 dp for the
        // icon.
        int size = ScreenUtil.dip2px(context, 48);
        ImageView image = new ImageView(context);
        image.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        int padding = ScreenUtil.dip2px(context, 8);
        image.setPadding(padding, padding, padding, padding);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        return new TabHolder(image);
    }

    @Override
    public void onBindViewHolder(TabHolder holder, final int position) {
        GroupRes group = (GroupRes) groups.get(position);
        ImageView image = (ImageView) holder.itemView;
        if (group.getGroupType() == GroupRes.GroupType.ONLINE) {
            Glide.with(context).load(group.getIconFileName())
                    .placeholder(R.drawable.stickers_liblist_item_icon_default).into(image);
        } else {
            image.setImageBitmap(group.getIconBitmap());
        }
        // The selected tab gets a translucent black background, with 0x33 alpha or about 20
        // percent. Every other tab is transparent.
        image.setBackgroundColor(position == selectedPos ? Color.parseColor("#33000000") : Color.TRANSPARENT);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selection is set before the listener runs, so getSelectedPos already returns
                // the tapped tab inside the callback.
                setSelectedPos(position);
                if (listener != null) {
                    listener.onClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return groups == null ? 0 : groups.size();
    }

    static class TabHolder extends RecyclerView.ViewHolder {
        TabHolder(View itemView) {
            super(itemView);
        }
    }
}
