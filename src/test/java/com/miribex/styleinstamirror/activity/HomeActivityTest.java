/*
 * Drives the launcher screen under Robolectric. Each test builds HomeActivity through home(),
 * which first grants the given permissions on the shadow application. The test then clicks one
 * entry view and reads the next intent the shadow application recorded. Permission-gated entries
 * are checked both ways by replying to the recorded permission request by hand. The camera path
 * waits on an asynchronous step by polling the main looper, and stored preferences are checked on
 * a second HomeActivity built in the same test. An @After hook joins any AlbumLoader thread so a
 * selector's background load cannot run on into the next test.
 */
package com.miribex.styleinstamirror.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.PopupWindow;

import androidx.core.content.FileProvider;

import com.miribex.styleinstamirror.R;
import com.miribex.styleinstamirror.widget.sticker.LibMaterialsActivity;

import java.lang.reflect.Field;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import c8.PreferenceHelper;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    /**
     * The current test's Robolectric application; every check reads started intents, popups and
     * granted permissions from its shadow.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Grants are made before setup() so the activity sees them from its first lifecycle call;
     * calling with no arguments grants nothing, so gated entries ask for permission instead of
     * launching.
     */
    private HomeActivity home(String... granted) {
        shadowOf(app).grantPermissions(granted);
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    /**
     * Idling the main looper runs whatever the click posted before the intent is read.
     * getNextStartedActivity also removes the intent from the queue, so each call sees the next
     * one, and it returns null when nothing was started.
     */
    private Intent clickAndGetStarted(HomeActivity home, int id) {
        home.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void mirrorAsksForPhotosThenOpensTheSelectorInMirrorMode() {
        HomeActivity home = home();
        home.findViewById(R.id.ly_mirror).performClick();
        // With nothing granted the click asks for READ_MEDIA_IMAGES, and Robolectric also queues
        // the system request intent, which the next assertion pops so it cannot hide later
        // launches.
        ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_MEDIA_IMAGES, request.requestedPermissions[0]);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(app).getNextStartedActivity().getAction());

        // The result goes straight to the activity with the request code it asked with; a denial
        // must start nothing.
        home.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        assertNull(shadowOf(app).getNextStartedActivity());
        home.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        // Only the grant opens SinglePhotoSelector, carrying mode 1, which the selector test below
        // routes to MirrorActivity.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(SinglePhotoSelector.class.getName(), started.getComponent().getClassName());
        assertEquals(1, started.getIntExtra("mode", 0));
    }

    // FileProvider keeps each authority's roots in a static cache, while every Robolectric test has
    // its own files folder: a root cached by an earlier test would not hold this test's file.
    private static void forgetFileProviderRoots() throws Exception {
        // getDeclaredField looks the cache up by its private name; if that field is absent it
        // throws NoSuchFieldException and the calling test fails before it starts.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    @Test
    public void cameraCapturesIntoTheProviderFileThenOpensMirrorWithIt() throws Exception {
        // Cleared before the camera click, because the click is where the capture URI is built.
        forgetFileProviderRoots();
        // The storage state is set before setup and the click, so the activity sees a mounted
        // volume when it prepares the capture.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // CAMERA is granted up front, so the click goes straight to the capture intent.
        HomeActivity home = home(Manifest.permission.CAMERA);
        Intent capture = clickAndGetStarted(home, R.id.ly_camera);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.miribex.styleinstamirror.fileprovider", output.getAuthority());
        // The output URI names capture.jpg in a tmpb folder under the provider authority; the path
        // doubles as the failure message.
        assertTrue(output.getPath(), output.getPath().endsWith("/tmpb/capture.jpg"));

        // No data intent is passed back, so the activity has to find the photo at the path it
        // chose for EXTRA_OUTPUT.
        shadowOf(home).receiveResult(capture, Activity.RESULT_OK, null);
        Intent mirror = null;
        // MirrorActivity is not started at once: each of up to 300 rounds sleeps 10 ms and idles
        // the looper, about three seconds in all, and the loop stops at the first started intent.
        for (int i = 0; i < 300 && mirror == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            mirror = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull(mirror);
        assertEquals(MirrorActivity.class.getName(), mirror.getComponent().getClassName());
        // MirrorActivity gets the photo as a file: URI string in the "uri" extra, not the content
        // URI the camera was given.
        Uri photo = Uri.parse(mirror.getStringExtra("uri"));
        assertEquals("file", photo.getScheme());
        assertTrue(photo.getPath(), photo.getPath().endsWith("/tmpb/capture.jpg"));
    }

    @Test
    public void effectHidesTheNewBadgeForGoodAndOpensTheSelectorInEffectMode() {
        HomeActivity home = home(Manifest.permission.READ_MEDIA_IMAGES);
        // The badge shows on a first start, while nothing is stored under new_tip_ver_3.0.
        assertEquals(View.VISIBLE, home.findViewById(R.id.img_new_tip).getVisibility());
        Intent started = clickAndGetStarted(home, R.id.ly_effect);
        assertEquals(SinglePhotoSelector.class.getName(), started.getComponent().getClassName());
        assertEquals(3, started.getIntExtra("mode", 0));
        // The click hides the badge at once and writes a value under new_tip_ver_3.0 in the
        // MirrorPicApp store; only its presence is checked.
        assertEquals(View.INVISIBLE, home.findViewById(R.id.img_new_tip).getVisibility());
        assertNotNull(PreferenceHelper.getValue(app, "MirrorPicApp", "new_tip_ver_3.0"));

        // A second activity in the same test reads that stored value and starts with the badge
        // hidden.
        HomeActivity again = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertEquals(View.INVISIBLE, again.findViewById(R.id.img_new_tip).getVisibility());
    }

    @Test
    public void collageOpensTheCollageSelector() {
        Intent started = clickAndGetStarted(home(Manifest.permission.READ_MEDIA_IMAGES), R.id.ly_collage);
        assertEquals(CollagePhotoSelector.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void stickersOpenTheLibraryInStoreMode() {
        // Nothing is granted, yet a launch is expected, so this entry is not permission-gated; it
        // carries mode 2.
        Intent started = clickAndGetStarted(home(), R.id.ly_stickers);
        assertEquals(LibMaterialsActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(2, started.getIntExtra("mode", 0));
    }

    @Test
    public void shareTheAppSendsTheStoreLinkThroughTheChooser() {
        // The app-share entry wraps an ACTION_SEND in a chooser, and the store link is checked in
        // the wrapped intent's EXTRA_TEXT.
        Intent chooser = clickAndGetStarted(home(), R.id.ly_rec);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("play.google.com/store/apps/details?id=com.miribex.styleinstamirror"));
    }

    @Test
    public void settingsPopupOpensTheSettingsScreenAndFeedbackClearsTheBadge() {
        HomeActivity home = home();
        // The warning dot on the settings icon shows while no feedback has been opened.
        assertEquals(View.VISIBLE, home.findViewById(R.id.imgSetting_warn).getVisibility());
        home.findViewById(R.id.img_setting).performClick();
        // The popup is read from the shadow application, which keeps the most recently shown popup
        // window.
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());

        // Feedback starts an ACTION_SENDTO intent, hides the dot and stores the exact string
        // "Opend" under saveValue in feedback_time.
        popup.getContentView().findViewById(R.id.feedback_us).performClick();
        assertEquals(Intent.ACTION_SENDTO, shadowOf(app).getNextStartedActivity().getAction());
        assertEquals(View.INVISIBLE, home.findViewById(R.id.imgSetting_warn).getVisibility());
        assertEquals("Opend", PreferenceHelper.getValue(app, "feedback_time", "saveValue"));

        // Adjust starts SettingActivity and dismisses the popup.
        popup.getContentView().findViewById(R.id.adjust_us).performClick();
        assertEquals(SettingActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertFalse(popup.isShowing());
    }

    @Test
    public void aSecondBackPressWithinTwoSecondsExits() {
        HomeActivity home = home();
        // One ACTION_DOWN event serves both presses; they come milliseconds apart, well within two
        // seconds.
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        // The first press only arms the exit, and the second finishes the activity.
        assertFalse(home.isFinishing());
        home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(home.isFinishing());
    }

    /** A selector's album load ends inside the test that started it, not in the next one's setup. */
    @After
    public void awaitAlbumLoads() throws InterruptedException {
        // Every live thread named AlbumLoader is joined for up to 5 seconds each; a load that
        // outlasts that is left running.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if ("AlbumLoader".equals(thread.getName())) {
                thread.join(5000);
            }
        }
        // Runs the callbacks that finished loads posted, so they land in this test.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void selectorRoutesMode1ToMirrorAndOtherModesToEffect() {
        // A fixed content URI; the selector only has to forward it.
        Uri photo = Uri.parse("content://media/external/images/media/7");
        // Paired by index: mode 1 must open MirrorActivity, and mode 3 must open EffectActivity.
        int[] modes = {1, 3};
        String[] targets = {MirrorActivity.class.getName(), EffectActivity.class.getName()};
        for (int i = 0; i < modes.length; i++) {
            Intent intent = new Intent(app, SinglePhotoSelector.class).putExtra("mode", modes[i]);
            // create() alone leaves the selector unresumed, and onPhotoSelected is called directly
            // instead of through its grid.
            SinglePhotoSelector selector = Robolectric.buildActivity(SinglePhotoSelector.class, intent).create().get();
            selector.onPhotoSelected(photo);
            Intent started = shadowOf(app).getNextStartedActivity();
            assertEquals(targets[i], started.getComponent().getClassName());
            // The picked URI is forwarded as a Parcelable under SelectPicturePath2, and the
            // selector finishes itself.
            assertEquals(photo, started.getParcelableExtra("SelectPicturePath2"));
            assertTrue(selector.isFinishing());
        }
    }
}
