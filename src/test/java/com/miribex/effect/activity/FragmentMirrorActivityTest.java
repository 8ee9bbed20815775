/*
 * Starts the mirror activity with a saved photo and the "m9" template, then waits for the template
 * to load and checks its four cells and that the view can render. It then taps share and follows
 * the started share screen's "uri" extra to the saved file. That file's width must match the
 * configured output size. Background work is driven by polling the main looper, because results
 * arrive after setup() returns.
 */
package com.miribex.effect.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;

import com.miribex.effect.view.FragmentView;
import com.miribex.styleinstamirror.R;
import com.miribex.styleinstamirror.activity.AppSettings;
import com.miribex.styleinstamirror.share.ShareActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FragmentMirrorActivityTest {

    /**
     * Polls the condition for up to 10 seconds. Each round sleeps 20 ms so worker threads can
     * progress, then advances the main looper by 50 ms so their posted callbacks run. The deadline
     * is only checked while the condition is still false, so a condition that becomes true is
     * never reported as a timeout.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    @Test
    public void showsThePickedTemplateAndSharesTheSavedImage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File file = new File(app.getCacheDir(), "photo.jpg");
        // A solid green 300x200 photo is written as a JPEG into the cache folder, so the activity
        // has a real file to decode.
        Bitmap photo = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.rgb(0, 200, 0));
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        // The photo goes in as a file URI string under "uri", and the template is chosen by name
        // under "puzzeItemName"; both keys are used exactly as written.
        Intent intent = new Intent(app, FragmentMirrorActivity.class)
                .putExtra("uri", Uri.fromFile(file).toString())
                .putExtra("puzzeItemName", "m9");
        FragmentMirrorActivity activity = Robolectric.buildActivity(FragmentMirrorActivity.class, intent).setup().get();
        // The template is polled for rather than checked at once, so it may be set after setup()
        // has returned.
        waitFor(() -> activity.mPuzzle != null);
        assertEquals("m9", activity.mPuzzleRes.getName());
        assertEquals(4, activity.mPuzzle.getImageLayouts().size());
        FragmentView view = activity.findViewById(R.id.size);
        // Once both the template and the photo are set, a 100-pixel result can be drawn.
        assertNotNull(view.createResultBitmap(100));

        activity.findViewById(R.id.button_share).performClick();
        // Peeking does not consume the recorded intent, so the following getNextStartedActivity
        // still returns it.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        // The saved image is read back through the content resolver from the URI string the share
        // intent carries.
        Bitmap saved = BitmapFactory.decodeStream(
                activity.getContentResolver().openInputStream(Uri.parse(share.getStringExtra("uri"))));
        // saved at the output size the settings give
        assertEquals(AppSettings.getOutputSize(app), saved.getWidth());
    }
}
