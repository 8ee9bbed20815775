/*
 * Checks the share screen against images saved the same way the editor saves them. save() writes a
 * bitmap through BitmapSaver into PICTURES and polls until the listener returns its content URI.
 * open() starts ShareActivity with that URI as a string under "uri". Native graphics make the
 * JPEGs really encode and decode. Tests click the share, save and home entries, then read the
 * recorded intents or, for save, the content resolver's insert log and the decoded copy.
 */
package com.miribex.styleinstamirror.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentUris;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.widget.ListView;

import com.miribex.styleinstamirror.R;
import com.miribex.styleinstamirror.activity.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.obvivex.lib.bitmap.output.save.BitmapSaver;
import org.obvivex.lib.bitmap.output.save.OnSaveListener;
import org.obvivex.lib.bitmap.output.save.SaveDIR;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareActivityTest {

    private static Uri save(Application app, Bitmap bitmap) throws InterruptedException {
        // A one-slot array lets the anonymous listener hand the URI back to this method.
        final Uri[] saved = new Uri[1];
        BitmapSaver.save(app, bitmap, SaveDIR.PICTURES, "MirrorPic", Bitmap.CompressFormat.JPEG, new OnSaveListener() {
            @Override
            public void onSaved(String path, Uri uri) {
                saved[0] = uri;
            }

            @Override
            public void onSaveFailed(Exception e) {
            }
        });
        // Up to 300 rounds of a 10 ms sleep and a looper idle, about three seconds.
        for (int i = 0; i < 300 && saved[0] == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(saved[0]);
        return saved[0];
    }

    private static ShareActivity open(Uri image) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class);
        intent.putExtra("uri", image.toString());
        return Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
    }

    @Test
    public void sharesTheSavedImageAndShowsTheRecommendedApps() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Bitmap bitmap = Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        Uri image = save(app, bitmap);
        ShareActivity activity = open(image);

        // The more button wraps an ACTION_SEND carrying the image as EXTRA_STREAM in a chooser.
        activity.findViewById(R.id.share_op_more).performClick();
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(image, send.getParcelableExtra(Intent.EXTRA_STREAM));

        // Instagram is not installed: the chooser opens with the same image
        activity.findViewById(R.id.share_op_instagram).performClick();
        Intent toInstagram = shadowOf(app).getNextStartedActivity();
        assertEquals(image, ((Intent) toInstagram.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM));

        // three sister apps, none installed: each card opens its store page
        ListView list = activity.findViewById(R.id.recommendListView);
        assertEquals(3, list.getAdapter().getCount());
        ShareRecommendAdapter adapter = (ShareRecommendAdapter) list.getAdapter();
        adapter.getView(0, null, list).findViewById(R.id.install_btn).performClick();
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString(), store.getDataString().startsWith("market://details?id=com.miribex."));
    }

    @Test
    public void saveWritesACopyAtTheStoredQuality() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Picking 612 on the settings screen stores the quality that the share screen's save
        // reads.
        Robolectric.buildActivity(SettingActivity.class).setup().get().findViewById(R.id.cb_612).performClick();
        Bitmap bitmap = Bitmap.createBitmap(1000, 800, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GREEN);
        Uri image = save(app, bitmap);
        ShareActivity activity = open(image);

        activity.findViewById(R.id.share_op_save).performClick();
        ShadowContentResolver resolver = shadowOf(app.getContentResolver());
        // Two inserts are expected: the save made above and the copy made by the save button.
        for (int i = 0; i < 300 && resolver.getInsertStatements().size() < 2; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(2, resolver.getInsertStatements().size());
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        // the resolver numbers its inserts one after another: the copy follows the editor's image
        Uri copy = ContentUris.withAppendedId(Uri.parse(image.toString().substring(0, image.toString().lastIndexOf('/'))),
                ContentUris.parseId(image) + 1);
        InputStream in = app.getContentResolver().openInputStream(copy);
        Bitmap read = BitmapFactory.decodeStream(in);
        in.close();
        // The width is the stored 612; the height keeps the 1000x800 aspect, 612 times 0.8 is
        // 489.6, which rounds to 490.
        assertEquals(612, read.getWidth());
        assertEquals(490, read.getHeight());
    }

    @Test
    public void homeGoesBackToTheLauncherScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Only the home button is used here, so any media URI string is enough.
        ShareActivity activity = open(Uri.parse("content://media/external/images/media/1"));
        activity.findViewById(R.id.ly_home).performClick();
        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals("com.miribex.styleinstamirror.activity.HomeActivity", home.getComponent().getClassName());
        // CLEAR_TOP brings a running HomeActivity to the top and closes the screens above it.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }
}
