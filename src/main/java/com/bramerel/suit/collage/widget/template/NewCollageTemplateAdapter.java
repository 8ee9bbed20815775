/*
 * Supplies a RecyclerView with template icons named by a list of strings, resolving each name to a
 * drawable by reflection and tracking one selected position. updateData swaps the list and clears
 * the selection. A tap or selectedItem moves the selection and rebinds the old and new rows, and
 * onBindViewHolder marks only the row at mLastPos as selected. Taps are reported through
 * OnTemplateChangedListener, and data resets go through an optional OnDataChangedListener held by
 * a data observer the adapter registers on itself.
 */
package com.bramerel.suit.collage.widget.template;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bramerel.suit.collage.R;

import java.lang.reflect.Field;
import java.util.List;

public class NewCollageTemplateAdapter extends RecyclerView.Adapter {

    private final Context mContext;
    private List<String> mTemplateList = null;
    private RecyclerView.AdapterDataObserver mObserver;
    /**
     * Selected adapter position, where -1 means none. Each updateData resets it to -1.
     */
    private int mLastPos= -1;

    private OnTemplateChangedListener listener;
    public void updateData(List<String> templates) {
        updateData(templates, null);
    }

    public NewCollageTemplateAdapter setTemplateChangedListener(OnTemplateChangedListener listener) {
        this.listener = listener;
        return this;
    }

    public void updateData(List<String> templates, OnDataChangedListener listener) {
        mTemplateList = templates;
        mLastPos = -1;
        // The observer is built only when none exists, so its onChanged keeps the listener from
        // the call that built it. A new observer is built only after onDetachedFromRecyclerView
        // drops this one.
        if (mObserver == null) {
            mObserver = new RecyclerView.AdapterDataObserver() {
                @Override
                public void onChanged() {
                    super.onChanged();
                    if (listener != null)listener.onDataChanged();
                }
            };
            registerAdapterDataObserver(mObserver);
        }
        // This fires the observer's onChanged, which is where the data-changed listener runs.
        notifyDataSetChanged();
    }

    public NewCollageTemplateAdapter(Context context) {
        mContext = context;
    }

    private int getResIdByFieldName(String fieldName) {
        int resId = -1;
        try {
            // Looks up a public static int field of R.drawable named exactly like the template;
            // getInt ignores its argument for a static field. A missing name yields -1.
            Field field = R.drawable.class.getField(fieldName);
            resId = field.getInt(field.getName());
        } catch (NoSuchFieldException | IllegalAccessException e) {
            e.printStackTrace();
        }
        return resId;
    }


    @Override
    public int getItemCount() {
        if (mTemplateList == null) return 0;
        return mTemplateList.size();
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        if (mObserver != null && hasObservers()) {
            unregisterAdapterDataObserver(mObserver);
            // Cleared so that the next updateData registers a fresh observer.
            mObserver = null;
        }
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(mContext).inflate(R.layout.collage_template_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        onBindViewHolder((Holder) holder, position);
    }

    public void onBindViewHolder(@NonNull Holder holder, int position) {
        if (mTemplateList == null)return;
        String templateName = mTemplateList.get(position);
        int resId = getResIdByFieldName(templateName);
        // With no matching drawable, a recycled view keeps whatever image it showed before.
        if (resId != -1) {
            holder.iconView.setImageResource(resId);
        }
        if (mLastPos == position) {
            holder.iconView.setSelected(true);
        } else {
            holder.iconView.setSelected(false);
        }

    }

    class Holder extends RecyclerView.ViewHolder {

        private TemplateIconView iconView;
        private LinearLayout layout;

        Holder(@NonNull View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.item_crop_view);
            layout = itemView.findViewById(R.id.ll_icon_frame);
            iconView.setBorderColor(ContextCompat.getColor(mContext, R.color.collage_theme_color));

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = getAdapterPosition();
                    // getAdapterPosition returns -1 while the item's position is unknown, so such
                    // taps are dropped.
                    if (pos < 0 || pos >= mTemplateList.size()) {
                        return;
                    }
                    // The selection moves only while a listener is set; without one, a tap changes
                    // nothing.
                    if (listener != null) {
                        notifyItemChanged(mLastPos);
                        notifyItemChanged(pos);
                        mLastPos = pos;
                        listener.onTemplateChanged(pos, mTemplateList.get(pos));
                    }
                }
            });
        }
    }

    /**
     * Stores pos even when it is out of range. Only an in-range pos, and the in-range item
     * selected before it, are rebound.
     */
    public void selectedItem(int pos) {
        int tmpLastPos = mLastPos;
        mLastPos = pos;
        if (mTemplateList != null && tmpLastPos != pos && tmpLastPos >= 0 && tmpLastPos < mTemplateList.size()) {
            notifyItemChanged(tmpLastPos);
        }
        if (mTemplateList != null && pos >= 0 && pos < mTemplateList.size()) {
            notifyItemChanged(pos);
        }
    }

    public interface OnTemplateChangedListener {
        void onTemplateChanged(int pos, String path);
    }

    public interface OnDataChangedListener {
        void onDataChanged();
    }

}
