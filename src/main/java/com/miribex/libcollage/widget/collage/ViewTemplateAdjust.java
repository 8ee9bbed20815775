/*
 * A vertical panel of four labelled slider rows built in the constructor: outer, inner, corner and
 * rotation, from top to bottom. A user's drag reports the row's type and new progress to
 * adjustListener. The setters move a bar without reporting, so a caller can show stored values
 * without hearing them back.
 */
package com.miribex.libcollage.widget.collage;

import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.miribex.libcollage.R;

/**
 * The adjust panel: four sliders reported as (type, value): 1 outer spacing (0..30), 2 inner
 * spacing (0..30), 3 corner radius in dp (0..40), 4 rotation (0..30, where 15 is upright).
 */
public class ViewTemplateAdjust extends LinearLayout {
    public interface OnAdjustChangedListener {
        void onAdjustChanged(int type, int value);
    }

    /**
     * Public, and read on each change, so it can be swapped or set to null at any time; null drops
     * the reports.
     */
    public OnAdjustChangedListener adjustListener;
    private final SeekBar outerBar;
    private final SeekBar innerBar;
    private final SeekBar cornerBar;
    private final SeekBar rotationBar;

    public ViewTemplateAdjust(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.rgb(40, 40, 40));
        outerBar = addRow(R.string.libcollage_adjust_outer, 1, 30);
        innerBar = addRow(R.string.libcollage_adjust_inner, 2, 30);
        cornerBar = addRow(R.string.libcollage_adjust_corner, 3, 40);
        rotationBar = addRow(R.string.libcollage_adjust_rotation, 4, 30);
    }

    /**
     * Each row has a 70 dp label and a bar that takes the remaining width. Every row has weight 1,
     * so the four rows share the panel height equally.
     */
    private SeekBar addRow(int label, final int type, int max) {
        LinearLayout row = new LinearLayout(getContext());
        row.setOrientation(HORIZONTAL);
        TextView text = new TextView(getContext());
        text.setText(label);
        text.setTextColor(Color.WHITE);
        text.setTextSize(11);
        row.addView(text, new LayoutParams((int) (70 * getResources().getDisplayMetrics().density), LayoutParams.WRAP_CONTENT));
        SeekBar bar = new SeekBar(getContext());
        bar.setMax(max);
        bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // fromUser is false for setProgress calls, which keeps the setters below from
                // firing the listener.
                if (fromUser && adjustListener != null) {
                    adjustListener.onAdjustChanged(type, progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        row.addView(bar, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        return bar;
    }

    public void setOuterValue(int value) {
        // SeekBar keeps progress within 0..max, so a value outside that range lands on the nearest
        // end.
        outerBar.setProgress(value);
    }

    public void setInnerValue(int value) {
        innerBar.setProgress(value);
    }

    public void setCornerValue(int value) {
        cornerBar.setProgress(value);
    }

    public void setRotationValue(int value) {
        rotationBar.setProgress(value);
    }
}
