/*
 * Supplies item views for a list of WBRes choices: color resources are drawn as a solid
 * background, and other resources as their icon bitmap. The item at the selected position takes
 * its icon from a second, parallel array of selected-state resources instead. setSelectPosition
 * changes that index and asks the host view to redraw, so the old and new selected items swap
 * icons. Inflated views are reused through a holder stored in each view's tag, and every holder
 * created is also kept so dispose can clear all their images.
 */
package com.miribex.styleinstamirror.manager.resource.background.scroll;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import org.obvivex.sysresource.resource.WBRes;
import com.miribex.styleinstamirror.R;
import com.miribex.styleinstamirror.manager.SizeBgOnClickListener;
import com.miribex.styleinstamirror.manager.resource.model.ColorRes;
import com.miribex.styleinstamirror.view.custome.BorderImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ScrollBarArrayAdapter extends ArrayAdapter<WBRes> {
    /**
     * Maps each position to the last view returned for it; because views are reused, one view can
     * sit under several positions at once.
     */
    HashMap<Integer, View> posViewMap = new HashMap<Integer, View>();
    BorderImageView mCurSelectedItem;
    /**
     * Starts at 0, so the first item shows its selected-state icon before any selection is made.
     */
    private int SelectItem = 0;
    /**
     * Parallel to the values array: index i holds the selected-state icon for item i, so it must
     * reach at least as far as the selected position.
     */
    private WBRes[] selectRes ;

    private static class Holder {
        public BorderImageView icon;
        public Bitmap iconBitmap;
    }

    /**
     * Gets one entry per inflated view and none is ever removed; dispose walks this list.
     */
    private List<Holder> holderArray = new ArrayList<Holder>();
    /**
     * Field initializers run after the super constructor, so getContext() already returns the
     * context passed in.
     */
    private LayoutInflater mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    public SizeBgOnClickListener listener;

    public ScrollBarArrayAdapter(Context context, WBRes[] values ,WBRes[] selects) {
        super(context, R.layout.view_widget_selectitem, values);
        selectRes = selects;
    }

    public void setSizeBgOnClickListener(SizeBgOnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        try {
            WBRes posRes = this.getItem(position);

            Holder holder;
            if (convertView == null) {
                convertView = this.mInflater.inflate(R.layout.view_widget_selectitem,
                        parent, false);
                BorderImageView icon = (BorderImageView) convertView.findViewById(R.id.item_icon);

                icon.setTag(posRes);
                holder = new Holder();
                holder.icon = icon;
                convertView.setTag(holder);
                this.holderArray.add(holder);
            } else {
                holder = (Holder) convertView.getTag();
                // The tag is reset on each reuse so it always names the item now bound to this
                // view.
                holder.icon.setTag(posRes);
                // A bitmap the holder still owns from its previous binding is recycled before the
                // view is rebound.
                if (holder.iconBitmap != null && !holder.iconBitmap.isRecycled()) {
                    holder.iconBitmap.recycle();
                    holder.iconBitmap = null;
                }
            }
            if(posRes instanceof ColorRes) {
                ColorRes bgColorRes = (ColorRes)posRes;
                // Clears any icon left by a reused view so it does not cover the color.
                holder.icon.setImageBitmap(null);
                holder.icon.setBackgroundColor(bgColorRes.getColorValue());
                holder.iconBitmap = null;
            } else {
                // Clears a color left by a reused view that last showed a ColorRes.
                holder.icon.setBackgroundColor(Color.TRANSPARENT);
                // the selected position shows the icon from the selection set
                if (SelectItem == position) {
                    Bitmap bmp = selectRes[position].getIconBitmap();
                    holder.icon.setImageBitmap(bmp);
                } else {
                    Bitmap bmp = posRes.getIconBitmap();
                    holder.icon.setImageBitmap(bmp);
                }
            }
            posViewMap.put(position, convertView);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return convertView;
    }

    public void setSelectPosition(int pos) {
        SelectItem = pos;

        android.util.Log.d("MyTextView", " SelectPosition " + pos);
        // Redraws every visible item, so the old selection reverts to its normal icon and the new
        // one picks up its icon from selectRes.
        notifyDataSetChanged();
    }

    /**
     * Detaches the image from every view ever inflated and recycles any bitmap a holder owns; the
     * views stay attached but show no icon until they are bound again.
     */
    public void dispose() {
        for (int i = 0; i < holderArray.size(); i++) {
            Holder holder = holderArray.get(i);
            holder.icon.setImageBitmap(null);
            if (holder.iconBitmap != null && !holder.iconBitmap.isRecycled()) {
                holder.iconBitmap.recycle();
            }
            holder.iconBitmap = null;
        }
    }

    public int getSelectItem() {
        return SelectItem;
    }
}
