/*
 * Feeds one GridView page of the sticker pager. Its contents come from a group, the group's
 * position in the list, and a page number. A local group shows a slice of its stickers, starting
 * at page × PAGE_SIZE. An ONLINE group shows one tile with its icon, loaded through Glide. Taps go
 * to the listener: a sticker tap gives its index in the group, and a tile tap gives the group and
 * its position.
 */
package com.miribex.styleinstamirror.widget.scrollviewPager;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.miribex.styleinstamirror.R;

import org.obvivex.sysresource.resource.WBRes;

import stickerlib.StickersManager;
import util.ScreenUtil;

/**
 * One page of the sticker bar: the stickers first .. first + PAGE_SIZE - 1 of a group, or, for an
 * online group that is not downloaded, one tile with the group's icon that opens its download.
 */
public class StickerGridAdapter extends BaseAdapter {

    public interface OnStickerClickListener {
        /** index is the sticker's place in its group. */
        void onClick(int index, WBRes res);

        /**
         * The index is the group's position in the group list given to the constructor.
         */
        void onGroupClick(GroupRes groupRes, int index);
    }

    private final Context context;
    private final GroupRes group;
    private final int groupIndex;
    /**
     * This is the index within the group of this page's first sticker.
     */
    private final int first;
    private OnStickerClickListener listener;

    public StickerGridAdapter(Context context, GroupRes group, int groupIndex, int page) {
        this.context = context;
        this.group = group;
        this.groupIndex = groupIndex;
        // Page p starts at p × PAGE_SIZE, so page 0 starts at sticker 0.
        this.first = page * StickersManager.PAGE_SIZE;
    }

    public void setOnStickerClickListener(OnStickerClickListener listener) {
        this.listener = listener;
    }

    private boolean isOnlineTile() {
        return group.getGroupType() == GroupRes.GroupType.ONLINE;
    }

    @Override
    public int getCount() {
        if (isOnlineTile()) {
            return 1;
        }
        // A page shows at most PAGE_SIZE stickers. For example, with 23 stickers and a page size
        // of 10, page 2 starts at 20 and shows 3. A page past the end gives a negative difference,
        // which is clamped to 0.
        return Math.max(0, Math.min(StickersManager.PAGE_SIZE, group.getList_res().size() - first));
    }

    @Override
    public Object getItem(int position) {
        // For an online group, the item is the group itself, not a sticker.
        return isOnlineTile() ? group : group.getList_res().get(first + position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled cell is reused as is, so only the first creation sets its size, padding and
        // scaling.
        ImageView image = (ImageView) convertView;
        if (image == null) {
            int size = ScreenUtil.dip2px(context, 60);
            image = new ImageView(context);
            image.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, size));
            int padding = ScreenUtil.dip2px(context, 6);
            image.setPadding(padding, padding, padding, padding);
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
        // An online group's icon name is handed to Glide, with a placeholder shown until it loads.
        // Local stickers use their ready icon bitmap.
        if (isOnlineTile()) {
            Glide.with(context).load(group.getIconFileName())
                    .placeholder(R.drawable.stickers_liblist_item_icon_default).into(image);
        } else {
            image.setImageBitmap(((WBRes) getItem(position)).getIconBitmap());
        }
        // A new listener replaces the recycled cell's old one, so each tap matches the position of
        // this bind.
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener == null) {
                    return;
                }
                if (isOnlineTile()) {
                    listener.onGroupClick(group, groupIndex);
                } else {
                    // The listener gets the sticker's index within the whole group, not its place
                    // on the page.
                    listener.onClick(first + position, (WBRes) getItem(position));
                }
            }
        });
        return image;
    }
}
