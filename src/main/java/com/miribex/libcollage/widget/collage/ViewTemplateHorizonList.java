/*
 * Shows collage templates from a caller-supplied template manager as a horizontal, selectable
 * list. The constructor only inflates the layout, so the list stays empty until setManager is
 * given a non-null manager, which stores it and builds the adapter. A click highlights the row,
 * looks up the template at that position and passes its icon bitmap together with the resource to
 * the listener. setBorderColor acts on the adapter, so it can be used only after setManager has
 * loaded the templates.
 */
package com.miribex.libcollage.widget.collage;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.miribex.libcollage.R;
import com.miribex.libcollage.template.res.CollageTemplateManager;

import org.obvivex.sysresource.resource.WBRes;
import org.obvivex.lib.resource.widget.WBHorizontalListView;
import org.obvivex.lib.resource.widget.WBResAdapter;

/**
 * 模板列表
 *
 */
public class ViewTemplateHorizonList extends FrameLayout implements AdapterView.OnItemClickListener {
    private CollageTemplateManager templateManager;
    private WBHorizontalListView templateListView;
    WBResAdapter adapter;
    /**
     * The listener can also be assigned directly, because this field is public.
     */
    public OnTemplateChangedListener listener;

    public ViewTemplateHorizonList(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        vi.inflate(R.layout.collage_view_collage_template, this, true);
        templateListView = (WBHorizontalListView) findViewById(R.id.templateList);
    }

    private void loadTemplates() {
        // templateManager must be non-null here. This holds because setManager is the only caller
        // and it returns early on null.
        int count = templateManager.getCount();
        WBRes[] ress = new WBRes[count];
        for (int i = 0; i < ress.length; i++) {
            ress[i] = templateManager.getRes(i);
        }
        // When a new manager is set, the previous adapter is disposed before it is replaced.
        if (adapter != null) {
            adapter.dispose();
        }
        adapter = null;

        adapter = new WBResAdapter(getContext(), ress);
        adapter.setItemSize(60, 55, 55);
        templateListView.setAdapter(adapter);
        templateListView.setOnItemClickListener(this);
    }

    public void release() {
        if (templateManager != null) {
            templateManager = null;
        }

        if (templateListView != null) {
            templateListView.setAdapter(null);
            templateListView = null;
        }

        if (adapter != null) {
            adapter.dispose();
        }
        adapter = null;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        adapter.setSelectPosition(position);
        // The list position is used directly as the manager index, which works because the adapter
        // array was built in that same order.
        WBRes wbres = templateManager.getRes(position);
        if (null != listener)
            listener.onTemplateChanged(wbres.getIconBitmap(), wbres);
    }

    public void setBorderColor(int color) {
        // The adapter exists only after setManager has run loadTemplates.
        adapter.setSelectBorderColor(color);
    }

    public void setManager(CollageTemplateManager manager) {
        // A null manager is ignored, and the current manager and list stay as they are.
        if (manager == null) return;
        this.templateManager = manager;
        loadTemplates();
    }

    public void setOnTemplateChangedListener(OnTemplateChangedListener listener) {
        this.listener = listener;
    }

    public interface OnTemplateChangedListener {
        public void onTemplateChanged(Bitmap bitmap, WBRes res);
    }
}
