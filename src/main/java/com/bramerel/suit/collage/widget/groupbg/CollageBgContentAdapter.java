/*
 * A RecyclerView adapter that shows a list of background resources as square cells. Each cell is
 * drawn according to the resource's runtime type: gradient resources set their drawable,
 * `CollageBgRes` items load an icon file through Glide, and `WBColorRes` items become a solid
 * colour drawable. A tap on the icon calls the listener, then moves `selPos` and redraws the old
 * and new rows, so at most one selection marker is visible.
 */
package com.bramerel.suit.collage.widget.groupbg;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bramerel.suit.collage.R;

import java.util.List;

import org.obvivex.sysresource.resource.WBColorRes;
import org.obvivex.sysresource.resource.WBRes;

public class CollageBgContentAdapter extends RecyclerView.Adapter {

    Context mContext;
    List<WBRes> mResList;
    private ViewContentBgItemClickListener mClickListener;
    /**
     * Used only inside the click handler, to remember which row to redraw after the selection
     * moves.
     */
    private int lastPos = -1;
    /**
     * -1 means nothing is selected, so no cell shows the marker until the first tap.
     */
    private int selPos = -1;

    public CollageBgContentAdapter(Context context, List<WBRes> bgResList) {
        this.mResList = bgResList;
        mContext = context;
    }

    @Override
    public int getItemCount() {
        if (mResList != null) {
            return mResList.size();
        } else {
            return 0;
        }

    }

    /**
     * Returns null for any position outside 0 to size-1, including when the list is null, because
     * the count is then 0.
     */
    public WBRes getItemRes(int pos) {
        try {
            if (pos < 0 || pos >= getItemCount()) {
                return null;
            } else {
                return mResList.get(pos);
            }
        } catch (Exception ignored) {
        }
        return null;

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof SquareViewHolder) {
            SquareViewHolder squareViewHolder = (SquareViewHolder) holder;
            WBRes wbRes = getItemRes(position);
            // Returning here also skips the selection update below. A recycled holder therefore
            // keeps its previous picture and marker.
            if (wbRes == null) {
                return;
            }

            if (wbRes instanceof CollageGradientRes) {
                Drawable gradientDrawable = ((CollageGradientRes) wbRes).getGradientDrawable();
                // The bounds come from the view's current size, which is 0 before the first layout
                // pass.
                gradientDrawable.setBounds(0, 0, squareViewHolder.iv_bg_icon.getWidth(), squareViewHolder.iv_bg_icon.getHeight());
                squareViewHolder.iv_bg_icon.setImageDrawable(gradientDrawable);
            } else if (wbRes instanceof CollageBgRes) {
                // `DiskCacheStrategy.RESOURCE` caches the decoded result rather than the source.
                // The default drawable covers loading, error, and a null file name, which is the
                // fallback case.
                Glide.with(mContext).load(wbRes.getIconFileName())
                        .apply((new RequestOptions()).diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                                .placeholder(R.drawable.collage_bottom_item_default)
                                .error(R.drawable.collage_bottom_item_default)
                                .fallback(R.drawable.collage_bottom_item_default))
                        .into(squareViewHolder.iv_bg_icon);
            } else if (wbRes instanceof WBColorRes) {
                WBColorRes colorRes = (WBColorRes) wbRes;
                // A resource of any type not tested above gets no new image, so the cell keeps
                // whatever a recycled holder showed.
                ColorDrawable colorDrawable = new ColorDrawable(colorRes.getColorValue());
                colorDrawable.setBounds(0, 0, squareViewHolder.iv_bg_icon.getWidth(), squareViewHolder.iv_bg_icon.getHeight());
                squareViewHolder.iv_bg_icon.setImageDrawable(colorDrawable);
            }

            // GONE rather than INVISIBLE, so the marker takes no space when hidden.
            if (selPos == position) {
                squareViewHolder.iv_bg_icon_sel.setVisibility(View.VISIBLE);
            } else {
                squareViewHolder.iv_bg_icon_sel.setVisibility(View.GONE);
            }

        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.collage_item_square_bg, parent, false);
        return new SquareViewHolder(view);
    }


    class SquareViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_bg_icon;
        ImageView iv_bg_icon_sel;

        public SquareViewHolder(View itemView) {
            super(itemView);
            iv_bg_icon = itemView.findViewById(R.id.iv_square_icon);
            iv_bg_icon_sel = itemView.findViewById(R.id.iv_square_icon_sel);
            // The handler is on the icon, not the whole item, so only taps on the image count.
            iv_bg_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without a listener, taps do nothing at all, not even a selection change.
                    if (mClickListener == null) {
                        return;
                    }
                    final int position = getAdapterPosition();
                    if (position == -1) return;
                    {
                        // The listener runs before `selPos` changes, and there is no catch here,
                        // so an exception from it propagates and the selection stays put.
                        mClickListener.onItemClick(position);
                        lastPos = selPos;
                        selPos = position;
                        notifyItemChanged(lastPos);
                        notifyItemChanged(selPos);
                    }
                }
            });
        }
    }

    public void setOnViewContentClickListener(ViewContentBgItemClickListener listener) {
        mClickListener = listener;
    }

    public interface ViewContentBgItemClickListener {
        public void onItemClick(int pos);
    }
}
