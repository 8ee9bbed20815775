/*
 * A RecyclerView adapter that shows one cell per frame group and keeps track of one selected
 * position. Each holder fixes its cell width when it is created and registers a click handler on
 * the whole item. The handler tells the listener first, then moves the selection and redraws the
 * old and new rows. On each bind, `setData` loads the group icon through Glide. It also applies
 * the selected or unselected background and shows or hides a "new" badge.
 */
package com.bramerel.suit.collage.widget.frame.view;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import util.ScreenUtil;

import com.bumptech.glide.Glide;
import com.bramerel.suit.collage.R;
import com.bramerel.suit.collage.widget.frame.CollageOnlineFrameManager;
import com.bramerel.suit.collage.widget.frame.CollageOnlineGroupFrameRes;

import java.util.List;

public class CollageOnlineFrameGroupAdapter extends RecyclerView.Adapter{
    private onFrameGroupItemClickListener mListener;
    /**
     * Starts at 0, so the first row is drawn as selected before any click. Only item clicks and
     * `setSelectedPos` change it, and neither checks the range.
     */
    private int selectedPos =0;
    private Context mContext;
    /**
     * The list passed to the constructor is kept as is, not copied. Rows are read from it on every
     * bind, so a caller that changes it must notify the adapter.
     */
    private List<CollageOnlineGroupFrameRes> groupRes;

    //write the constructor method to set the model collection to the entity set and pass in the context for inflating the layout
    public CollageOnlineFrameGroupAdapter(Context mContext, List<CollageOnlineGroupFrameRes> groupRes) {
        this.mContext = mContext;
        this.groupRes = groupRes;
    }

    //rewrite the onCreateViewHolder method, load the layout, and return the custom ViewHolder
    @Override
    public FrameGroupViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.collage_view_frame_group_item, parent, false);
        return new FrameGroupViewHolder(view);
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // RecyclerView calls this overload. The cast holds because `onCreateViewHolder` only ever
        // creates `FrameGroupViewHolder`.
        onBindViewHolder((FrameGroupViewHolder)holder,position);

    }
    //Rewrite the onBindViewHolder method to assign values to each view and set its display effect
    public void onBindViewHolder( FrameGroupViewHolder holder, final int position) {
       holder.setData(groupRes,position);
    }

    class FrameGroupViewHolder extends RecyclerView.ViewHolder {
        FrameLayout ly_root_container;
        int  screenwidth;
        ImageView  imageView_main;
        ImageView  view_tag_select_bottom;
        ImageView icon_tag;

        public FrameGroupViewHolder(View itemView) {
            super(itemView);
            imageView_main = (ImageView)itemView.findViewById(R.id.img_main);
            ly_root_container = (FrameLayout)itemView.findViewById(R.id.ly_root_container);
            view_tag_select_bottom = (ImageView) itemView.findViewById(R.id.view_tag_select_bottom);
            icon_tag =(ImageView) itemView.findViewById(R.id.icon_tag);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // -1 means the holder has no adapter position, for example while it is being
                    // removed, so such a click is ignored.
                    int position = getAdapterPosition();
                    if (position == -1) return ;
                    try {
                        // The listener runs before `selectedPos` moves, so `getSelectedPos()`
                        // inside the callback still returns the previous row. If the listener
                        // throws, the catch below skips the selection change entirely.
                        if (mListener != null) {
                            mListener.onClick(position);
                        }
                        // The old row is redrawn, then the new one, so only one row keeps the
                        // selected background.
                        notifyItemChanged(selectedPos);
                        selectedPos = position;
                        notifyItemChanged(selectedPos);
                    } catch (Exception ignored) {

                    }
                }
            });

            // The screen width less a 50 dp margin is split into 5.5 cells. For example, a 1080 px
            // screen with a 150 px margin gives 930 / 5.5 = 169 px, after the int cast truncates.
            ly_root_container.getLayoutParams().width =
                    (int) ((ScreenUtil.getScreenWidth(mContext) - ScreenUtil.dip2px(mContext, 50.0f)) / 5.5f );
        }

        public void setData(List<CollageOnlineGroupFrameRes> list, int pos){
            // A null or empty list, or a position out of range, returns early. The recycled views
            // then keep whatever they showed last.
            if(list == null || list.size() == 0 ||
                    pos < 0 || pos >= list.size())
                return;
            CollageOnlineGroupFrameRes res =
                    list.get(pos);
            if(res == null)
                return;

            // The constant is the receiver, so a null uniqid does not throw. The local group gets
            // a bundled drawable, and every other group loads its icon value. Both show the
            // default icon while loading and on error.
            if(CollageOnlineFrameManager.LOCALGROUPID
                    .equals(res.getUniqid())){
                Glide.with(mContext)
                        .load(R.drawable.collage_frame_local_group_icon)
                        .placeholder(R.drawable.collage_frame_group_default_icon).error(R.drawable.collage_frame_group_default_icon)
                        .into(imageView_main);
            }else{
                Glide.with(mContext)
                        .load(res.getIcon())
                        .placeholder(R.drawable.collage_frame_group_default_icon).error(R.drawable.collage_frame_group_default_icon)
                        .into(imageView_main);
            }
            // The background colour is what tells the selected cell from the others.
            if(selectedPos == pos){
                ly_root_container.setBackgroundColor(Color.parseColor("#1B1B1B"));
                view_tag_select_bottom.setVisibility(View.INVISIBLE);
            }
            else {
                ly_root_container.setBackgroundColor(Color.parseColor("#222222"));
                view_tag_select_bottom.setVisibility(View.INVISIBLE);
            }

            // Any positive `is_new` shows the badge. Zero or negative hides it with INVISIBLE, so
            // the badge keeps its layout space.
            if(res.getIs_new()>0){
                icon_tag.setVisibility(View.VISIBLE);
                icon_tag.setImageResource(R.drawable.collage_icon_bg_new);
            }
            else
            {
                icon_tag.setVisibility(View.INVISIBLE);
            }
        }
    }

    //Rewrite the getItemCount method and provide the length of the set by returning the length of the entity set
    @Override
    public int getItemCount() {
        // A null list and an empty list both report no items.
        if(groupRes != null && groupRes.size() > 0)
            return groupRes.size();
        return 0;
    }

    public int getSelectedPos(){
        return selectedPos;
    }
    public interface onFrameGroupItemClickListener {
        public void onClick(int pos);
    }
    /**
     * A null listener is allowed. Clicks then still move the selection.
     */
    public void setOnGroupItemClickListener(onFrameGroupItemClickListener listener){
         mListener = listener;
    }

    /**
     * Unlike a click, this does not call the listener. Redrawing the previous row and then the new
     * one keeps a single row marked.
     */
    public void setSelectedPos(int pos){
        int lastPos = selectedPos;
        selectedPos = pos;
        notifyItemChanged(lastPos);
        notifyItemChanged(selectedPos);
    }

}
