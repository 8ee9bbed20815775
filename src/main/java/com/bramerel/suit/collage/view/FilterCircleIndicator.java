package com.bramerel.suit.collage.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * A row of dots under a banner pager; the dot of the current page is filled.
 */
public class FilterCircleIndicator extends View {
    private int count;
    private int current;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public FilterCircleIndicator(Context context) {
        super(context);
    }

    public FilterCircleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewPager(ViewPager pager, int count) {
        this.count = count;
        this.current = pager.getCurrentItem();
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                current = FilterCircleIndicator.this.count > 0 ? position % FilterCircleIndicator.this.count : 0;
                invalidate();
            }
        });
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (count <= 1) {
            return;
        }
        float r = getResources().getDisplayMetrics().density * 3;
        float gap = r * 4;
        float start = (getWidth() - gap * (count - 1)) / 2f;
        for (int i = 0; i < count; i++) {
            paint.setColor(i == current ? 0xFFFFFFFF : 0x77FFFFFF);
            canvas.drawCircle(start + i * gap, getHeight() / 2f, r, paint);
        }
    }
}
