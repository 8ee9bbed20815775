/*
 * Fills a test media provider with two Camera photos, then drives MultiPhotoSelectorActivityNew
 * through its steps. The album list appears, the Camera grid shows both photos, and tapping both
 * adds them to the choose bar newest first. OK with two picks then does nothing, and back goes
 * from the grid to the album list and then closes the screen.
 */
package com.miribex.libadphotoselect.photoselect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.miribex.styleinstamirror.R;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.obvivex.photoselector.TestMediaProvider;
import org.obvivex.photoselector.view.PhotoChooseBarView;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MultiPhotoSelectorActivityNewTest {
    /**
     * Registered under the MediaStore authority so the picker's queries reach it; shut down after
     * each test.
     */
    private TestMediaProvider media;
    /**
     * Kept in insertion order, so index 1 is the newer photo.
     */
    private final List<File> photos = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        media = Robolectric.setupContentProvider(TestMediaProvider.class, MediaStore.AUTHORITY);
        Application app = RuntimeEnvironment.getApplication();
        File dir = new File(app.getFilesDir(), "Camera");
        dir.mkdirs();
        for (int i = 0; i < 2; i++) {
            File file = new File(dir, "p" + i + ".jpg");
            // A real 16x12 JPEG is written so a file exists at the path stored in DATA.
            ImageIO.write(new BufferedImage(16, 12, BufferedImage.TYPE_INT_RGB), "jpg", file);
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
            values.put(MediaStore.Images.Media.BUCKET_ID, "1");
            values.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, "Camera");
            // DATE_ADDED is 100 for p0 and 101 for p1, which gives the newest-first order checked
            // later.
            values.put(MediaStore.Images.Media.DATE_ADDED, 100 + i);
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            photos.add(file);
        }
    }

    @After
    public void tearDown() {
        media.shutdown();
    }

    /**
     * Idles the main looper and returns as soon as the list has an adapter, trying up to 200 times
     * with 10 ms sleeps. After the last try it returns without failing, so a missing adapter shows
     * up in the caller's next call.
     */
    private void awaitAdapter(ListView list) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (list.getAdapter() != null) {
                return;
            }
            Thread.sleep(10);
        }
    }

    @Test
    public void picksGoToTheChooseBarAndOkHandsNothingOn() throws Exception {
        MultiPhotoSelectorActivityNew picker =
                Robolectric.buildActivity(MultiPhotoSelectorActivityNew.class).setup().get();
        ListView albums = picker.findViewById(R.id.listView1);
        awaitAdapter(albums);
        // Every photo, then the Camera folder.
        assertEquals(2, albums.getAdapter().getCount());
        // Position 1 opens the Camera album.
        albums.performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Camera", ((TextView) picker.findViewById(R.id.tx_title)).getText().toString());

        GridView grid = picker.findViewById(R.id.picker_grid);
        assertEquals(2, grid.getAdapter().getCount());
        for (int i = 0; i < 2; i++) {
            // A real item view is built with getView and passed with each click, so the click
            // handler receives an actual view.
            grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
        }
        PhotoChooseBarView bar = picker.findViewById(R.id.photoChooseBarView1);
        // Newest first.
        assertEquals(Uri.fromFile(photos.get(1)), bar.getChoosedUris().get(0));
        assertEquals(Uri.fromFile(photos.get(0)), bar.getChoosedUris().get(1));
        // The counter shows the two picks out of 9.
        assertEquals("2/9 photos selected", ((TextView) picker.findViewById(R.id.tx_middle)).getText().toString());

        // Two picks are not enough for OK: the activity stays open, sets no result and starts
        // nothing.
        picker.findViewById(R.id.btOK).performClick();
        assertFalse(picker.isFinishing());
        assertNull(shadowOf(picker).getResultIntent());
        assertNull(shadowOf(picker).getNextStartedActivity());

        // Back from the grid shows the album list again; back there closes the screen.
        picker.findViewById(R.id.back_container).performClick();
        // The first back press leaves the grid and makes the album list visible again.
        assertEquals(View.VISIBLE, albums.getVisibility());
        picker.findViewById(R.id.back_container).performClick();
        assertTrue(picker.isFinishing());
    }
}
