/*
 * Draws the circle page indicator for a four-page pager into a 200 by 40 bitmap and checks that
 * only the current page's dot is in the fill colour. The adapter supplies plain views. Expected
 * dot centres come from a 9 dp spacing scaled by the display density.
 */
package org.obvivex.viewpagerindicator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CirclePageIndicatorTest {

    @Test
    public void theDotOfThePagerCurrentPageIsFilled() {
        Application app = RuntimeEnvironment.getApplication();
        ViewPager pager = new ViewPager(app);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 4;
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                View page = new View(container.getContext());
                container.addView(page);
                return page;
            }
        });
        CirclePageIndicator indicator = new CirclePageIndicator(app);
        indicator.setFillColor(Color.BLACK);
        indicator.setViewPager(pager);
        indicator.layout(0, 0, 200, 40);

        pager.setCurrentItem(2); // the indicator hears it as a page change
        Bitmap shot = Bitmap.createBitmap(200, 40, Bitmap.Config.ARGB_8888);
        indicator.draw(new Canvas(shot));
        // The dots are assumed to be 9 dp apart and centred as a group, so four dots span three
        // steps. At density 1 the first centre is (200 - 27) / 2 = 86.5 and page 2's centre is
        // 86.5 + 18 = 104.5, sampled at the middle row.
        float step = 9 * app.getResources().getDisplayMetrics().density;
        float first = (200 - step * 3) / 2f;
        assertEquals(Color.BLACK, shot.getPixel((int) (first + 2 * step), 20));
        // The first dot is not selected, so its centre pixel must differ from the fill colour.
        assertNotEquals(Color.BLACK, shot.getPixel((int) first, 20));
    }
}
