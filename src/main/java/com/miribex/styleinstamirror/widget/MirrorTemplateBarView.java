/*
 * Horizontal strip of mirror templates. It reads every resource from a MirrorTemplateManager, and
 * a second list from a MirrorTemplateSelectManager, and gives both arrays to one
 * ScrollBarArrayAdapter. A tap looks up the template at that position in the first manager only,
 * passes its icon bitmap and the template itself to the listener, and then moves the adapter's
 * highlight. The selection lives in the adapter, so getSelectItem and setSelectItem read and write
 * it there; getSelectItem returns 0 when there is no adapter.
 */
package com.miribex.styleinstamirror.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import org.obvivex.sysresource.resource.WBRes;
import org.obvivex.lib.resource.widget.WBHorizontalListView;
import com.miribex.styleinstamirror.R;
import com.miribex.styleinstamirror.manager.resource.TPhotoComposeInfo;
import com.miribex.styleinstamirror.manager.resource.background.scroll.ScrollBarArrayAdapter;
import com.miribex.styleinstamirror.manager.resource.mg.MirrorTemplateManager;
import com.miribex.styleinstamirror.manager.resource.mg.MirrorTemplateSelectManager;

public class MirrorTemplateBarView extends FrameLayout implements android.widget.AdapterView.OnItemClickListener {
    String TAG = "CollageTemplateBarView";
    View vTemplate;
    MirrorTemplateManager mManager;
    MirrorTemplateSelectManager mSelectManager;
    View layout_pager;
    View bg_function_area;
    View layout_mask;
    /**
     * This listener must be set before the first tap, because onItemClick calls it without
     * checking for null.
     */
    public OnTemplateChangedListener mListener;
    private OnClickLayoutMask onMask;

    private WBHorizontalListView horizontalListView1;
    private ScrollBarArrayAdapter scrollBarAdapter;


    public MirrorTemplateBarView(Context context) {
        super(context);
        init(context);
    }

    public MirrorTemplateBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        mInflater.inflate(R.layout.view_mirror_template, this, true);
        mManager = new MirrorTemplateManager(context);
        mSelectManager = new MirrorTemplateSelectManager(context);
        horizontalListView1 = (WBHorizontalListView) findViewById(R.id.horizontalListView22);
        setBgAdapter();
        layout_pager = findViewById(R.id.layout_pager);
    }


    /**
     * Both arrays keep manager index order. onItemClick indexes only the first array, so a list
     * position is also a MirrorTemplateManager index.
     */
    private void setBgAdapter() {

        int cnt = mManager.getCount();
        WBRes[] res = new WBRes[cnt];
        for (int i = 0; i < cnt; i++) {
            res[i] = mManager.getRes(i);
        }
        int cnt_sel = mSelectManager.getCount();
        WBRes[] res_sel = new WBRes[cnt_sel];
        for (int i = 0; i < cnt_sel; i++) {
            res_sel[i] = mSelectManager.getRes(i);
        }

        scrollBarAdapter = new ScrollBarArrayAdapter(getContext(), res, res_sel);
        horizontalListView1.setAdapter(scrollBarAdapter);
        horizontalListView1.setOnItemClickListener(this);


    }


    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
        // Every resource from MirrorTemplateManager must be a TPhotoComposeInfo, or this cast
        // throws.
        TPhotoComposeInfo mRes = (TPhotoComposeInfo) mManager.getRes(pos);
        mListener.TemplateChanged(mRes.getIconBitmap(), mRes);

        // The highlight moves only after the listener has returned.
        scrollBarAdapter.setSelectPosition(pos);
    }


    private void clickMask() {
        if (onMask != null) {
            onMask.onClickLayoutMask();
        }
    }


    public void setOnMask(OnClickLayoutMask onMask) {
        this.onMask = onMask;
    }

    public OnClickLayoutMask getOnMask() {
        return onMask;
    }

    /**
     * Releases the adapter but keeps the reference, so getSelectItem and setSelectItem still reach
     * it afterwards.
     */
    public void dispose() {
        if (scrollBarAdapter != null) {
            scrollBarAdapter.dispose();
        }
    }

    /**
     * Reads the selection held by the adapter; returns 0 when no adapter was built.
     */
    public int getSelectItem() {
        if (scrollBarAdapter != null)
            return scrollBarAdapter.getSelectItem();
        return 0;
    }

    /**
     * Moves the highlight only; the listener is not told.
     */
    public void setSelectItem(int pos) {
        if (scrollBarAdapter != null)
            scrollBarAdapter.setSelectPosition(pos);
    }

    public interface OnTemplateChangedListener {
        public void TemplateChanged(Bitmap bmp, WBRes mRes);
    }
}
