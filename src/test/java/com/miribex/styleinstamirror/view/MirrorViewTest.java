/*
 * Checks what MirrorView draws and how it reacts to touch, using a synthetic photo whose left half
 * is red and right half blue. Every test builds the view through mirrorWith, which sets the photo,
 * then the layout type, then the style. The tests then read pixels from getOutputImage, compare
 * its size under a ratio, or send a drag and compare image-matrix translations before and after.
 * Pixel checks go through assertColor, which ignores alpha.
 */
package com.miribex.styleinstamirror.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * NATIVE graphics mode makes Robolectric draw real pixels into bitmaps, so getPixel returns what
 * the view painted.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MirrorViewTest {

    /** A w x h photo, red on the left half and blue on the right. */
    private static Bitmap redBlue(int w, int h) {
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmp);
        Paint p = new Paint();
        p.setColor(Color.RED);
        // The split is at w / 2f, so for w = 200 red covers x 0 to 100 and blue covers x 100 to
        // 200.
        c.drawRect(0, 0, w / 2f, h, p);
        p.setColor(Color.BLUE);
        c.drawRect(w / 2f, 0, w, h, p);
        return bmp;
    }

    private static MirrorView mirrorWith(MirrorView.LayoutType type, Bitmap photo, int size) {
        MirrorView view = new MirrorView(RuntimeEnvironment.getApplication());
        view.setPictureImageBitmap(photo);
        view.setLayoutType(type);
        // The style is null and the same size is passed for both dimensions, so each test works on
        // a square mirror of the given size.
        view.setMirrorStyle(null, size, size);
        return view;
    }

    private static void assertColor(int expected, Bitmap bmp, int x, int y) {
        int px = bmp.getPixel(x, y);
        // OR-ing with 0xff000000 forces full alpha, so only RGB is compared. Hex strings make a
        // failed assertion show readable colours, such as ffff0000 for red.
        assertEquals("pixel " + x + "," + y, Integer.toHexString(expected), Integer.toHexString(px | 0xff000000));
    }

    @Test
    public void leftRightOutputMirrorsTheLeftTileIntoTheRightHalf() {
        // the 50 x 100 tile shows the photo's middle: red then blue; the right half is its mirror
        MirrorView view = mirrorWith(MirrorView.LayoutType.LEFTRIGHT, redBlue(200, 100), 200);
        Bitmap out = view.getOutputImage(100);
        assertEquals(100, out.getWidth());
        assertEquals(100, out.getHeight());
        assertColor(Color.RED, out, 10, 50);
        assertColor(Color.BLUE, out, 40, 50);
        // The right half mirrors the left about x = 50, so x 60 must match x 40 and x 90 must
        // match x 10.
        assertColor(Color.BLUE, out, 60, 50);
        assertColor(Color.RED, out, 90, 50);
    }

    @Test
    public void threeDOutputShowsTheMirroredPhotoInsideTheMask() {
        // 3d/mask/circle.png is a centred disc: inside it the photo is mirrored left to right
        MirrorView view = mirrorWith(MirrorView.LayoutType.THREE_CIRCLE, redBlue(100, 100), 100);
        Bitmap out = view.getOutputImage(100);
        // x 2 and x 97 lie outside the disc and keep the photo's own sides, red left and blue
        // right. x 30 and x 70 lie inside the disc, where the colours are swapped.
        assertColor(Color.RED, out, 2, 50);
        assertColor(Color.BLUE, out, 30, 50);
        assertColor(Color.RED, out, 70, 50);
        assertColor(Color.BLUE, out, 97, 50);
    }

    /** The copy in TOPRIGHT and LEFTBOTTOM is turned 180 degrees, so a drag on it moves the source back on both axes. */
    @Test
    public void dragOnTheTurnedCopyMovesTheSourceBackOnBothAxes() {
        for (MirrorView.LayoutType type : new MirrorView.LayoutType[]{MirrorView.LayoutType.TOPRIGHT, MirrorView.LayoutType.LEFTBOTTOM}) {
            MirrorView view = mirrorWith(type, redBlue(100, 100), 100);
            // The view is measured and laid out at exactly 100 x 100 first, because an unlaid view
            // has zero size when the touches arrive.
            view.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
            view.layout(0, 0, 100, 100);
            float[] before = new float[9];
            // The drag goes to m_iv1, but its effect is read from m_vw1's image matrix.
            view.m_vw1.getImageMatrix().getValues(before);
            long now = SystemClock.uptimeMillis();
            view.m_iv1.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 50, 0));
            // The finger moves from 50,50 to 70,70, so the drag is +20 on both axes. The test
            // expects both translations to shrink.
            view.m_iv1.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 70, 70, 0));
            float[] after = new float[9];
            view.m_vw1.getImageMatrix().getValues(after);
            assertTrue(type + " x", after[Matrix.MTRANS_X] < before[Matrix.MTRANS_X]);
            assertTrue(type + " y", after[Matrix.MTRANS_Y] < before[Matrix.MTRANS_Y]);
        }
    }

    @Test
    public void ratioSetsTheOutputHeight() {
        MirrorView view = mirrorWith(MirrorView.LayoutType.TOPBOTTOM, redBlue(100, 100), 100);
        view.setRatio(16, 9);
        Bitmap wide = view.getOutputImage(960);
        assertEquals(960, wide.getWidth());
        // With a 16:9 ratio and width 960, the height is 960 * 9 / 16 = 540.
        assertEquals(540, wide.getHeight());
        view.setRatio(9, 16);
        // 960 * 16 / 9 is about 1706.67, and the expected 1707 shows the height is rounded, not
        // truncated.
        assertEquals(1707, view.getOutputImage(960).getHeight());
    }
}
