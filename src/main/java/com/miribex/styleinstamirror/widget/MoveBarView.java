/*
 * Bottom bar for the mirror's move tools. It inflates the move layout and forwards each tap on its
 * ToolsView, as a mode number, to mEditClickedListener. A MoveManager is created for item lookups.
 * onItemClick maps a position to an ImageRes and reports it to mListener, together with the
 * current mode.
 */
package com.miribex.styleinstamirror.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import org.obvivex.sysresource.resource.WBRes;
import com.miribex.styleinstamirror.R;
import com.miribex.styleinstamirror.manager.resource.mg.MoveManager;
import com.miribex.styleinstamirror.manager.resource.model.ImageRes;

public class MoveBarView extends FrameLayout implements android.widget.AdapterView.OnItemClickListener {
    String                      TAG = "BackgroundBarView";
    /**
     * These are the values mode can take. mode starts as COLOR and is passed as the type argument
     * of backgroundChanged.
     */
    public static final int BASEMAP=1;
    public static final int COLOR=2;
    public int mode = COLOR;
    View vBg;
    MoveManager   bgManager;
    View layout_pager;
    View bg_function_area;
    View                        layout_mask;
    public OnBackgroundChangedListener mListener;
    public OnEditClickedListener mEditClickedListener;
    private OnClickLayoutMask   onMask;

    ToolsView bar_tools;

    public MoveBarView(Context context) {
        super(context);
        init(context);
    }

    public MoveBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        mInflater.inflate(R.layout.view_mirror_move, this, true);
        bgManager = new MoveManager(context);
        bar_tools = (ToolsView)findViewById(R.id.tool_bar);
        // Tool taps are dropped while no edit listener is set.
        bar_tools.mlistener = new ToolsView.OnToolsClickedListener() {
            @Override
            public void ToolsClicked(int mode) {
                if (mEditClickedListener != null)
                    mEditClickedListener.EditClicked(mode);
            }
        };

        bg_function_area = findViewById(R.id.bg_function_area);
        // The empty listener makes the area clickable, so taps on it are consumed rather than
        // passed to views beneath it.
        bg_function_area.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        layout_pager = findViewById(R.id.layout_pager);
    }

    private void setBgAdapter() {
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
        // Every resource from MoveManager must be an ImageRes. mListener must be set before this
        // runs, because it is called without a null check.
        ImageRes mRes = (ImageRes) bgManager.getRes(pos);
        mListener.backgroundChanged(mode,mRes);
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

    public void dispose() {

    }

    /**
     * The type argument carries BASEMAP or COLOR, taken from mode.
     */
    public interface OnBackgroundChangedListener{
        public void backgroundChanged(int type, WBRes mRes);
    }
    public interface OnEditClickedListener{
        public void EditClicked(int type);
    }
}
