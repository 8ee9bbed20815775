package org.obvivex.syssnap;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A root layout that reports its size changes, so that a bar can follow the soft keyboard: a
 * height that shrinks by more than a quarter counts as the keyboard showing.
 */
public class KeyboardLayout extends RelativeLayout {

    public interface OnSizeChangedListener {
        void onBraydenChanged(boolean isShow, int oldw, int oldh, int h);
    }

    private OnSizeChangedListener listener;

    public KeyboardLayout(Context context) {
        super(context);
    }

    public KeyboardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSizeChangedListener(OnSizeChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (listener != null && oldh > 0 && h != oldh) {
            listener.onBraydenChanged(oldh - h > oldh / 4, oldw, oldh, h);
        }
    }
}
