/*
 * Hosts a ViewSelectorFilter inflated from a layout, seeds it with the source bitmap given to the
 * constructor and forwards each resource change from it to an OnFilterBarViewListener. Both
 * constructors store the bitmap before calling init, because init hands it to the selector and
 * only then calls initData. dispose releases the selector and drops the reference. A mask callback
 * can be set and read back, and clickMask invokes it when present.
 */
package com.miribex.effect.filter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.miribex.instamirror.filter.ViewSelectorFilter;
import bitmap.BitmapUtils;
import org.obvivex.sysresource.resource.WBRes;
import com.miribex.lib.resource.view.WBOnResourceChangedListener;
import com.miribex.styleinstamirror.R;
import com.miribex.styleinstamirror.widget.OnClickLayoutMask;

public class EffectFilterBarView extends RelativeLayout {
    View layout_mask;
    View bg_function_area;
    View layout_pager;
    EffectFilterBarView filter_bottom_bar;

    private View bg;
    private OnClickLayoutMask onMask;
    private ViewSelectorFilter bar_effect;


    /**
     * May be set at any time; it is checked on every change, so changes made before it is set are
     * dropped.
     */
    private OnFilterBarViewListener mListener;

    public interface OnFilterBarViewListener {
        void resourceFilterChanged(WBRes res, String m_type, int count, int pos);

        void onFilterBarDisappear();
    }

    public void setOnFilterBarViewListener(OnFilterBarViewListener listener) {
        mListener = listener;
    }

    protected Bitmap mSrcBitmap;

    /**
     * On a failed decode mSrcBitmap becomes null and a long toast is shown, so anything reading
     * mSrcBitmap afterwards has to cope with null.
     */
    protected void loadImage(String file) {
        mSrcBitmap = BitmapUtils.loadFileBitmap(file);
        if (mSrcBitmap == null) {
            Toast.makeText(getContext(), "No Enough Storage !", Toast.LENGTH_LONG).show();
        }
    }

    public EffectFilterBarView(Context context, Bitmap oriBitmap) {
        super(context);

        // Must be assigned before init, which passes it to the selector.
        mSrcBitmap = oriBitmap;
        init(context);
    }

    public EffectFilterBarView(Context context, AttributeSet attrs, Bitmap oriBitmap) {
        super(context, attrs);
        mSrcBitmap = oriBitmap;
        init(context);
    }

    private void init(Context context) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_size_filter, this, true);

        if (bar_effect != null) {
            bar_effect.dispose();
        }
        bar_effect = null;
        // The inflated layout must contain viewSelectorFilter, and the cast assumes that view is a
        // ViewSelectorFilter.
        bar_effect = (ViewSelectorFilter) findViewById(R.id.viewSelectorFilter);
        bar_effect.setSrcBitmap(mSrcBitmap);
        // Called after setSrcBitmap, so the selector's data setup already has the bitmap.
        bar_effect.initData();
        bar_effect.setWBOnResourceChangedListener(new WBOnResourceChangedListener() {
            @Override
            public void resourceChanged(WBRes res, String m_type, int count, int pos) {
                if (mListener != null) {
                    // The selector's resource, type, count and position are passed on unchanged.
                    mListener.resourceFilterChanged(res, m_type, count, pos);
                }
            }
        });
        bg = findViewById(R.id.bg);

        // Swallows clicks on the background
        bg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

    }

    public void dispose() {
        if (bar_effect != null) {
            bar_effect.dispose();
        }
        // Nulled so that a second dispose call finds nothing and does nothing.
        bar_effect = null;
    }

    /**
     * 单击非功能区域
     */
    private void clickMask() {
        // Does nothing until setOnMask has supplied a callback.
        if (onMask != null) {
            onMask.onClickLayoutMask();
        }
    }

    public OnClickLayoutMask getOnMask() {
        return onMask;
    }

    public void setOnMask(OnClickLayoutMask onMask) {
        this.onMask = onMask;
    }


    public View.OnClickListener mClickListener;
}
