/*
 * Shows the frame borders of the basic collage type as a horizontal, selectable list and reports
 * the chosen border to a listener. The constructor inflates the layout and loads the items right
 * away, so the list is filled as soon as the view is built. loadFrames copies each resource from
 * the border manager into an array, in index order, for a new adapter. A click marks the row as
 * selected and then fetches the resource at the same position from the manager. release drops the
 * manager, detaches the adapter from the list and disposes it.
 */
package com.miribex.libcollage.widget.collage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.miribex.libcollage.R;
import com.miribex.libcollage.frame.res.FrameBorderManager;

import org.obvivex.sysresource.resource.WBRes;
import org.obvivex.lib.resource.widget.WBHorizontalListView;
import org.obvivex.lib.resource.widget.WBResAdapter;

/**
 * 模板边框列表
 *
 */
public class ViewTemplateFrame extends FrameLayout implements AdapterView.OnItemClickListener {
    private WBHorizontalListView frameListView;
    private FrameBorderManager borderManager;
    WBResAdapter adapter;
    private OnTemplateFrameSelectedListener listener;

    public ViewTemplateFrame(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        vi.inflate(R.layout.collage_view_template_frame, this, true);
        frameListView = (WBHorizontalListView) findViewById(R.id.frameList);
        loadFrames();
    }

    private void loadFrames() {
        // The manager is created only on the first load, so later loads reuse the same instance.
        if (borderManager == null) {
            borderManager = new FrameBorderManager(getContext(), FrameBorderManager.CollageType.BASIC);
        }
        int count = borderManager.getCount();
        // The array keeps the manager's order, so list position i always maps back to getRes(i).
        // For example, tapping the third row gives position 2 and getRes(2).
        WBRes[] ress = new WBRes[count];
        for (int i = 0; i < ress.length; i++) {
            ress[i] = borderManager.getRes(i);
        }

        // The old adapter is disposed before a new one replaces it.
        if (adapter != null) {
            adapter.dispose();
        }
        adapter = null;

        adapter = new WBResAdapter(getContext(), ress);
        adapter.setItemSize(65, 55, 55);
        frameListView.setAdapter(adapter);
        // This view is the click handler for its own list.
        frameListView.setOnItemClickListener(this);
    }

    public void release() {
        if (borderManager != null) {
            borderManager = null;
        }

        if (frameListView != null) {
            frameListView.setAdapter(null);
            frameListView = null;
        }

        if (adapter != null) {
            adapter.dispose();
        }
        adapter = null;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row is highlighted before the lookup, so the selection shows even when no listener
        // is set.
        adapter.setSelectPosition(position);
        WBRes res = null;
        // Without a manager, res stays null and the listener is called with null.
        if (borderManager != null) {
            res = borderManager.getRes(position);
        }
        if (listener != null)
            listener.onFrameSelected(res);
    }

    /**
     * Only one listener is kept; a later call replaces the earlier one.
     */
    public void setOnTemplateFrameSeletorListener(OnTemplateFrameSelectedListener listener) {
        this.listener = listener;
    }

    public interface OnTemplateFrameSelectedListener {
        public void onFrameSelected(WBRes res);
    }
}
