/*
 * Hosts a horizontal two-row template grid. It inflates its layout, wires a
 * NewCollageTemplateAdapter and a TemplateCenterLayoutManager, and forwards tapped templates to
 * the listener given to setTemplateChangedListener. setTemplateData feeds names to the adapter,
 * and selectedLastItem selects and scrolls to an item. Whenever scrolling stops, a scroll listener
 * saves the first visible position in SharedPreferences, and selectedLastItem reads that value
 * back.
 */
package com.bramerel.suit.collage.widget.template;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import util.ScreenUtil;

import com.bramerel.suit.collage.R;
import com.bramerel.suit.collage.widget.TemplateCenterLayoutManager;

import java.util.List;

public class NewCollageTemplateListView extends FrameLayout {
    private RecyclerView recyclerView;
    private TemplateCenterLayoutManager mLayoutManager;
    private NewCollageTemplateAdapter mTemplateAdapter;
    private NewCollageTemplateAdapter.OnTemplateChangedListener mListener;
    private Context mContext;
    /**
     * Stored by setTemplateData and passed to getPositionKey.
     */
    private int mImageCount = 0;

    public NewCollageTemplateListView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public void setTemplateData(List<String> templates, int imgCount) {
        setTemplateData(templates, imgCount, null);
    }

    public void setTemplateData(List<String> templates, int imgCount, NewCollageTemplateAdapter.OnDataChangedListener listener) {
        mImageCount = imgCount;
        // Setting the adapter again makes RecyclerView call the adapter's
        // onDetachedFromRecyclerView, which drops its data observer. updateData below then
        // registers a new observer carrying this listener.
        recyclerView.setAdapter(mTemplateAdapter);
        mTemplateAdapter.updateData(templates, listener);
    }

    public NewCollageTemplateListView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public NewCollageTemplateListView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    class OnScrollListener extends RecyclerView.OnScrollListener {

        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (newState == RecyclerView.SCROLL_STATE_IDLE && mLayoutManager != null) {
                // Child 0 is the first laid-out child, so the saved value is the position of the
                // first visible item, not of the selected one.
                View itemVis = recyclerView.getChildAt(0);
                if (itemVis == null) return;
                int pos = mLayoutManager.getPosition(itemVis);
                setLastPosition(pos);
            }

        }
    }



    private int getLastPosition() {
        // Defaults to 0 when nothing has been saved.
        return getSharedPreferences().getInt(getPositionKey(mImageCount), 0);
    }

    private String getPositionKey(int imageCount) {
        // The key is the same for every image count, so all counts share one saved position.
        return "position";
    }

    private SharedPreferences getSharedPreferences() {
        return mContext.getSharedPreferences("sp_template_position", Context.MODE_PRIVATE);
    }

    private void setLastPosition(int pos) {
        getSharedPreferences().edit().putInt(getPositionKey(mImageCount), pos).apply();
    }

    private void init(Context context) {
        mContext = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.collage_template_list_layout, this, true);
        recyclerView = findViewById(R.id.template_list);
        mTemplateAdapter = new NewCollageTemplateAdapter(mContext);
        mTemplateAdapter.setTemplateChangedListener(new NewCollageTemplateAdapter.OnTemplateChangedListener() {
            @Override
            public void onTemplateChanged(int pos, String path) {
                if (mListener != null) {
                    mListener.onTemplateChanged(pos, path);
                }
            }
        });
        int space = ScreenUtil.dip2px(mContext, 15);

        recyclerView.setAdapter(mTemplateAdapter);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                int pos = parent.getChildAdapterPosition(view);
                int column = pos % 2;
                int topSpace = space;
                int rightSpace = space;
                outRect.right = rightSpace;
                outRect.top = topSpace;
                // With two rows laid out horizontally, positions 0 and 1 fill the first column, so
                // only they get left spacing. Every item gets space on the right and top.
                if (pos == 0 || pos == 1) {
                    outRect.left = space;
                }
            }
        });

        // A span count of 2 with HORIZONTAL orientation gives two rows that scroll sideways.
        mLayoutManager = new TemplateCenterLayoutManager(mContext, 2, RecyclerView.HORIZONTAL, false);

        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.addOnScrollListener(new OnScrollListener());
    }

    public void destroyView() {
        // Detaching the adapter also runs its onDetachedFromRecyclerView, which unregisters its
        // data observer.
        recyclerView.setAdapter(null);
    }

    public void selectedLastItem(int pos) {
        mTemplateAdapter.selectedItem(pos);
        // The adapter keeps an out-of-range pos as its selection, but the list scrolls only for a
        // valid index.
        if (recyclerView != null && mTemplateAdapter != null && pos >= 0 && pos < mTemplateAdapter.getItemCount()) {
            recyclerView.smoothScrollToPosition(pos);
        }
        if (recyclerView != null && mLayoutManager != null) {
            int lastPos = getLastPosition();
            // Since getLastPosition defaults to 0, this runs unless a negative position was saved.
            if (lastPos >= 0) {
                mLayoutManager.smoothScrollToPosition(recyclerView, new RecyclerView.State(), lastPos, pos);
            }
        }
    }

    public void setTemplateChangedListener(NewCollageTemplateAdapter.OnTemplateChangedListener listener) {
        mListener = listener;
    }
}
