/*
 * Drives TemplateMirrorActivity end to end with native graphics. A small green JPEG is written to
 * the cache dir and passed as a file uri; the test then waits until the mirror view turns visible,
 * picks a template and the 16:9 ratio, and presses share. The image handed to ShareActivity is
 * decoded for bounds only, and its size is compared with the width AppSettings reports. Both waits
 * poll with real sleeps between main-looper idles, so results that need real time as well as
 * simulated looper time have a chance to arrive.
 */
package com.miribex.mirror.activity.templateMirror;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.miribex.styleinstamirror.R;
import com.miribex.styleinstamirror.activity.AppSettings;
import com.miribex.styleinstamirror.share.ShareActivity;
import com.miribex.styleinstamirror.view.MirrorView;
import com.miribex.styleinstamirror.widget.MirrorTemplateBarView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TemplateMirrorActivityTest {

    @Test
    public void aTemplateAndARatioShapeTheSavedImageThatShareGets() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File photo = new File(app.getCacheDir(), "picked.jpg");
        // A 120x90 solid green bitmap gives the activity a real JPEG to decode from the cache dir.
        Bitmap bmp = Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(Color.GREEN);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Intent intent = new Intent(app, TemplateMirrorActivity.class)
                .putExtra("uri", Uri.fromFile(photo).toString());
        TemplateMirrorActivity activity = Robolectric.buildActivity(TemplateMirrorActivity.class, intent).setup().get();
        MirrorView mirror = activity.findViewById(R.id.size);
        // Polls at most 300 times with a 10 ms sleep each, about three seconds of real time, for
        // the view to show.
        for (int i = 0; i < 300 && mirror.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.VISIBLE, mirror.getVisibility());

        activity.findViewById(R.id.bottom_template).performClick();
        // The template bar is the toolbar's first child; the next line passes 9 as both the
        // position and the id argument of its item click.
        ViewGroup toolbar = activity.findViewById(R.id.toolbar);
        ((MirrorTemplateBarView) toolbar.getChildAt(0)).onItemClick(null, null, 9, 9); // "g2_1"
        assertEquals(MirrorView.LayoutType.TOPBOTTOM, mirror.getLayoutType());

        activity.findViewById(R.id.bottom_ratio).performClick();
        // Selects 16:9, so the saved image's height should be its width times 9/16.
        activity.findViewById(R.id.bottom_ratio_169).performClick();
        activity.findViewById(R.id.button_share).performClick();
        Intent next = null;
        // Each pass sleeps 10 ms and also advances the looper by 100 ms of simulated time, so
        // delayed posts come due as well.
        for (int i = 0; i < 300 && next == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            next = shadowOf(activity).getNextStartedActivity();
        }
        assertNotNull("Share opened", next);
        assertEquals(ShareActivity.class.getName(), next.getComponent().getClassName());
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // A bounds-only decode fills outWidth and outHeight without allocating pixels.
        opts.inJustDecodeBounds = true;
        try (InputStream in = activity.getContentResolver().openInputStream(Uri.parse(next.getStringExtra("uri")))) {
            BitmapFactory.decodeStream(in, null, opts);
        }
        int w = AppSettings.getOutputSize(activity);
        assertEquals(w, opts.outWidth);
        // Rounds to nearest: a width of 1280 gives 720.0 + 0.5, truncated to 720; a width of 612
        // gives 344.25 + 0.5 = 344.75, truncated to 344.
        assertEquals((int) (w * 9f / 16f + 0.5f), opts.outHeight);
    }
}
