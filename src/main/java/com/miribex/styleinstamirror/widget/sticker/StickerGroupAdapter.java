/*
 * Binds online GroupRes items to rows inflated from view_item_lib_material. Each row shows the
 * group's name, a downloaded or free label and an icon loaded through Glide. setGroups replaces
 * the whole list and redraws it. A row tap reports the row's position to the single listener.
 */
package com.miribex.styleinstamirror.widget.sticker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.miribex.styleinstamirror.R;
import com.miribex.styleinstamirror.widget.scrollviewPager.GroupRes;

import java.util.List;

/**
 * The sticker library's list of online groups: icon, name and whether it is downloaded. A tap
 * reports the group's index in the list.
 */
public class StickerGroupAdapter extends RecyclerView.Adapter<StickerGroupAdapter.GroupHolder> {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private final Context context;
    /**
     * The list is held by reference. setGroups swaps it and redraws, and a null list shows no
     * rows.
     */
    private List<GroupRes> groups;
    private OnItemClickListener listener;

    public StickerGroupAdapter(Context context, List<GroupRes> groups) {
        this.context = context;
        this.groups = groups;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setGroups(List<GroupRes> groups) {
        this.groups = groups;
        notifyDataSetChanged();
    }

    @Override
    public GroupHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new GroupHolder(LayoutInflater.from(context).inflate(R.layout.view_item_lib_material, parent, false));
    }

    @Override
    public void onBindViewHolder(GroupHolder holder, final int position) {
        GroupRes group = groups.get(position);
        holder.name.setText(group.getGroup_name());
        // An online status of 2 shows the downloaded label. Every other value shows the free
        // label.
        holder.state.setText(group.getOnline_status() == 2 ? R.string.sticker_lib_downloaded : R.string.sticker_lib_free);
        // The icon name always goes through Glide, so it may be a URL. The placeholder shows until
        // the icon loads or if loading fails.
        Glide.with(context).load(group.getIconFileName())
                .placeholder(R.drawable.stickers_liblist_item_icon_default).into(holder.icon);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The position captured at bind time is the index into the current list,
                    // because setGroups rebinds every row.
                    listener.onItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return groups == null ? 0 : groups.size();
    }

    /**
     * The holder looks up the three child views once per row, so binding does not repeat
     * findViewById.
     */
    static class GroupHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;
        final TextView state;

        GroupHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.lib_item_icon);
            name = itemView.findViewById(R.id.lib_item_name);
            state = itemView.findViewById(R.id.lib_item_state);
        }
    }
}
