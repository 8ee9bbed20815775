/*
 * FrameLayout wrapping a horizontal RecyclerView of the shared ratio list. Taps in the adapter are
 * forwarded to the listener given to setListener. When scrolling stops, the layout position of the
 * first attached child is saved in the "sp_canvas_position" preferences under "position".
 * selectedItem highlights a ratio, scrolls to it, and hands the saved position to
 * CenterLayoutManager.
 */
package com.bramerel.suit.collage.widget.ratio;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import util.ScreenUtil;

import com.bramerel.suit.collage.R;
import com.bramerel.suit.collage.widget.CenterLayoutManager;
import com.bramerel.suit.collage.widget.frame.WrapContentLinearLayoutManager;

import java.util.List;

public class CollageRatioView extends FrameLayout {
    private RecyclerView recyclerView;
    private Context mContext;
    private CollageRatioAdapter cropAdapter;
    private CenterLayoutManager mLayoutManager;
    private CollageRatioAdapter.CanvasRatioChangeListener mListener;

    public CollageRatioView(Context context) {
        super(context);
        init(context);
    }

    public CollageRatioView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CollageRatioView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private int getPosition() {
        // -1 when nothing has been saved yet. selectedItem treats that as "skip the layout-manager
        // scroll".
        return getSharedPreferences().getInt("position", -1);
    }

    private SharedPreferences getSharedPreferences() {
        return mContext.getSharedPreferences("sp_canvas_position", Context.MODE_PRIVATE);
    }

    private void init(Context context) {
        mContext = context;
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.collage_canvas_layout, this, true);
        List<CollageRatioManager.RatioBean> scaleSizeList = CollageRatioManager.getInstance().getScaleSizeList();
        recyclerView = findViewById(R.id.scale_list);
        // This manager is replaced a few lines below by CenterLayoutManager, before any layout
        // pass, so the later one is in effect.
        LinearLayoutManager linearLayoutManager = new WrapContentLinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        cropAdapter = new CollageRatioAdapter(context, scaleSizeList);
        // The adapter always has this listener, so taps always change the selection. It only
        // forwards when an outer listener has been set, which can happen after construction.
        cropAdapter.setListener(new CollageRatioAdapter.CanvasRatioChangeListener() {
            @Override
            public void onRatioChanged(int pos, CollageRatioManager.RatioBean ratioBean) {
                if (mListener != null) {
                    mListener.onRatioChanged(pos, ratioBean);
                }
            }
        });
        recyclerView.setAdapter(cropAdapter);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                // For example, every item gets a 20 dp left gap; the first gets 30 dp on the left
                // instead, and the last also gets 30 dp on the right. Right gaps are otherwise 0.
                int space = ScreenUtil.dip2px(mContext, 20f);
                int edgeSpace = ScreenUtil.dip2px(mContext, 30f);
                int pos = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
                outRect.left = space;
                if (pos == 0) {
                    outRect.left = edgeSpace;
                }
                // Reads the layout manager at call time, so it counts items through
                // CenterLayoutManager.
                if (pos == (recyclerView.getLayoutManager().getItemCount() - 1)) {
                    outRect.right = edgeSpace;
                }
            }
        });

        mLayoutManager = new CenterLayoutManager(mContext, LinearLayout.HORIZONTAL, false);
        mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.addOnScrollListener(new MOnScrollListener());
    }

    private void setPosition(int position) {
        getSharedPreferences().edit().putInt("position", position).apply();
    }

    class MOnScrollListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Saves only when scrolling has fully stopped. The saved value lives in preferences,
            // so it survives this view and is read by later instances.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                if (mLayoutManager != null) {
                    // Child 0 is the first attached row, which may be partly scrolled off screen.
                    // Its adapter position is what gets saved.
                    View child = recyclerView.getChildAt(0);
                    if (child == null) {
                        return;
                    }
                    int position = mLayoutManager.getPosition(child);
                    setPosition(position);
                }

            }
        }
    }

    /**
     * The adapter highlight is updated even for an out-of-range position, but the RecyclerView
     * scroll runs only for a valid one. When a position has been saved, it and the target go to
     * CenterLayoutManager's four-argument smoothScrollToPosition as well.
     */
    public void selectedItem(int position) {
        cropAdapter.selectedItem(position);
        List<CollageRatioManager.RatioBean> scaleSizeList = CollageRatioManager.getInstance().getScaleSizeList();
        if (position >= 0 && position < scaleSizeList.size()) {
            recyclerView.smoothScrollToPosition(position);
        }
        if (recyclerView != null) {
            if (mLayoutManager != null) {
                int pos = getPosition();
                if (pos >= 0) {
                    mLayoutManager.smoothScrollToPosition(recyclerView, new RecyclerView.State(), pos, position);
                }
            }
        }
    }

    /**
     * Only one listener is kept; a later call replaces the earlier one.
     */
    public void setListener(CollageRatioAdapter.CanvasRatioChangeListener listener) {
        this.mListener = listener;
    }
}
