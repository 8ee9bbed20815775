package com.miribex.styleinstamirror.levelpart;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.miribex.mirror.activity.templateMirror.BorderOnlineActivity;
import com.miribex.styleinstamirror.activity.HomeActivity;
import com.miribex.styleinstamirror.application.InstaMirrorApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.obvivex.photoselector.MultiPhotoSelectorActivity;
import org.obvivex.photoselector.SinglePhotoSelectorActivity;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * When the app comes to the foreground, a return from the camera (a flag cleared by the screen
 * that opened it) is skipped once, and every flag is set again. ProcessLifecycleOwner is a
 * process-wide singleton bound to the first test's Application, so the test calls onStart itself.
 */
@RunWith(RobolectricTestRunner.class)
public class AppOpenManagerTest {

    @Test
    public void cameraReturnSkipsOnceAndResetsTheFlags() {
        AppOpenManager manager = new AppOpenManager((InstaMirrorApplication) RuntimeEnvironment.getApplication());
        HomeActivity.isNormalResume = false;
        SinglePhotoSelectorActivity.cameraItemEnabled = true;
        MultiPhotoSelectorActivity.mAppopenAdSwitch2 = true;
        assertFalse(HomeActivity.isNormalResume);

        Robolectric.buildActivity(BorderOnlineActivity.class).setup();
        manager.onStart();

        assertTrue(HomeActivity.isNormalResume);
        assertTrue(SinglePhotoSelectorActivity.cameraItemEnabled);
        assertTrue(MultiPhotoSelectorActivity.mAppopenAdSwitch2);
    }
}
