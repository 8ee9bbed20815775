/*
 * Inflates view_share_op into this horizontal bar and wires its three buttons. Each tap sends a
 * fixed item number to the single registered listener, and nothing happens while no listener is
 * set.
 */
package com.miribex.styleinstamirror.share;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.miribex.styleinstamirror.R;

/**
 * The Share screen's action bar: Save, Instagram and More report items 1, 2 and 3.
 */
public class ShareOp extends LinearLayout {

    public interface OnShareOpListener {
        void onShareOpItemClick(int viewId);
    }

    private OnShareOpListener listener;

    public ShareOp(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        LayoutInflater.from(context).inflate(R.layout.view_share_op, this, true);
        // The numbers are the only thing the listener receives, so the listener has to tell the
        // buttons apart by these values rather than by view ids.
        bind(R.id.share_op_save, 1);
        bind(R.id.share_op_instagram, 2);
        bind(R.id.share_op_more, 3);
    }

    /**
     * The listener is read at click time, not at bind time. A listener set after construction
     * therefore still receives taps.
     */
    private void bind(int id, final int item) {
        findViewById(id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onShareOpItemClick(item);
                }
            }
        });
    }

    public void setOnShareOpListener(OnShareOpListener listener) {
        this.listener = listener;
    }
}
