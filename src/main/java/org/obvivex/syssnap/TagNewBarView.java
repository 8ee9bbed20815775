package org.obvivex.syssnap;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The bar shown while a text tag is edited: "Aa" opens the keyboard on the tag's edit box, "Done"
 * ends editing. It sits at the bottom of its parent and moves up with the keyboard.
 */
public class TagNewBarView extends FrameLayout {

    public interface OnTagNewListener {
        void onTagNewBarDoneClicked();

        void onTagNewBarKeyboardClicked();
    }

    private final EditText editText;
    private final InputMethodManager imm;
    private OnTagNewListener listener;
    private final LinearLayout bar;

    public TagNewBarView(Context context, EditText editText, InputMethodManager imm) {
        super(context);
        this.editText = editText;
        this.imm = imm;
        int h = dp(48);
        bar = new LinearLayout(context);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        bar.setBackgroundColor(0xEE222222);
        bar.addView(button("Aa", new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onTagNewBarKeyboardClicked();
                }
            }
        }), new LinearLayout.LayoutParams(0, h, 1));
        bar.addView(button("Done", new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onTagNewBarDoneClicked();
                }
            }
        }), new LinearLayout.LayoutParams(0, h, 1));
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, h, Gravity.BOTTOM));
        setVisibility(GONE);
    }

    private TextView button(String text, OnClickListener click) {
        TextView tv = new TextView(getContext());
        tv.setText(text);
        tv.setTextColor(Color.WHITE);
        tv.setGravity(Gravity.CENTER);
        tv.setOnClickListener(click);
        return tv;
    }

    private int dp(float v) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
    }

    public void setOnTagNewListenerListener(OnTagNewListener listener) {
        this.listener = listener;
    }

    public void showBar() {
        setVisibility(VISIBLE);
    }

    public void hideBar() {
        setVisibility(GONE);
        if (imm != null && editText != null) {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    /**
     * The root was resized by the keyboard; the bar, kept at the bottom, is laid out again above
     * it.
     */
    public void onKeyboardSizeChanged(int oldw, int oldh, int h) {
        requestLayout();
    }
}
