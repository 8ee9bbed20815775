/*
 * Inflates view_tools and attaches one click listener to each of the six tool views. A tap passes
 * that tool's number to the public mlistener field, which callers assign directly.
 */
package com.miribex.styleinstamirror.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.miribex.styleinstamirror.R;

/**
 * Six move tools in a row: right, left, down, up, zoom in, zoom out. A tap reports the tool's
 * number, 1 to 6 in that order.
 */
public class ToolsView extends LinearLayout {

    public interface OnToolsClickedListener {
        void ToolsClicked(int mode);
    }

    /**
     * A null value makes taps do nothing. The field is read on every click, so it can be replaced
     * at any time.
     */
    public OnToolsClickedListener mlistener;

    /**
     * The array order sets the numbers: the tool at index i reports i + 1. So tool_right reports 1
     * and tool_zoom_out reports 6.
     */
    private static final int[] TOOL_IDS = {R.id.tool_right, R.id.tool_left, R.id.tool_down,
            R.id.tool_up, R.id.tool_zoom_in, R.id.tool_zoom_out};

    public ToolsView(Context context) {
        super(context);
        init();
    }

    public ToolsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_tools, this, true);
        for (int i = 0; i < TOOL_IDS.length; i++) {
            // Each loop pass gets its own final copy for the anonymous listener to capture, so
            // every button keeps its own number.
            final int mode = i + 1;
            findViewById(TOOL_IDS[i]).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mlistener != null) {
                        mlistener.ToolsClicked(mode);
                    }
                }
            });
        }
    }
}
