/*
 * Shows one dot ImageView per ViewPager page in a row or column and highlights the dot for the
 * current page. Construction reads optional XML attributes, and applyDefaults then sets any size
 * or margin that is still negative to 5dp. setViewPager rebuilds the dots for a given count and
 * registers pageListener. On each page change, pageListener sets the previous dot, tracked in
 * lastPosition, back to unselected and sets the new one to selected. The size argument, not the
 * adapter count, sets how many dots exist, so pages past it get no highlight.
 */
package com.miribex.styleinstamirror.widget.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.miribex.styleinstamirror.R;

/**
 * 展示的viewpager 的指示器
 */
public class FilterCircleIndicator extends LinearLayout {

    /**
     * Read on every page change to check that the adapter still has pages.
     */
    private ViewPager viewPager;

    /**
     * The value -1 means unset for these three fields, and applyDefaults replaces it.
     */
    private int margin = -1;
    private int indicatorWidth = -1;
    private int indicatorHeight = -1;

    private int selectedDrawable = R.drawable.white_radius;
    private int unselectedDrawable = R.drawable.white_radius;

    /**
     * Index of the highlighted dot, or -1 when no dot is highlighted.
     */
    private int lastPosition = -1;

    public FilterCircleIndicator(Context context) {
        super(context);
        init(context, null);
    }

    public FilterCircleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public FilterCircleIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }


    /**
     * 封装icon的增加属性
     */
    private void addImageView(int replacedOrientation, int resourceId) {
        ImageView imageView = new ImageView(getContext());
        imageView.setImageResource(resourceId);
        // Passing the width and height makes the parent create LinearLayout params, which the cast
        // below relies on.
        addView(imageView, indicatorWidth, indicatorHeight);

        LinearLayout.LayoutParams indicatorParams = (LayoutParams) imageView.getLayoutParams();
        // Margins go on both sides along the layout axis, so a 5px margin leaves a 10px gap
        // between neighbouring dots.
        if (replacedOrientation == HORIZONTAL) {
            indicatorParams.leftMargin = margin;
            indicatorParams.rightMargin = margin;
        } else {
            indicatorParams.topMargin = margin;
            indicatorParams.bottomMargin = margin;
        }
        imageView.setLayoutParams(indicatorParams);
    }

    /**
     * 为未设置的属性填充默认值
     */
    private void applyDefaults(Context context) {
        if (indicatorWidth < 0) {
            indicatorWidth = dpToPx(5);
        }

        if (indicatorHeight < 0) {
            indicatorHeight = dpToPx(5);
        }

        if (margin < 0) {
            margin = dpToPx(5);
        }

        // This only catches a zero resource id, because readAttributes always supplies a non-zero
        // default.
        if (selectedDrawable == 0) {
            selectedDrawable = R.drawable.white_radius;
        }

        if (unselectedDrawable == 0) {
            unselectedDrawable = selectedDrawable;
        }
    }

    /**
     * 根据page count  生成对应数量的icon
     */
    private void createIndicators(int itemCount) {
        removeAllViews();
        // With one page or none, no dots are shown at all, since the old ones were removed above.
        if (itemCount <= 1) {
            return;
        }

        int orientation = getOrientation();
        for (int i = 0; i < itemCount; i++) {
            addImageView(orientation, unselectedDrawable);
        }

    }

    /**
     * 定制对应属性
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        if (attrs == null) {
            return;
        }

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CircleIndicator);

        indicatorWidth = typedArray.getDimensionPixelSize(R.styleable.CircleIndicator_ci_width, -1);
        indicatorHeight = typedArray.getDimensionPixelSize(R.styleable.CircleIndicator_ci_height, -1);

        margin = typedArray.getDimensionPixelSize(R.styleable.CircleIndicator_ci_margin, -1);

        int orientation = typedArray.getInt(R.styleable.CircleIndicator_ci_orientation, -1);
        // Any other value, including -1 when the attribute is absent, gives HORIZONTAL.
        setOrientation(orientation == VERTICAL ? VERTICAL : HORIZONTAL);
        int gravity = typedArray.getInt(R.styleable.CircleIndicator_ci_gravity, -1);
        setGravity(gravity >= 0 ? gravity : Gravity.CENTER);

        selectedDrawable = typedArray.getResourceId(R.styleable.CircleIndicator_ci_drawable, R.drawable.white_radius);
        // Unless ci_drawable_unselected is given, both states use the same drawable.
        unselectedDrawable = typedArray.getResourceId(R.styleable.CircleIndicator_ci_drawable_unselected, selectedDrawable);

        typedArray.recycle();
    }

    /**
     * 初始化
     */
    private void init(Context context, AttributeSet attrs) {
        readAttributes(context, attrs);
        applyDefaults(context);
    }

    /**
     * dp 与px的转换。根据设备分辨率 。
     */
    public int dpToPx(float dps) {
        // Adding 0.5 before truncating rounds to the nearest pixel; at density 1.5, 5dp gives 7.5
        // + 0.5 = 8 px.
        return (int) (dps * getResources().getDisplayMetrics().density + 0.5f);
    }

    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // An empty adapter leaves the dots as they are.
            if (viewPager.getAdapter() == null || viewPager.getAdapter().getCount() <= 0) {
                return;
            }
            if (lastPosition >= 0) {
                ImageView lastIndicator = (ImageView) getChildAt(lastPosition);
                if (lastIndicator != null) {
                    lastIndicator.setImageResource(unselectedDrawable);
                }
            }
            // getChildAt returns null for an index with no dot, so such positions change nothing
            // but are still recorded.
            ImageView currentIndicator = (ImageView) getChildAt(position);
            if (currentIndicator != null) {
                currentIndicator.setImageResource(selectedDrawable);
            }

            lastPosition = position;
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * 监听viewpager 滑动的时候 指示器的变化与滑动的 viewpager pagecount 数量
     */
    public void setViewPager(ViewPager  viewPager, int size) {
        this.viewPager = viewPager;
        if (viewPager == null || viewPager.getAdapter() == null) {
            return;
        }
        // Reset so that, after the rebuild, no index from the old set of dots is unselected.
        lastPosition = -1;
        createIndicators(size);
        // Removing first keeps repeated setViewPager calls from registering the listener twice.
        viewPager.removeOnPageChangeListener(pageListener);

        viewPager.addOnPageChangeListener(pageListener);
        // Called directly so the current page is highlighted at once, because the listener only
        // fires on later changes.
        pageListener.onPageSelected(viewPager.getCurrentItem());
    }

}
