/*
 * Lists effect templates read from the app's "effects" files folder as a horizontal strip of
 * labelled icons. On construction it inflates the layout, builds the material manager and adapter,
 * and highlights the first item without notifying anyone. A tap passes the tapped resource, as a
 * PuzzleRes, to the registered listener when its icon bitmap exists and is not recycled, then
 * moves the highlight. dispose releases the adapter.
 */
package com.miribex.styleinstamirror.widget.effect;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import com.miribex.lib.onlinestore.resource.WBMaterialFactory;

import util.ScreenUtil;

import com.miribex.styleinstamirror.R;
import com.miribex.styleinstamirror.manager.resource.PuzzleRes;
import com.miribex.styleinstamirror.manager.resource.mg.EffectMaterialManager;

import org.obvivex.sysresource.resource.WBRes;
import org.obvivex.lib.resource.widget.WBHorizontalListView;
import org.obvivex.lib.resource.widget.WBResAdapter;


public class EffectTemplateView extends FrameLayout implements AdapterView.OnItemClickListener {
    private WBHorizontalListView listView;
    private WBResAdapter templateAdapter;
    private EffectMaterialManager templateManager;
    private OnTemplateEventListener eventListener;

    private View pagerLayout;

    public interface OnTemplateEventListener {
        void onTemplateSelected(WBRes res);
    }

    public EffectTemplateView(Context context) {
        super(context);
        initView(context);
    }

    public EffectTemplateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.view_mirror_effect_template, this, true);

        pagerLayout = findViewById(R.id.layout_pager);

        // The materials are read once here, and the adapter built in initAdapter is the only list
        // this view shows.
        templateManager = new EffectMaterialManager(getContext(), WBMaterialFactory.CreateMaterialFromFilesDir(getContext(), "effects"));
        listView = (WBHorizontalListView) findViewById(R.id.hrzEffectTemplate);

        initAdapter();
    }

    /**
     * Items are 80 high with labels 65 wide and 20 high. Labels are white, and dark gray for the
     * selected item. Position 0 starts highlighted even when the list is empty or no tap has
     * happened yet.
     */
    private void initAdapter() {
        int count = templateManager.getCount();
        WBRes[] res = new WBRes[count];
        for (int i = 0; i < count; i++) {
            res[i] = templateManager.getRes(i);
        }
        templateAdapter = new WBResAdapter(getContext(), res);
        ScreenUtil.getScreenWidth(getContext());

        templateAdapter.setItemHeight(80);
        templateAdapter.setItemSize(80, 65, 65);
        templateAdapter.setBorderShown(true);

        templateAdapter.setTextWidth(65);
        templateAdapter.setTextHeight(20);
        templateAdapter.setTextMargin(0);


        templateAdapter.setTextColor(Color.WHITE);
        templateAdapter.setSelectedTextColor(Color.DKGRAY);
        templateAdapter.setTextShown(true);
        templateAdapter.setSelectPosition(0);

        listView.setAdapter(templateAdapter);
        listView.setOnItemClickListener(this);
    }

    public void dispose() {
        if (templateAdapter != null) {
            templateAdapter.dispose();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Every resource from this manager must be a PuzzleRes, or this cast throws.
        PuzzleRes res = (PuzzleRes) templateManager.getRes(position);
        // Both the listener and a usable icon bitmap are required before the event is sent;
        // otherwise the tap only moves the highlight.
        if (res != null && res.getIconBitmap() != null && !res.getIconBitmap().isRecycled()) {
            if (null != eventListener) {
                eventListener.onTemplateSelected(res);
            }
        }
        templateAdapter.setSelectPosition(position);
    }

    /**
     * Only one listener is kept, and a later call replaces the earlier one.
     */
    public void setOnEffectTemplateViewEventListener(OnTemplateEventListener listener) {
        this.eventListener = listener;
    }
}
