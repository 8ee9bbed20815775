/*
 * Runs the AMARO GPU filter asynchronously on a 40x30 bitmap and pumps the main looper until the
 * listener fires. It checks that exactly one result arrives, on the main looper, as a new bitmap
 * of the source's size, and that the source is still usable.
 */
package com.miribex.instafilter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.os.Looper;

import com.miribex.lib.filter.listener.OnPostFilteredListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.obvivex.instafilter.filter.gpu.GPUFilterType;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GPUFilterTest {

    @Test
    public void asyncFilterDeliversABitmapOfTheSourceSizeOnTheMainThread() throws Exception {
        final Bitmap src = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        // These lists record every bitmap the listener receives and the looper each call ran on,
        // so both the call count and the thread can be checked afterwards.
        final List<Bitmap> results = new ArrayList<>();
        final List<Looper> loopers = new ArrayList<>();
        GPUFilter.asyncFilterForType(RuntimeEnvironment.getApplication(), src, GPUFilterType.AMARO,
                new OnPostFilteredListener() {
                    @Override
                    public void postFiltered(Bitmap bitmap) {
                        results.add(bitmap);
                        loopers.add(Looper.myLooper());
                    }
                });
        long end = System.currentTimeMillis() + 5000;
        // Sleeping gives the worker thread time to run, and idling the main looper runs any
        // callback it has posted. The loop ends on the first result or after 5 seconds.
        while (results.isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // More than one call, or none at all, fails here.
        assertEquals(1, results.size());
        Bitmap out = results.get(0);
        assertNotNull(out);
        assertNotSame(src, out);
        assertEquals(40, out.getWidth());
        assertEquals(30, out.getHeight());
        // The listener must have run on the main thread.
        assertSame(Looper.getMainLooper(), loopers.get(0));
        // Filtering does not recycle the caller's source bitmap.
        assertFalse(src.isRecycled());
    }
}
