/*
 * Tests the asynchronous bitmap saver with Robolectric's shadow content resolver, covering a JPEG
 * save into Pictures and a failure for a recycled bitmap. The shared listener asserts it runs on
 * the main thread and records into one-slot arrays. waitForCallback pumps the main looper until
 * one of those slots is set. The success test then inspects the insert's MediaStore values and
 * decodes the stored image back.
 */
package org.obvivex.lib.bitmap.output.save;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BitmapSaverTest {

    /**
     * One-element arrays let the anonymous listener write results through final fields; null means
     * that callback has not run.
     */
    private final Uri[] savedUri = new Uri[1];
    private final String[] savedPath = new String[1];
    private final Exception[] failure = new Exception[1];

    private final OnSaveListener listener = new OnSaveListener() {
        @Override
        public void onSaved(String path, Uri uri) {
            assertTrue(Looper.getMainLooper().isCurrentThread());
            savedPath[0] = path;
            savedUri[0] = uri;
        }

        @Override
        public void onSaveFailed(Exception e) {
            assertTrue(Looper.getMainLooper().isCurrentThread());
            failure[0] = e;
        }
    };

    /**
     * Polls up to 200 times at 10 ms, about two seconds in all, idling the main looper each round
     * so callbacks posted from the worker thread are delivered. On timeout it returns silently and
     * leaves the asserts to fail.
     */
    private static void waitForCallback(Object[] a, Object[] b) throws InterruptedException {
        for (int i = 0; i < 200 && a[0] == null && b[0] == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void savesAReadableJpegIntoPicturesFolder() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);

        BitmapSaver.save(app, bitmap, SaveDIR.PICTURES, "MirrorPic", Bitmap.CompressFormat.JPEG, listener);
        waitForCallback(savedUri, failure);

        assertNull(failure[0]);
        assertNotNull(savedUri[0]);
        // The file name must be IMG_ followed only by digits and underscores, ending in .jpg for
        // the JPEG format.
        assertTrue(savedPath[0], savedPath[0].matches(".*/Pictures/MirrorPic/IMG_[0-9_]+\\.jpg"));
        ShadowContentResolver resolver = shadowOf(app.getContentResolver());
        ContentValues values = resolver.getInsertStatements().get(0).getContentValues();
        // The relative path joins the chosen directory to the folder name passed to save.
        assertEquals("Pictures/MirrorPic", values.getAsString(MediaStore.Images.Media.RELATIVE_PATH));
        assertEquals("image/jpeg", values.getAsString(MediaStore.Images.Media.MIME_TYPE));
        assertTrue(savedPath[0].endsWith("/" + values.getAsString(MediaStore.Images.Media.DISPLAY_NAME)));

        // Decoding through the returned Uri proves the stored bytes form a readable 64 by 48
        // image.
        InputStream in = app.getContentResolver().openInputStream(savedUri[0]);
        Bitmap read = BitmapFactory.decodeStream(in);
        in.close();
        assertEquals(64, read.getWidth());
        assertEquals(48, read.getHeight());
    }

    @Test
    public void aRecycledBitmapIsReportedAsAFailure() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.recycle();

        BitmapSaver.save(app, bitmap, SaveDIR.PICTURESAPPDIR, "MirrorPic", Bitmap.CompressFormat.JPEG, listener);
        waitForCallback(savedUri, failure);

        assertNotNull(failure[0]);
        assertNull(savedUri[0]);
        // A recycled bitmap must be reported before any MediaStore row is inserted.
        assertTrue(shadowOf(app.getContentResolver()).getInsertStatements().isEmpty());
    }
}
