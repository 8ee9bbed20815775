/*
 * Presents a paged label picker with three tab buttons and a back button, and coordinates it with
 * an editor view, an InstaTextView and a sticker surface supplied through setters. initView
 * inflates the layout, wires the ViewPager to a LabelPagerAdapter and keeps the tab selection in
 * step with the current page from both directions. initViews then hooks the text button and sizes
 * the content area, and needs contentView already set by initView. setVisibility forwards show and
 * hide to the adapter and the InstaTextView, and both the back button and editLabel hide this view
 * while switching the sticker surface.
 */
package com.miribex.libcollage.widget.label;

import util.ScreenUtil;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.miribex.libcollage.R;

import java.util.HashMap;
import java.util.Map;

import org.obvivex.instatextview.labelview.EditLabelView;
import org.obvivex.instatextview.labelview.ListLabelView;
import org.obvivex.instatextview.labelview.adapter.LabelPagerAdapter;
import org.obvivex.instatextview.textview.InstaTextView;
import org.obvivex.instatextview.textview.ShowTextStickerView;
import com.miribex.lib.text.TextDrawer;

public class ISListLabelView extends ListLabelView {

    /**
     * initViews dereferences contentView, so contentView must already have been inflated by
     * initView when this constructor runs, or it throws NullPointerException.
     */
    public ISListLabelView(Context context) {
        super(context);
        initViews();
    }

    private EditLabelView editLabelView;
    private ViewPager viewPager;
    protected View contentView;
    protected InstaTextView instaTextView;
    protected ShowTextStickerView showTextStickerView;

    @Override
    public EditLabelView getEditLabelView() {
        return editLabelView;
    }

    @Override
    public InstaTextView getInstaTextView() {
        return instaTextView;
    }

    @Override
    public ShowTextStickerView getShowTextStickerView() {
        return showTextStickerView;
    }

    /**
     * Returning true whatever the superclass returns consumes every touch, so views beneath this
     * panel receive none.
     */
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        return true;
    }

    public void setEditLabelView(EditLabelView editLabelView) {
        this.editLabelView = editLabelView;
    }

    public void setInstaTextView(InstaTextView instaTextView) {
        this.instaTextView = instaTextView;
    }

    @Override
    public void setShowTextStickerView(ShowTextStickerView showTextStickerView) {
        this.showTextStickerView = showTextStickerView;
    }

    public void setVisibility(int visibility) {
        // Only VISIBLE and INVISIBLE are forwarded; GONE reaches neither the adapter nor the
        // InstaTextView.
        super.setVisibility(visibility);
        if (labelAdapter != null) {
            if (visibility == View.VISIBLE) {
                labelAdapter.onShow();
            } else if (visibility == View.INVISIBLE) {
                labelAdapter.onHide();
            }
        }
        if (instaTextView != null) {
            if (visibility == View.INVISIBLE) {
                instaTextView.onLabelHidden();
            }
        }
    }

    private void initViews() {
        // The text button reuses the back button's click handling, so the panel is hidden and the
        // surface shown before addText runs; nothing is added if the layout has no back button.
        View btnGif = contentView.findViewById(R.id.btn_label_text);
        btnGif.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (null != contentView) {
                    View back = contentView.findViewById(R.id.button_back);
                    if (back != null) {
                        back.performClick();
                        if (null != instaTextView) {
                            instaTextView.addText();
                        }
                    }
                }
            }
        });



        RelativeLayout contentLayout = (RelativeLayout) contentView.findViewById(R.id.content_layout);
        RelativeLayout.LayoutParams paramLabel = (RelativeLayout.LayoutParams) contentLayout.getLayoutParams();
        // Example: a screen height of 1920 pixels gives 1920 / 2.3, about 834.8, truncated to 834.
        paramLabel.height = (int) (ScreenUtil.getScreenHeight(getContext()) / 2.3);
    }

    View loveButton;
    View labelButton;
    View commonButton;

    /**
     * Clears all three tabs so the caller can then mark exactly one; it needs initView to have
     * assigned the three buttons first.
     */
    private void resetTabSelection() {
        loveButton.setSelected(false);
        labelButton.setSelected(false);
        commonButton.setSelected(false);
    }

    private LabelPagerAdapter labelAdapter;

    @Override
    public void initView() {
        LayoutInflater inflater =
                (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent and attached with addView only at the end, after every view
        // inside it is wired.
        contentView = inflater.inflate(R.layout.collage_list_label_view, null);
        viewPager = (ViewPager) contentView.findViewById(R.id.label_view_pager);
        labelAdapter = new LabelPagerAdapter(this);
        viewPager.setAdapter(labelAdapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Page positions map to tabs as 0 to loveButton, 1 to labelButton and 2 to
                // commonButton; any other position leaves no tab selected.
                resetTabSelection();
                switch (position) {
                    case 0:
                        loveButton.setSelected(true);

                        break;
                    case 1:
                        labelButton.setSelected(true);
                        break;
                    case 2:
                        commonButton.setSelected(true);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        View btnBack = contentView.findViewById(R.id.button_back);
        btnBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The two steps sit in separate try blocks, so an exception while hiding this view
                // does not stop the surface from being shown, and neither stops onLabelBack.
                try {
                    setVisibility(View.INVISIBLE);
                } catch (Exception e) {
                    Map<String, String> dmap = new HashMap<String, String>();
                    dmap.put("Text_SetVisible", "Text_SetVisible");
                }


                try {
                    showTextStickerView.setSurfaceVisibility(View.VISIBLE);
                } catch (Exception e) {
                    Map<String, String> dmap = new HashMap<String, String>();
                    dmap.put("showTextStickerSurfaceView", "showTextStickerSurfaceView");
                }


                if (instaTextView != null) {
                    instaTextView.onLabelBack();
                }


            }
        });

        // Each tab click marks its own button and moves the pager, which then fires onPageSelected
        // and marks the same tab again, so both routes agree.
        loveButton = contentView.findViewById(R.id.btn_label_new_year);
        loveButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                resetTabSelection();
                loveButton.setSelected(true);

                if (viewPager != null) {
                    viewPager.setCurrentItem(0);
                }
            }
        });
        labelButton = contentView.findViewById(R.id.btn_label_love);
        labelButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                resetTabSelection();
                labelButton.setSelected(true);
                if (viewPager != null) {
                    viewPager.setCurrentItem(1);
                }
            }
        });
        commonButton = contentView.findViewById(R.id.btn_label_label);
        commonButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                resetTabSelection();
                commonButton.setSelected(true);
                if (viewPager != null) {
                    viewPager.setCurrentItem(2);
                }
            }
        });

        // The pager starts on page 0, so the first tab is marked to match.
        loveButton.setSelected(true);
        addView(contentView);
    }

    public ISListLabelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * Does nothing unless both an editor and text are present; showTextStickerView is dereferenced
     * without a check, so it must be set before a call with non-null text.
     */
    @Override
    public void editLabel(TextDrawer text) {
        if (editLabelView != null) {
            if (null != text) {
                showTextStickerView.setSurfaceVisibility(View.INVISIBLE);
                setVisibility(View.INVISIBLE);
                editLabelView.editText(text);
            }
        }
    }
}
