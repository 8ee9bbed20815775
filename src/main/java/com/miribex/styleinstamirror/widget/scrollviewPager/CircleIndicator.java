/*
 * Shows the position within a group of a flat pager, where groups follow each other page after
 * page. setGroup_pagerscount supplies each group's page count. setViewPager hooks a page listener
 * that tracks the current overall page. On each draw, getDots finds the group that holds that page
 * and where the page sits inside it. Only that group's dots are drawn, centred in a row, and
 * nothing is drawn when the group has one page or none.
 */
package com.miribex.styleinstamirror.widget.scrollviewPager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Dots under the sticker pager: one per page of the group that the current page belongs to, the
 * current one filled dark.
 */
public class CircleIndicator extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * These are page counts per group, in pager order. Their sum should match the pager's page
     * count.
     */
    private int[] groupPageCounts = new int[0];
    private ViewPager viewPager;
    /**
     * This is the pager's overall page index, across all groups.
     */
    private int currentPage = 0;

    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            currentPage = position;
            invalidate();
        }
    };

    public CircleIndicator(Context context) {
        super(context);
    }

    public CircleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Null becomes an empty array, so getDots finds no group and nothing is drawn.
     */
    public void setGroup_pagerscount(int[] counts) {
        groupPageCounts = counts == null ? new int[0] : counts;
        invalidate();
    }

    /**
     * The listener is detached from the previous pager so it stops moving the dots. The new pager
     * must not be null.
     */
    public void setViewPager(ViewPager pager) {
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(pageListener);
        }
        viewPager = pager;
        pager.addOnPageChangeListener(pageListener);
        currentPage = pager.getCurrentItem();
        invalidate();
    }

    /**
     * {dots of the current group, index of the current page among them}.
     */
    int[] getDots() {
        // Walks the groups, adding up their counts as it goes. For example, with counts {3, 2} and
        // page 4, the first group covers pages 0 to 2. The second group covers 3 and 4, so the
        // result is {2, 1}. A page past every group returns {0, 0}.
        int start = 0;
        for (int count : groupPageCounts) {
            if (currentPage < start + count) {
                return new int[]{count, currentPage - start};
            }
            start += count;
        }
        return new int[]{0, 0};
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int[] dots = getDots();
        if (dots[0] <= 1) {
            return;
        }
        // The radius is a quarter of the height, so each dot's diameter is half the height. Dot
        // centres are 3 radii apart. For example, in a 200 x 20 view with 3 dots, the radius is 5
        // and the gap is 15. The first centre is at (200 - 30) / 2 = 85, so the centres fall at
        // 85, 100 and 115.
        float radius = getHeight() / 4f;
        float gap = radius * 3;
        float x = (getWidth() - gap * (dots[0] - 1)) / 2f;
        for (int i = 0; i < dots[0]; i++) {
            paint.setColor(i == dots[1] ? Color.DKGRAY : Color.LTGRAY);
            canvas.drawCircle(x + i * gap, getHeight() / 2f, radius, paint);
        }
    }
}
