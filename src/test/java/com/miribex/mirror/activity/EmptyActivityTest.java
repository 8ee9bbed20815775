/*
 * Plants a 4x4 bitmap and the swap-recycle flag as static state on InstaMirrorApplication before
 * building EmptyActivity, then drives the activity's whole lifecycle with one ActivityController.
 * It reads both the intent the activity recorded and the static state afterwards. Because the
 * bitmap lives in a static, it outlives the activity and can still be checked once the controller
 * has destroyed it.
 */
package com.miribex.mirror.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;

import com.miribex.styleinstamirror.R;
import com.miribex.styleinstamirror.activity.HomeActivity;
import com.miribex.styleinstamirror.application.InstaMirrorApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The button goes back to Home; closing the screen releases the shared bitmap. */
@RunWith(RobolectricTestRunner.class)
public class EmptyActivityTest {

    @Test
    public void homeButtonAndSharedBitmapRelease() {
        Bitmap shared = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        InstaMirrorApplication.setSharedBitmap(shared);
        // Set true before setup() so the activity sees the flag for its whole life; the recycle
        // check at the end runs with it on.
        InstaMirrorApplication.setIsSwapRecycle(true);
        ActivityController<EmptyActivity> controller = Robolectric.buildActivity(EmptyActivity.class).setup();
        EmptyActivity activity = controller.get();

        activity.findViewById(R.id.button1).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        // Masks out the clear-top bit, so other flags the intent may carry don't break the
        // comparison.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // Walks the lifecycle in Android's order down to destroy; the release is observed only
        // after that.
        controller.pause().stop().destroy();
        assertNull(InstaMirrorApplication.getSharedBitmap());
        assertTrue(shared.isRecycled());
    }
}
