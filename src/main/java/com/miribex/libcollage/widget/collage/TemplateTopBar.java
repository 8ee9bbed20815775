/*
 * A frame bar that holds one share label at its end edge. A tap on the label reports TOP_SHARE to
 * whatever listener is set at that moment, and taps made before any listener is set are dropped.
 */
package com.miribex.libcollage.widget.collage;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.miribex.libcollage.R;

/**
 * The top bar of the template collage: its share button on the right. (The back button is the
 * screen's ly_back_container.)
 */
public class TemplateTopBar extends FrameLayout {
    public enum TemplateTopBarType {
        TOP_SHARE
    }

    public interface OnTemplateTopBarListener {
        void onTopBarClick(TemplateTopBarType type);
    }

    private OnTemplateTopBarListener listener;

    public TemplateTopBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        TextView share = new TextView(context);
        share.setId(R.id.libcollage_top_share);
        share.setText(R.string.libcollage_share);
        share.setTextColor(Color.WHITE);
        share.setTextSize(16);
        share.setGravity(Gravity.CENTER);
        // Converts 16 dp to pixels for the side padding; at density 2 this gives 32 px.
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        share.setPadding(pad, 0, pad, 0);
        share.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onTopBarClick(TemplateTopBarType.TOP_SHARE);
                }
            }
        });
        // The label fills the bar's height and is only as wide as its text, and it is pinned to
        // the end side, which is the right in left-to-right layouts.
        addView(share, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.END));
    }

    /**
     * Can be called at any time, because the click reads the field only when it fires. Passing
     * null turns the reports off.
     */
    public void setOnTemplateTopBarListener(OnTemplateTopBarListener listener) {
        this.listener = listener;
    }
}
