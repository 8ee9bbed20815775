/*
 * Picks one of two sources by the group's type. The cells of a group that is not ONLINE decode
 * each WBImageRes already on the device, while the cells of an ONLINE group have Glide load
 * numbered thumbnail URLs built from getThumbs. getCount follows the same split, and each cell's
 * position serves as both its item and its id.
 */
package stickerlib;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.miribex.styleinstamirror.R;
import com.miribex.styleinstamirror.widget.scrollviewPager.GroupRes;

import org.obvivex.sysresource.resource.WBImageRes;

import util.ScreenUtil;

/**
 * The preview grid of one group on the download screen: a downloaded group shows its files, an
 * online one the server's thumbnails, thumbs + "1.png" ... thumbs + "<sticker_Num>.png".
 */
public class StickerPreviewAdapter extends BaseAdapter {

    private final Context context;
    private final GroupRes group;

    public StickerPreviewAdapter(Context context, GroupRes group) {
        this.context = context;
        this.group = group;
    }

    @Override
    public int getCount() {
        if (group == null) {
            return 0;
        }
        if (group.getGroupType() != GroupRes.GroupType.ONLINE) {
            return group.getList_res().size();
        }
        // Without a thumbnail base there are no cells, even when a sticker count is set.
        return group.getThumbs() == null ? 0 : group.getSticker_Num();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView image = (ImageView) convertView;
        if (image == null) {
            // square cells, a quarter of the screen width
            int size = ScreenUtil.getScreenWidth(context) / 4;
            image = new ImageView(context);
            image.setLayoutParams(new AbsListView.LayoutParams(size, size));
            // The padding is a sixth of the cell: on a 1080 px wide screen a 270 px cell gets 45
            // px on each side.
            int padding = size / 6;
            image.setPadding(padding, padding, padding, padding);
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
        // A recycled cell is cleared first, so it does not show the previous position's picture
        // while the new one loads.
        image.setImageBitmap(null);
        if (group.getGroupType() != GroupRes.GroupType.ONLINE) {
            // Decoded at once on the UI thread; an image that can't be loaded gives null and
            // leaves the cell empty.
            image.setImageBitmap(((WBImageRes) group.getList_res().get(position)).getLocalImageBitmap());
        } else {
            // Positions start at 0 and file numbers at 1, so position 2 loads the thumbs base
            // followed by "3.png".
            String url = group.getThumbs() + (position + 1) + ".png";
            Glide.with(context).load(url)
                    .apply(new RequestOptions().placeholder(R.drawable.stickers_liblist_item_icon_default))
                    .into(image);
        }
        return image;
    }
}
