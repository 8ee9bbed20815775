/*
 * Shows the mirror templates from a template manager as a horizontal strip of icons. On
 * construction it inflates the layout, builds an adapter from every resource the manager holds and
 * starts listening for taps. A tap records the position, moves the highlight, and hands the icon
 * bitmap and its resource to itemListener when that bitmap exists and is not recycled. setManager
 * swaps the source and rebuilds the strip, and recycleAdapter releases the adapter.
 */
package com.miribex.styleinstamirror.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import util.ScreenUtil;

import com.miribex.styleinstamirror.R;

import org.obvivex.sysresource.resource.WBRes;
import org.obvivex.lib.resource.widget.WBHorizontalListView;
import org.obvivex.lib.resource.widget.WBResAdapter;

import y1.MirrorTemplateManager;

public class MirrorTemplate3dBarView extends FrameLayout implements AdapterView.OnItemClickListener {

    String logTag = "CollageTemplate3dBarView";

    private WBHorizontalListView listView;
    private WBResAdapter templateAdapter;
    public OnIconSelectedListener itemListener;
    MirrorTemplateManager templateManager;
    private int selectedIndex = -1;
    private OnClickLayoutMask onMask;
    /**
     * Last tapped position, or 0 before any tap; the two setters below move only the adapter
     * highlight and leave this value unchanged.
     */
    private int selectPos = 0;

    View pagerLayout;

    public MirrorTemplate3dBarView(Context context) {
        super(context);
        initView(context);
    }

    public MirrorTemplate3dBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.view_mirror_template3d, this, true);
        templateManager = new MirrorTemplateManager(context);
        listView = (WBHorizontalListView) findViewById(R.id.horizontalListView22);
        initAdapter();

        pagerLayout = findViewById(R.id.layout_pager);
        ScreenUtil.getScreenWidth(getContext());
    }

    /**
     * Takes a snapshot of the manager's resources at call time, so later changes in the manager
     * need another call, as setManager does. An empty manager gives an empty strip.
     */
    private void initAdapter() {
        int count = templateManager.getCount();
        WBRes[] res = new WBRes[count];
        for (int i = 0; i < count; i++) {
            res[i] = templateManager.getRes(i);
        }
        templateAdapter = new WBResAdapter(getContext(), res);
        templateAdapter.setItemHeight(80);
        templateAdapter.setItemSize(80, 60, 60);
        templateAdapter.setBorderShown(true);
        listView.setAdapter(templateAdapter);
        listView.setOnItemClickListener(this);
    }

    public void recycleAdapter() {
        if (templateAdapter != null)
            templateAdapter.dispose();
    }

    public OnClickLayoutMask getOnMask() {
        return onMask;
    }

    public int getSelectPos() {
        return selectPos;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        selectPos = position;
        WBRes res = templateManager.getRes(position);

        selectedIndex = position;


        if (res != null && res.getIconBitmap() != null && !res.getIconBitmap().isRecycled()) {
            itemListener.onIconSelected(res.getIconBitmap(), res);
        }
        templateAdapter.setSelectPosition(position);

    }

    /**
     * Rebuilds the adapter from the new manager and registers this view as the click listener
     * again.
     */
    public void setManager(final MirrorTemplateManager manager) {
        templateManager = manager;
        initAdapter();
    }

    public void setOnMask(OnClickLayoutMask onMask) {
        this.onMask = onMask;
    }

    /**
     * Only changes the adapter highlight; itemListener is not notified.
     */
    public void setSelectItem(int position) {
        if (templateAdapter != null) {
            templateAdapter.setSelectPosition(position);
        }
    }

    public void setSelectPos(int selectPos) {
        if (templateAdapter != null) {
            templateAdapter.setSelectPosition(selectPos);
        }
    }

    public interface OnIconSelectedListener {
        void onIconSelected(Bitmap bitmap, WBRes res);
    }
}
