/*
 * Draws one dot per adapter page and keeps currentPage in step with the pager. setViewPager reads
 * the pager's current item and registers this view as its page-change listener, onPageSelected
 * updates the index on each change, and every change calls invalidate so that onDraw repaints. The
 * page count is read from the adapter at each draw, so notifyDataSetChanged needs only a redraw.
 */
package org.obvivex.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * A row of dots, one per page of the bound ViewPager, centred in the view; the dot of the current
 * page is filled with the fill colour, the others are outlined.
 */
public class CirclePageIndicator extends View implements PageIndicator {

    private final Paint paintStroke = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paintFill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private ViewPager viewPager;
    private int currentPage;

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A radius of 3dp in pixels; the outline stroke is a third of it, 1dp.
        radius = 3 * getResources().getDisplayMetrics().density;
        paintStroke.setStyle(Paint.Style.STROKE);
        paintStroke.setStrokeWidth(radius / 3);
        paintStroke.setColor(Color.LTGRAY);
        paintFill.setStyle(Paint.Style.FILL);
        paintFill.setColor(Color.WHITE);
    }

    public void setFillColor(int fillColor) {
        paintFill.setColor(fillColor);
        invalidate();
    }

    @Override
    public void setViewPager(ViewPager view) {
        // Binding the same pager again returns early so the listener is not added twice; a
        // different pager that was bound before first loses this listener.
        if (viewPager == view) {
            return;
        }
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(this);
        }
        viewPager = view;
        // A null pager throws here, since it is dereferenced at once.
        viewPager.addOnPageChangeListener(this);
        currentPage = viewPager.getCurrentItem();
        invalidate();
    }

    @Override
    public void setCurrentItem(int item) {
        if (viewPager == null) {
            throw new IllegalStateException("ViewPager has not been bound.");
        }
        viewPager.setCurrentItem(item);
        currentPage = item;
        invalidate();
    }

    @Override
    public void notifyDataSetChanged() {
        invalidate();
    }

    private int pageCount() {
        if (viewPager == null || viewPager.getAdapter() == null) {
            return 0;
        }
        return viewPager.getAdapter().getCount();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = pageCount();
        if (count == 0) {
            return;
        }
        // Dots sit 3 radii apart, centre to centre, and the row is centred in the padded area.
        float step = radius * 3;
        float top = getPaddingTop();
        float cy = top + (getHeight() - top - getPaddingBottom()) / 2f;
        float left = getPaddingLeft();
        float width = getWidth() - left - getPaddingRight();
        // Example: 5 pages with a radius of 6 px give a step of 18 px and 72 px between the outer
        // centres; in a 200 px wide padded area the first dot is at left + 64.
        float cx = left + (width - step * (count - 1)) / 2f;
        for (int i = 0; i < count; i++) {
            float x = cx + i * step;
            canvas.drawCircle(x, cy, radius, i == currentPage ? paintFill : paintStroke);
        }
    }

    /**
     * Only the selected page matters, so scroll progress and scroll state changes are ignored.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        currentPage = position;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
