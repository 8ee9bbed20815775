package com.miribex.instamirror.filter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.miribex.lib.resource.view.WBOnResourceChangedListener;
import com.miribex.styleinstamirror.R;
import com.miribex.styleinstamirror.widget.OnClickLayoutMask;

import org.obvivex.sysresource.resource.WBRes;

/**
 * The filter bar of the mirror and effect editors: the row of filters and a close button. A picked
 * filter goes to the OnFilterBarViewListener; close hides the bar and then calls closeListener.
 */
public class FilterBarView extends RelativeLayout {

    public interface OnFilterBarViewListener {
        /**
         * res is the picked FilterRes, name its name, count the number of filters and position
         * its place in the row.
         */
        void resourceFilterChanged(WBRes res, String name, int count, int position);
    }

    public View.OnClickListener closeListener;

    private final ViewSelectorFilter selector;

    private OnFilterBarViewListener listener;

    private OnClickLayoutMask onMask;

    public FilterBarView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.view_filter_bar, this, true);
        selector = (ViewSelectorFilter) findViewById(R.id.filter_bar_selector);
        selector.initData();
        selector.setWBOnResourceChangedListener(new WBOnResourceChangedListener() {
            @Override
            public void resourceChanged(WBRes res, String name, int count, int position) {
                if (listener != null) {
                    listener.resourceFilterChanged(res, name, count, position);
                }
            }
        });
        findViewById(R.id.filter_bar_close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setVisibility(View.GONE);
                if (closeListener != null) {
                    closeListener.onClick(v);
                }
            }
        });
        // A tap on the bar's free space goes to the mask listener and not to the views below.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onMask != null) {
                    onMask.onClickLayoutMask();
                }
            }
        });
    }

    public void setOnFilterBarViewListener(OnFilterBarViewListener listener) {
        this.listener = listener;
    }

    public void setOnMask(OnClickLayoutMask onMask) {
        this.onMask = onMask;
    }

    public int getSelectPos() {
        return selector.getSelectPos();
    }

    public void setSelectPos(int selectPos) {
        selector.setSelectPos(selectPos);
    }

    public void dispose() {
        selector.dispose();
    }
}
