/*
 * Inflates the collage top bar from its layout and turns taps on its back and share buttons into
 * one callback that names which button was tapped.
 */
package com.bramerel.suit.collage.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.bramerel.suit.collage.R;

/**
 * The collage editor's top bar: back on the left, share (save) on the right.
 */
public class LibCollageTopBar extends FrameLayout {

    /**
     * TOP_SHARE is sent by the share button and TOP_BACK by the back button.
     */
    public enum TemplateTopBarType {
        TOP_SHARE, TOP_BACK
    }

    public interface OnTemplateTopBarListener {
        void onTopItemClick(TemplateTopBarType type);
    }

    /**
     * Optional; until it is set, taps are ignored.
     */
    private OnTemplateTopBarListener listener;

    public LibCollageTopBar(Context context) {
        this(context, null);
    }

    public LibCollageTopBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Passing true attaches the inflated views to this bar, so the findViewById calls below
        // find the buttons among its children.
        LayoutInflater.from(context).inflate(R.layout.collage_view_top_bar, this, true);
        findViewById(R.id.collage_top_back).setOnClickListener(v -> fire(TemplateTopBarType.TOP_BACK));
        findViewById(R.id.collage_top_share).setOnClickListener(v -> fire(TemplateTopBarType.TOP_SHARE));
    }

    /**
     * Both buttons go through here, so the null check covers both.
     */
    private void fire(TemplateTopBarType type) {
        if (listener != null) {
            listener.onTopItemClick(type);
        }
    }

    public void setOnTemplateTopBarListener(OnTemplateTopBarListener listener) {
        this.listener = listener;
    }
}
