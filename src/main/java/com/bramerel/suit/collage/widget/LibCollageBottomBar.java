/*
 * Bottom toolbar of the collage editor. It inflates the button layout, turns each button tap into
 * one TemplateBottomItem value for a single registered listener, and sets a minimum width for the
 * button row. The background and frame buttons carry a red badge that stays visible until their
 * preference entry holds "true"; tapping the button writes that value and hides the badge. A
 * canvas tip view is hidden and its SharedPreferences flag cleared on the first tap of the Common
 * button, and showCanvasTips keeps it hidden on later constructions. All of this is set up in
 * initView, which both constructors call.
 */
package com.bramerel.suit.collage.widget;

import c8.PreferenceHelper;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import util.ScreenUtil;

import com.bramerel.suit.collage.R;

public class LibCollageBottomBar extends RelativeLayout {
    /**
     * Each value is sent by exactly one button's click handler in initView.
     */
    public enum TemplateBottomItem
    {
        Template,
        Adjust,
        Background,
        label,
        Frame,
        Sticker,
        Common,
        Snap,
        Filter,
        Add
    }

    public interface OnTemplateBottomBarItemClickListener
    {
        void OnTemplateBottomBarItemClick(TemplateBottomItem item);
    }


    /**
     * May be null; every click handler checks it at tap time, so it can be set after construction.
     */
    OnTemplateBottomBarItemClickListener mListener;
    private View ly_template;
    private View ly_bg;
    private View ly_frame;
    private View ly_common;
    private View ly_label;
    private View ly_sticker;
    private View ly_snap;
    private View ly_add;
    private View ly_filter;

    private View ly_adjust;

    public LibCollageBottomBar(Context context) {
        super(context);
        initView(context);
    }

    public LibCollageBottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }




    protected void initView(final Context context)
    {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setLayoutParams(params);

        // Inflated without a parent and then added with the MATCH_PARENT params above, so the
        // params set here apply rather than any from the inflated layout's root.
        View view = LayoutInflater.from(context).inflate(R.layout.collage_view_bottom_bar, null);
        this.addView(view, params);

        ly_template = findViewById(R.id.ly_template);
        ly_template.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mListener != null)
                {
                    mListener.OnTemplateBottomBarItemClick(TemplateBottomItem.Template);
                }
            }
        });


        ly_common = findViewById(R.id.ly_common);
        ly_common.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mListener != null)
                {
                    mListener.OnTemplateBottomBarItemClick(TemplateBottomItem.Common);
                }
                // After the listener is notified, tapping Common dismisses the canvas tip for good
                // (see showCanvasTips).
                showCanvasTips(context, false);
            }
        });


        ly_adjust = findViewById(R.id.ly_adjust);
        ly_adjust.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mListener != null)
                {
                    mListener.OnTemplateBottomBarItemClick(TemplateBottomItem.Adjust);
                }
            }
        });

        // Any stored value other than exactly "true", including a missing one, shows the
        // background badge.
        String key = PreferenceHelper.getValue(getContext(), "red_point", "rp_bg");
        if (key == null || !"true".equals(key)) {
            findViewById(R.id.ly_bg_rp).setVisibility(VISIBLE);
        } else {
            findViewById(R.id.ly_bg_rp).setVisibility(GONE);
        }

        ly_bg = findViewById(R.id.ly_bg);
        ly_bg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stores "true" only when it is not already stored, then hides the badge; the
                // check above reads this value, so the badge stays hidden on later constructions.
                String k = PreferenceHelper.getValue(getContext(), "red_point", "rp_bg");
                if (k == null || !"true".equals(k)) {
                    PreferenceHelper.setValue(getContext(), "red_point", "rp_bg", "true");
                }
                findViewById(R.id.ly_bg_rp).setVisibility(GONE);
                if(mListener != null)
                {
                    mListener.OnTemplateBottomBarItemClick(TemplateBottomItem.Background);
                }
            }
        });

        ly_sticker = findViewById(R.id.ly_sticker);
        ly_sticker.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mListener != null)
                {
                    mListener.OnTemplateBottomBarItemClick(TemplateBottomItem.Sticker);
                }
            }
        });

        ly_filter = findViewById(R.id.ly_filter);
        ly_filter.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mListener != null)
                {
                    mListener.OnTemplateBottomBarItemClick(TemplateBottomItem.Filter);
                }
            }
        });

        ly_snap = findViewById(R.id.ly_snap);
        ly_snap.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mListener != null)
                {
                    mListener.OnTemplateBottomBarItemClick(TemplateBottomItem.Snap);
                }
            }
        });

        ly_label = findViewById(R.id.ly_label);
        ly_label.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mListener != null)
                {
                    mListener.OnTemplateBottomBarItemClick(TemplateBottomItem.label);
                }
            }
        });

        ly_add = findViewById(R.id.ly_add);
        ly_add.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mListener != null)
                {
                    mListener.OnTemplateBottomBarItemClick(TemplateBottomItem.Add);
                }
            }
        });

        // Same badge rule as the background button, stored under the key rp_frame.
        String k = PreferenceHelper.getValue(getContext(), "red_point", "rp_frame");
        if (k == null || !"true".equals(k)) {
            findViewById(R.id.ly_frame_rp).setVisibility(VISIBLE);
        } else {
            findViewById(R.id.ly_frame_rp).setVisibility(GONE);
        }

        ly_frame = findViewById(R.id.ly_frame);
        ly_frame.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String k = PreferenceHelper.getValue(getContext(), "red_point", "rp_frame");
                if (k == null || !"true".equals(k)) {
                    PreferenceHelper.setValue(getContext(), "red_point", "rp_frame", "true");
                }
                findViewById(R.id.ly_frame_rp).setVisibility(GONE);
                if(mListener != null)
                {
                    mListener.OnTemplateBottomBarItemClick(TemplateBottomItem.Frame);
                }
            }
        });

        // Gives the button row a minimum width of one 5.5th of the screen per visible child, and
        // never less than the screen width. Example: a 1080 px screen gives itemWidth 196. With 8
        // visible buttons realWidth is 1568 and is used as is; with 4 it is 784, so 1080 is used
        // instead. Visibility is counted only once, here.
        LinearLayout layout = findViewById(R.id.bottom_button_fl);
        int itemWidth, realWidth = 0;
        int screenWidth = ScreenUtil.getScreenWidth(context);
        itemWidth = (int) (screenWidth / 5.5f);
        int visibleCount = 0;
        int count = layout.getChildCount();
        for(int i = 0; i < count; i++) {
            View child = layout.getChildAt(i);
            if (child.getVisibility() == View.VISIBLE) {
                visibleCount++;
            }
        }
        realWidth = itemWidth * visibleCount;
        layout.setMinimumWidth(realWidth < screenWidth ? screenWidth : realWidth);
        // Passing true only hides the tip if an earlier Common tap has already cleared its flag.
        showCanvasTips(context, true);
    }

    public void setOnTemplateBottomBarItemClickListener(OnTemplateBottomBarItemClickListener l)
    {
        mListener = l;
    }


    /**
     * The stored flag defaults to true and is only ever written as false. If it equals show,
     * nothing happens; otherwise the tip is hidden, and the flag is cleared only when show is
     * false. Trace: on first use the flag is true and init passes true, so it returns and the tip
     * keeps its layout visibility. A Common tap passes false, which hides the tip and stores
     * false. A later construction passes true against false and only hides the tip.
     */
    public void showCanvasTips(Context context, boolean show) {
        SharedPreferences sp = context.getSharedPreferences("sp_canvas_tips", Context.MODE_PRIVATE);
        boolean hasShow = sp.getBoolean("canvas_tips", true);
        if (hasShow == show)
            return;
        View ly_canvas_tips = findViewById(R.id.ly_canvas_tips);
        ly_canvas_tips.setVisibility(GONE);
        if (!show) {
            sp.edit().putBoolean("canvas_tips", false).apply();
        }
    }




}
