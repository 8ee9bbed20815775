/*
 * Bar of four buttons that each report one fixed EffectBottomItem to a single listener. Both
 * constructors run init, which inflates the layout and wires the buttons, so the layout must
 * contain all four ids. A click with no listener set is dropped, and setting a new listener
 * replaces the old one.
 */
package com.miribex.effect.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.miribex.styleinstamirror.R;

public class EffectBottomBar extends LinearLayout {

    private OnEffectBottomBarItemClickListener mListener;
    private View bt_template;
    private View bt_edit;
    private View bt_filter;
    private View bt_frame;

    public EffectBottomBar(Context context) {
        super(context);
        this.init(context);
    }

    public EffectBottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init(context);
    }

    /**
     * Passing null stops click reports without unwiring the buttons.
     */
    public void setBottomBarItemClickListener(OnEffectBottomBarItemClickListener l) {
        this.mListener = l;
    }

    /**
     * getContext() returns the same context that was passed to the super constructor, so the
     * context parameter and the inflater's context agree.
     */
    private void init(Context context) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_fragment_bottom_bar, this, true);
        bt_template = findViewById(R.id.bottom_template);
        // Each handler reads mListener at click time, so a listener set after init still receives
        // clicks.
        bt_template.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.OnEffectBottomBarItemClick(EffectBottomItem.Template);
                }
            }
        });
        bt_edit = findViewById(R.id.bottom_edit);
        bt_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.OnEffectBottomBarItemClick(EffectBottomItem.Edit);
                }
            }
        });
        bt_filter = findViewById(R.id.bottom_filter);
        bt_filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.OnEffectBottomBarItemClick(EffectBottomItem.Filter);
                }
            }
        });
        bt_frame = findViewById(R.id.bottom_frame);
        bt_frame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.OnEffectBottomBarItemClick(EffectBottomItem.Frame);
                }
            }
        });
    }

    public interface OnEffectBottomBarItemClickListener {
        void OnEffectBottomBarItemClick(EffectBottomItem type);
    }

    /**
     * Template, Edit, Filter and Frame map one-to-one to the four buttons; None is never sent by
     * this bar.
     */
    public static enum EffectBottomItem {
        Template,
        Edit,
        Filter,
        Frame, None;
    }
}
