/*
 * Horizontal strip of border choices. It inflates the shared template layout, copies every
 * resource from a MirrorBorderManager into an array and hands that array to a
 * WBScrollBarArrayAdapter. A tap on a border whose image is already on the device tells the
 * listener and moves the highlight. A tap on any other border starts its image download, and the
 * adapter then shows downloading, done or failed for that cell. setManager swaps the source and
 * rebuilds the adapter, while dispose releases the adapter.
 */
package com.miribex.styleinstamirror.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import org.obvivex.sysresource.border.res.WBBorderRes;
import org.obvivex.sysresource.border.res.WBBorderRes;

import org.obvivex.sysresource.resource.WBImageRes;
import org.obvivex.sysresource.resource.WBRes;
import org.obvivex.lib.resource.widget.WBHorizontalListView;
import com.miribex.lib.resource.widget.WBScrollBarArrayAdapter;
import com.miribex.styleinstamirror.R;
import com.miribex.styleinstamirror.manager.resource.mg.MirrorBorderManager;

public class MirrorBorderBarView extends FrameLayout implements android.widget.AdapterView.OnItemClickListener {
    String                TAG     = "MirrorBorderBarView";
    View                  vTemplate;
    MirrorBorderManager   mManager;
    View                  layout_pager;
    View bg_function_area;
    View                  layout_mask;
    Context               mContext;
    /**
     * This listener may stay null; a tap on a stored border still updates selectPos and the
     * highlight without it.
     */
    public OnMirrorBorderChangedListener mListener;
    private OnClickLayoutMask            onMask;

    private WBHorizontalListView horizontalListView1;
    private WBScrollBarArrayAdapter scrollBarAdapter;
    /**
     * Holds the position of the last border that was applied, or set through setSelectPos. A tap
     * that starts a download leaves it unchanged.
     */
    private int selectPos = 0;

    public MirrorBorderBarView(Context context) {
        super(context);
        init(context);
    }

    public MirrorBorderBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init(context);
    }

    /**
     * Builds the adapter from a fresh manager. A later call to setManager replaces both the
     * manager and the adapter.
     */
    private void init(Context context) {
        LayoutInflater mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        mInflater.inflate(R.layout.view_mirror_template, this, true);
        mManager = new MirrorBorderManager(context);
        horizontalListView1 = (WBHorizontalListView)findViewById(R.id.horizontalListView22);
        setBorderAdapter();
        layout_pager = findViewById(R.id.layout_pager);
    }

    public interface OnMirrorBorderChangedListener {
        public void onBorderChanged(WBRes mRes);


    }

    public void setOnMirrorBorderChangedListener(OnMirrorBorderChangedListener l) {
        mListener = l;
    }

    /**
     * Rebuilds the adapter from scratch, so the cell states of the previous adapter are lost.
     * selectPos is kept, but the new adapter is not given it.
     */
    public void setManager(MirrorBorderManager manager) {
        mManager = manager;
        setBorderAdapter();
    }


    /**
     * Copies the resources in manager index order, so a list position is the same index that
     * onItemClick passes back to mManager.getRes.
     */
    private void setBorderAdapter() {
        int cnt = mManager.getCount();
        WBRes[] res = new WBRes[cnt];
        for (int i = 0; i < cnt; i++) {
            res[i] = mManager.getRes(i);
        }

        scrollBarAdapter = new WBScrollBarArrayAdapter(getContext(), res);
        scrollBarAdapter.setIsWithHalfShow(true);
        scrollBarAdapter.setImageBorderViewLayout(70,50, 50);
        horizontalListView1.setAdapter(scrollBarAdapter);
        horizontalListView1.setOnItemClickListener(this);


    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, final int pos, long l) {
        // Every resource the manager returns must be a WBBorderRes, or this cast throws.
        WBBorderRes mRes = (WBBorderRes) mManager.getRes(pos);
        // A border is applied only when its image is already stored on the device. A null resource
        // is ignored entirely.
        if(mRes != null && mRes.isImageResInLocal(getContext())){
            selectPos = pos;
            if (mListener != null)
                mListener.onBorderChanged(mRes);
            if(scrollBarAdapter != null){
                scrollBarAdapter.setSelectPosition(pos);
            }
        } else if (mRes != null) {
            // Marks the cell as downloading at once, and the callbacks below change that state
            // when the download ends. A finished download does not apply the border, so the user
            // must tap again to use it.
            scrollBarAdapter.setViewInDownloading(pos);
            // online materials are numbered from list position 20; MirrorBorderManager gives each
            // its address on the material server
            mRes.downloadImageOnlineRes(getContext(), new WBImageRes.OnResImageDownLoadListener() {
                @Override
                public void onImageDownLoadFinish(String s) {

                    // dispose may have cleared the adapter before the download returns, which is
                    // why each callback checks for null.
                    if(MirrorBorderBarView.this.scrollBarAdapter != null) {
                        MirrorBorderBarView.this.scrollBarAdapter.setViewInDownloadOk(pos);
                    }
                }

                @Override
                public void onImageDownLoadFaile() {
                    if(MirrorBorderBarView.this.scrollBarAdapter != null) {
                        MirrorBorderBarView.this.scrollBarAdapter.setViewInDownloadFail(pos);
                    }

                }
            });

        }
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

    public int getSelectPos() {
        return selectPos;
    }

    /**
     * Moves the highlight only; the listener is not called.
     */
    public void setSelectPos(int pos) {
        selectPos = pos;
        if (scrollBarAdapter != null) {
            scrollBarAdapter.setSelectPosition(pos);
        }
    }

    /**
     * Releases the adapter and drops the reference; the null checks in setSelectPos and in the
     * download callbacks then skip it.
     */
    public void dispose(){
        if(scrollBarAdapter != null){
            scrollBarAdapter.dispose();
        }
        scrollBarAdapter = null;
    }


}
