/*
 * Shows a bottom bar with three buttons, template, filter and sticker, and forwards each tap to
 * one listener. initView inflates the layout, keeps the three icon views and wires the taps; taps
 * before a listener is set do nothing. setSelectorStat swaps the icon images to mark the active
 * button. applyDimensions resizes the container, icons and labels in dp when the caller asks for
 * it.
 */
package com.miribex.styleinstamirror.widget.effect;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import util.ScreenUtil;

import com.miribex.styleinstamirror.R;

public class EffectBottomBar extends LinearLayout {
    /**
     * EFFECT drives the filter icon; TEMPLATE and STICKER drive icons of the same name.
     */
    public static enum EBottomItem {
        TEMPLATE, EFFECT, STICKER
    }

    private OnBottomBarClickListener listener;

    private ImageView templateIcon, filterIcon, stickerIcon;

    public EffectBottomBar(Context context) {
        super(context);
        initView(context);
    }

    public EffectBottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Converts dp to pixels and sets the same value for width and height, so icons stay square.
     * The icon's parent must be a FrameLayout or the cast throws. The params are changed in place,
     * so the new size shows at the next layout pass.
     */
    private void setIconSize(View iconView, int dip) {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) iconView.getLayoutParams();
        layoutParams.height = ScreenUtil.dip2px(getContext(), dip);
        layoutParams.width = ScreenUtil.dip2px(getContext(), dip);
    }

    /**
     * The label text size is always 12 sp; the second argument sets only the bottom margin, in dp.
     * The label's parent must be a FrameLayout.
     */
    private void setLabelMargin(TextView labelView, int textSizeSp) {
        labelView.setTextSize(12);

        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) labelView.getLayoutParams();
        layoutParams.bottomMargin = ScreenUtil.dip2px(getContext(), textSizeSp);
    }

    /**
     * The layout is inflated with a null root, so any layout params in its XML root are dropped
     * and the MATCH_PARENT params given to addView apply. The child views are looked up after
     * addView, so findViewById can find them.
     */
    private void initView(Context context) {
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        setLayoutParams(params);
        View vi = LayoutInflater.from(context).inflate(R.layout.view_effect_bottom_bar, null);
        addView(vi, params);

        View effectBottomTemplate = findViewById(R.id.effect_bottom_template);
        templateIcon = (ImageView) findViewById(R.id.im_template);
        effectBottomTemplate.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != listener) {
                    listener.onTemplateClick();
                }
            }
        });

        View effectBottomFilter = findViewById(R.id.effect_bottom_filter);
        filterIcon = (ImageView) findViewById(R.id.im_filter);
        effectBottomFilter.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != listener) {
                    listener.onFilterClick();
                }
            }
        });

        View effectBottomSticker = findViewById(R.id.effect_bottom_sticker);
        stickerIcon = (ImageView) findViewById(R.id.im_sticker);
        effectBottomSticker.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != listener) {
                    listener.onStickerClick();
                }
            }
        });
    }

    /**
     * Puts all three icons back to their normal images before one is marked.
     */
    private void resetIcons() {
        filterIcon.setImageResource(R.drawable.img_bottom_filter);
        templateIcon.setImageResource(R.drawable.img_mirror);
        stickerIcon.setImageResource(R.drawable.img_bottom_sticker);
    }

    /**
     * Sets the container to 80 dp high, each icon to 35 dp square and each label's bottom margin
     * to 8 dp. The container's parent must be a LinearLayout for the cast to work.
     */
    public void applyDimensions() {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) findViewById(R.id.ly_container).getLayoutParams();
        params.height = ScreenUtil.dip2px(getContext(), 80);

        setIconSize(findViewById(R.id.im_template), 35);
        setLabelMargin((TextView) findViewById(R.id.tx_template), 8);

        setIconSize(findViewById(R.id.im_filter), 35);
        setLabelMargin((TextView) findViewById(R.id.txFilter), 8);

        setIconSize(findViewById(R.id.im_sticker), 35);
        setLabelMargin((TextView) findViewById(R.id.txsticker), 8);
    }

    public void setOnEffectBottomBarClickListener(OnBottomBarClickListener listener) {
        this.listener = listener;
    }

    /**
     * All icons are reset first, so at most one shows its pressed image. For example, (STICKER,
     * true) leaves filter and template normal and sticker pressed, while show false leaves all
     * three normal.
     */
    public void setSelectorStat(EBottomItem item, boolean show) {
        resetIcons();

        if (item == EBottomItem.EFFECT) {
            if (show) {
                filterIcon.setImageResource(R.drawable.img_bottom_filter_pressed);
            } else {
                filterIcon.setImageResource(R.drawable.img_bottom_filter);
            }
        }

        if (item == EBottomItem.TEMPLATE) {
            if (show) {
                templateIcon.setImageResource(R.drawable.img_mirror_pressed);
            } else {
                templateIcon.setImageResource(R.drawable.img_mirror);
            }
        }

        if (item == EBottomItem.STICKER) {
            if (show) {
                stickerIcon.setImageResource(R.drawable.img_bottom_sticker_pressed);
            } else {
                stickerIcon.setImageResource(R.drawable.img_bottom_sticker);
            }
        }
    }

    public interface OnBottomBarClickListener {
        void onTemplateClick();

        void onFilterClick();

        void onStickerClick();
    }
}
