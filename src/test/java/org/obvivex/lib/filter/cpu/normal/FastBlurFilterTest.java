/*
 * Blurs a 40 by 30 bitmap whose left 20 columns are black and right 20 white, so column 19 sits on
 * the edge. The tests check that a new bitmap of the same size comes back and that the edge
 * softens while the source is unchanged. They also check that out-of-range radii are clamped and
 * that null input gives null.
 */
package org.obvivex.lib.filter.cpu.normal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FastBlurFilterTest {

    private static Bitmap halfBlackHalfWhite() {
        Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.WHITE);
        for (int x = 0; x < 20; x++) {
            for (int y = 0; y < 30; y++) {
                b.setPixel(x, y, Color.BLACK);
            }
        }
        return b;
    }

    @Test
    public void blurKeepsSizeAndSoftensTheEdge() {
        Bitmap src = halfBlackHalfWhite();
        Bitmap out = FastBlurFilter.blur(src, 6, false);
        assertNotSame(src, out);
        assertEquals(40, out.getWidth());
        assertEquals(30, out.getHeight());
        assertEquals(Color.BLACK, src.getPixel(19, 15));
        // Column 19 is the last black column, so mixing in white from column 20 must move it off
        // pure black.
        assertNotEquals(Color.BLACK, out.getPixel(19, 15));
    }

    @Test
    public void radiusOutOfBoundsIsClamped() {
        Bitmap src = halfBlackHalfWhite();
        // A negative radius is expected to mean no blur at all, so the edge pixel stays pure
        // black.
        Bitmap none = FastBlurFilter.blur(src, -3, false);
        assertEquals(40, none.getWidth());
        assertEquals(Color.BLACK, none.getPixel(19, 15));

        Bitmap huge = FastBlurFilter.blur(src, 10000, true);
        assertEquals(40, huge.getWidth());
        assertEquals(30, huge.getHeight());
        assertNull(FastBlurFilter.blur(null, 6, false));
    }
}
