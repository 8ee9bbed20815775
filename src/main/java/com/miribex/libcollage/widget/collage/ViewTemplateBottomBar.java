/*
 * Provides the collage editor's bottom toolbar of buttons, each reporting its TemplateBottomItem
 * to a single listener. initViews inflates the layout, wires every button and sizes the row so
 * about five and a half buttons span the screen width. clearSelection and setInSelectorStat only
 * change the highlight and never fire the listener. setUnShowItems recomputes the row's minimum
 * width from the number of shown items and removes only the Frame and Snap buttons from the row.
 */
package com.miribex.libcollage.widget.collage;

import util.ScreenUtil;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.miribex.libcollage.R;

import java.util.List;


public class ViewTemplateBottomBar extends LinearLayout {

    /**
     * Icons carry the selected state that clearSelection resets; the buttons carry the highlight
     * background.
     */
    private ImageView adjustIcon;
    private ImageView bgIcon;
    private ImageView snapIcon;
    private ImageView frameIcon;
    private ImageView commonIcon;
    private ImageView labelIcon;

    private View bgButton;
    private View labelButton;
    private View commonButton;
    private View frameButton;
    private View templateButton;
    private View adjustButton;
    private View stickerButton;
    private ImageView stickerIcon;
    private ImageView templateIcon;
    private View snapButton;

    /**
     * Null until set; every button checks it, so taps before then do nothing.
     */
    BottomBarItemClickListener itemClickListener;

    public ViewTemplateBottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public ViewTemplateBottomBar(Context context) {
        super(context);
        initViews();
    }

    /**
     * Filter has no button in this bar, so setInSelectorStat does nothing for it, and
     * setUnShowItems subtracts one from the value count to allow for it.
     */
    public enum TemplateBottomItem {
        Template, //选择模板
        Adjust,
        Filter,
        Background,
        label,
        Frame,
        Sticker,
        Common,
        Snap
    }

    public interface BottomBarItemClickListener {
        void onItemSelected(TemplateBottomItem item);
    }

    /**
     * Called from both constructors; every ly_ and img_ id looked up here must exist in the
     * inflated layout, or the setOnClickListener and width calls throw NullPointerException.
     */
    protected void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.collage_view_template_bottom_bar, this, true);

        templateButton = findViewById(R.id.ly_template);
        templateButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemSelected(TemplateBottomItem.Template);
                }
            }
        });
        adjustButton = findViewById(R.id.ly_adjust);
        adjustButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemSelected(TemplateBottomItem.Adjust);
                }
            }
        });
        bgButton = findViewById(R.id.ly_bg);
        bgButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemSelected(TemplateBottomItem.Background);
                }
            }
        });

        labelButton = findViewById(R.id.ly_label);
        labelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemSelected(TemplateBottomItem.label);
                }
            }
        });

        commonButton = findViewById(R.id.ly_common);
        commonButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemSelected(TemplateBottomItem.Common);
                }
            }
        });
        frameButton = findViewById(R.id.ly_frame);
        frameButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemSelected(TemplateBottomItem.Frame);
                }
            }
        });

        stickerButton = findViewById(R.id.ly_sticker);
        stickerButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemSelected(TemplateBottomItem.Sticker);
                }
            }
        });

        snapButton = findViewById(R.id.ly_snap);
        snapButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemSelected(TemplateBottomItem.Snap);
                }
            }
        });

        templateIcon = (ImageView) findViewById(R.id.img_template);
        bgIcon = (ImageView) findViewById(R.id.img_bg);
        adjustIcon = (ImageView) findViewById(R.id.img_adjust);
        stickerIcon = (ImageView) findViewById(R.id.img_sticker);
        commonIcon = (ImageView) findViewById(R.id.img_common);
        labelIcon = (ImageView) findViewById(R.id.img_label);
        snapIcon = (ImageView) findViewById(R.id.img_snap);
        frameIcon = (ImageView) findViewById(R.id.img_frame);

        LinearLayout ly = (LinearLayout)findViewById(R.id.bottom_button_fl);

        // Item width is the screen width divided by 5.5, e.g. a 360dp screen gives 360 / 5.5 =
        // 65.45, truncated to 65dp.
        int itemWidthDP = (int)(ScreenUtil.getScreenWidthDp(getContext()) / 5.5f);
        int drawerWidthDP = 7;
        // Seven buttons are counted normally, eight when the snap button is visible in the
        // inflated layout.
        if (snapButton.getVisibility() == VISIBLE) drawerWidthDP = 8;
        // The minimum row width fits every counted button, e.g. 65dp × 8 = 520dp, converted to
        // pixels on the next line.
        int selfWidthDP = itemWidthDP * drawerWidthDP;
        ly.setMinimumWidth(ScreenUtil.dip2px(getContext(), selfWidthDP));

        // Each button's layout params are edited in place during construction, before the first
        // layout pass; snap is sized only when it is visible.
        templateButton.getLayoutParams().width = ScreenUtil.dip2px(getContext(), itemWidthDP);
        bgButton.getLayoutParams().width = ScreenUtil.dip2px(getContext(), itemWidthDP);
        adjustButton.getLayoutParams().width = ScreenUtil.dip2px(getContext(), itemWidthDP);
        labelButton.getLayoutParams().width = ScreenUtil.dip2px(getContext(), itemWidthDP);
        stickerButton.getLayoutParams().width = ScreenUtil.dip2px(getContext(), itemWidthDP);
        commonButton.getLayoutParams().width = ScreenUtil.dip2px(getContext(), itemWidthDP);
        frameButton.getLayoutParams().width = ScreenUtil.dip2px(getContext(), itemWidthDP);
        if (snapButton.getVisibility() == VISIBLE) {
            snapButton.getLayoutParams().width = ScreenUtil.dip2px(getContext(), itemWidthDP);
        }
    }

    /**
     * Resets every icon to unselected and every button to the normal background; call it before
     * setInSelectorStat to keep a single highlight.
     */
    public void clearSelection() {

        templateIcon.setSelected(false);
        adjustIcon.setSelected(false);
        bgIcon.setSelected(false);
        labelIcon.setSelected(false);
        stickerIcon.setSelected(false);
        frameIcon.setSelected(false);
        commonIcon.setSelected(false);
        snapIcon.setSelected(false);

        templateButton.setBackgroundResource(R.drawable.img_bottom_item_bg);
        adjustButton.setBackgroundResource(R.drawable.img_bottom_item_bg);
        bgButton.setBackgroundResource(R.drawable.img_bottom_item_bg);
        labelButton.setBackgroundResource(R.drawable.img_bottom_item_bg);

        frameButton.setBackgroundResource(R.drawable.img_bottom_item_bg);
        stickerButton.setBackgroundResource(R.drawable.img_bottom_item_bg);
        commonButton.setBackgroundResource(R.drawable.img_bottom_item_bg);
        snapButton.setBackgroundResource(R.drawable.img_bottom_item_bg);
    }

    /**
     * Changes only the background of the given item's button; icon selected states are untouched
     * and other highlighted buttons are not cleared.
     */
    public void setInSelectorStat(TemplateBottomItem item, boolean isSelect) {
        if (item == TemplateBottomItem.Template) {

            if (isSelect) {
                templateButton.setBackgroundResource(R.drawable.img_bottom_item_select);
            } else {
                templateButton.setBackgroundResource(R.drawable.img_bottom_item_bg);
            }

        } else if (item == TemplateBottomItem.Adjust) {

            if (isSelect) {
                adjustButton.setBackgroundResource(R.drawable.img_bottom_item_select);
            } else {
                adjustButton.setBackgroundResource(R.drawable.img_bottom_item_bg);
            }
        } else if (item == TemplateBottomItem.Background) {
            if (isSelect) {
                bgButton.setBackgroundResource(R.drawable.img_bottom_item_select);
            } else {
                bgButton.setBackgroundResource(R.drawable.img_bottom_item_bg);
            }

        } else if (item == TemplateBottomItem.label) {

            if (isSelect) {
                labelButton.setBackgroundResource(R.drawable.img_bottom_item_select);
            } else {
                labelButton.setBackgroundResource(R.drawable.img_bottom_item_bg);
            }

        } else if (item == TemplateBottomItem.Frame) {

            if (isSelect) {
                frameButton.setBackgroundResource(R.drawable.img_bottom_item_select);
            } else {
                frameButton.setBackgroundResource(R.drawable.img_bottom_item_bg);
            }

        } else if (item == TemplateBottomItem.Sticker) {

            if (isSelect) {
                stickerButton.setBackgroundResource(R.drawable.img_bottom_item_select);
            } else {
                stickerButton.setBackgroundResource(R.drawable.img_bottom_item_bg);
            }

        } else if (item == TemplateBottomItem.Common) {

            if (isSelect) {
                commonButton.setBackgroundResource(R.drawable.img_bottom_item_select);
            } else {
                commonButton.setBackgroundResource(R.drawable.img_bottom_item_bg);
            }

        } else if (item == TemplateBottomItem.Snap) {

            if (isSelect) {
                snapButton.setBackgroundResource(R.drawable.img_bottom_item_select);
            } else {
                snapButton.setBackgroundResource(R.drawable.img_bottom_item_bg);
            }

        }
    }

    public void setOnTemplateBottomBarItemClickListener(
            BottomBarItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setUnShowItems(List<TemplateBottomItem> unShowItems)
    {
        // Nine enum values minus the hidden ones minus one for Filter, e.g. hiding Frame and Snap
        // gives 9 − 2 − 1 = 6. A duplicate entry in the list is counted twice.
        int showItemCount = TemplateBottomItem.values().length - unShowItems.size() - 1;
        updateMinWidth(showItemCount);

        // Only Frame and Snap are removed from the row; any other listed item counts as hidden in
        // the width but keeps its button.
        for (int i = 0; i < unShowItems.size(); i++) {
            TemplateBottomItem item = unShowItems.get(i);
            if( item == TemplateBottomItem.Frame)
                ((LinearLayout)findViewById(R.id.bottom_button_fl)).removeView(findViewById(R.id.ly_frame));
            if( item == TemplateBottomItem.Snap)
                ((LinearLayout)findViewById(R.id.bottom_button_fl)).removeView(findViewById(R.id.ly_snap));
        }
    }

    private void updateMinWidth(int showItemCount)
    {
        // Replaces the minimum width set in initViews, using 56dp per item. If the screen is wider
        // than the total, the row is at least the full screen width; otherwise it gets the total.
        // E.g. 6 items = 336dp, which on a 360dp screen gives the screen width, while 8 items =
        // 448dp sets 448dp in pixels.
        LinearLayout ly = (LinearLayout)findViewById(R.id.bottom_button_fl);
        int width = ScreenUtil.getScreenWidthDp(getContext());
        int ww=56*showItemCount;
        if (width > ww){
            ly.setMinimumWidth(ScreenUtil.getScreenWidth(getContext()));
        }else{
            ly.setMinimumWidth(ScreenUtil.dip2px(getContext(), ww));
        }
    }
}
