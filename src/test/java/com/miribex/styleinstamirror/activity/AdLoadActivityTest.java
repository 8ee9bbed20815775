/*
 * Builds AdLoadActivity without supplying any ad and advances the paused main looper's clock,
 * checking that the activity is still open at 14 seconds and finishing at 15.
 */
package com.miribex.styleinstamirror.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AdLoadActivityTest {

    @Test
    public void closesAfterFifteenSecondsWithoutAnAd() {
        AdLoadActivity activity = Robolectric.buildActivity(AdLoadActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(14));
        assertFalse(activity.isFinishing());
        // The step from 14 to 15 s of simulated time pins the delay to within that last second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(activity.isFinishing());
    }
}
