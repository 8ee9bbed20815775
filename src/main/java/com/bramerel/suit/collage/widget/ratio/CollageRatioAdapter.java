/*
 * RecyclerView adapter over the ratio list; each row shows the bean's icon in a frame. The frame
 * width is clamped by the icon bitmap's pixel width to the 40 and 60 dp bounds. The selected row,
 * held in mLastPos, is tinted with the theme color and the rest white. Selection changes on a tap
 * (only when a listener is set) or through selectedItem; both refresh the old and new rows.
 */
package com.bramerel.suit.collage.widget.ratio;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import util.ScreenUtil;

import com.bramerel.suit.collage.R;

import java.util.List;

public class CollageRatioAdapter extends RecyclerView.Adapter<CollageRatioAdapter.Holder> {

    private List<CollageRatioManager.RatioBean> mScaleSizeList;
    private final Context mContext;
    /**
     * -1 means no row is selected, so every row starts white.
     */
    private int mLastPos = -1;
    private CanvasRatioChangeListener listener;

    public CollageRatioAdapter(Context context, List<CollageRatioManager.RatioBean> scaleSizeList) {
        mContext = context;
        this.mScaleSizeList = scaleSizeList;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.collage_canvas_view_item, parent, false));
    }

    /**
     * 0 marks the bounds as not yet computed. They are filled on the first bind and reused after
     * that.
     */
    private int maxWidth = 0;
    private int minWidth = 0;

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int i) {
        if(maxWidth == 0){
            maxWidth = ScreenUtil.dip2px(mContext, 60f);
            minWidth = ScreenUtil.dip2px(mContext, 40f);
        }
        int resId = mScaleSizeList.get(i).getResId();
        // The cast requires every ratio icon to be a bitmap drawable.
        BitmapDrawable bitmapDrawable = (BitmapDrawable) mContext.getResources().getDrawable(resId,
                null);
        ViewGroup.LayoutParams params = holder.layout.getLayoutParams();
        if (params != null) {
            // For example, with bounds of 120 and 180 pixels, a 100-pixel-wide bitmap gets width
            // 120, a 200-pixel one gets 180, and a 150-pixel one keeps the width already in the
            // params.
            int rlw = bitmapDrawable.getBitmap().getWidth();
            if (rlw < minWidth) {
                params.width = minWidth;
            }
            if (rlw > maxWidth) {
                params.width = maxWidth;
            }
        }
        CollageRatioManager.RatioBean ratioBean = mScaleSizeList.get(i);
        holder.icon.setImageResource(ratioBean.getResId());
        if (mLastPos == i) {
            holder.icon.setColorFilter(mContext.getResources().getColor(R.color.collage_theme_color));
        } else {
            holder.icon.setColorFilter(mContext.getResources().getColor(R.color.white));
        }
    }

    @Override
    public int getItemCount() {
        return mScaleSizeList.size();
    }

    class Holder extends RecyclerView.ViewHolder {
        private ImageView icon;
        private LinearLayout layout;

        Holder(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.item_crop_view);
            layout = itemView.findViewById(R.id.ll_icon_frame);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The range check filters out -1, which getAdapterPosition gives while the row
                    // has no adapter position, and any stale index.
                    int position = getAdapterPosition();
                    if (position >= 0 && position < mScaleSizeList.size()) {
                        if (listener != null) {
                            int tmpLastPos = mLastPos;
                            mLastPos = position;
                            // Both the new and the previous row are redrawn, so the old tint is
                            // cleared and the new one applied.
                            notifyItemChanged(position);
                            notifyItemChanged(tmpLastPos);
                            listener.onRatioChanged(position, mScaleSizeList.get(position));
                        }
                    }
                }
            });
        }
    }

    /**
     * Changes the highlight without calling the listener. An out-of-range pos is still stored,
     * which leaves no row tinted; a pos equal to the current one refreshes that row once.
     */
    public void selectedItem(int pos) {
        int tmpLastPos = mLastPos;
        mLastPos = pos;
        if (tmpLastPos != pos && tmpLastPos >= 0 && tmpLastPos < mScaleSizeList.size()) {
            notifyItemChanged(tmpLastPos);
        }
        if (pos >= 0 && pos < mScaleSizeList.size()) {
            notifyItemChanged(pos);
        }
    }

    /**
     * Returns the adapter so calls can be chained.
     */
    public CollageRatioAdapter setListener(CanvasRatioChangeListener listener) {
        this.listener = listener;
        return this;
    }

    public interface CanvasRatioChangeListener {
        void onRatioChanged(int pos, CollageRatioManager.RatioBean ratioBean);
    }
}
