/*
 * Drives the photo pickers end to end under Robolectric against an in-memory media provider
 * registered at the MediaStore authority. Each test seeds the gallery, builds the picker activity,
 * and then waits for the grid, because albums load on another thread and reach the UI through the
 * main looper. Grid position 0 is the camera tile and photos follow newest first, so photo taps
 * start at 1.
 */
package org.obvivex.photoselector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.bramerel.suit.collage.activity.CollageAddPhotoSelector;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PhotoSelectorTest {

    /** The smallest concrete single picker: it records what it is handed. */
    public static class PickOne extends SinglePhotoSelectorActivity {
        Uri picked;

        @Override
        public void onPhotoSelected(Uri photoUri) {
            picked = photoUri;
        }

        @Override
        public void onSelectFailed(String reason) {
        }

        @Override
        public void onCameraPhotoTaken(Uri photoUri) {
        }

        @Override
        public void showError(String errorMsg) {
        }
    }

    /**
     * Files are kept in the order they were added, so photos.get(i) is the i-th addPhoto call and
     * gives the expected file Uri.
     */
    private final List<File> photos = new ArrayList<>();
    private TestMediaProvider media;

    @Before
    public void setUp() {
        // A fresh provider per test means each test starts with an empty images table; tearDown
        // closes its database.
        media = Robolectric.setupContentProvider(TestMediaProvider.class, MediaStore.AUTHORITY);
    }

    @After
    public void tearDown() {
        media.shutdown();
    }

    /** Writes a real JPEG and registers it in the gallery; later dates are newer. */
    private void addPhoto(String bucket, String name, long date) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File dir = new File(app.getFilesDir(), bucket);
        dir.mkdirs();
        File file = new File(dir, name);
        // A blank 16 by 12 image written with ImageIO puts a real JPEG file at the path the row
        // records.
        ImageIO.write(new BufferedImage(16, 12, BufferedImage.TYPE_INT_RGB), "jpg", file);
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        // The bucket id comes from the folder name's hash, so photos added with the same bucket
        // string share one album.
        values.put(MediaStore.Images.Media.BUCKET_ID, String.valueOf(bucket.hashCode()));
        values.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, bucket);
        values.put(MediaStore.Images.Media.DATE_ADDED, date);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        photos.add(file);
    }

    /** Runs the main looper until the album loader's thread has delivered and the grid is up. */
    private GridView awaitGrid(Activity activity) throws InterruptedException {
        // Tries 200 times with a 10 ms pause and returns null if the grid never appears, which the
        // empty-gallery test relies on.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            GridView grid = activity.findViewById(R.id.picker_grid);
            if (grid != null) {
                return grid;
            }
            Thread.sleep(10);
        }
        return null;
    }

    /**
     * Builds the cell through the adapter and clicks it the way the grid would, then idles the
     * looper so posted work finishes before asserts.
     */
    private void tap(GridView grid, int position) {
        View cell = grid.getAdapter().getView(position, null, grid);
        grid.performItemClick(cell, position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void singlePickerHandsOnTheTappedPhotoAsFileUri() throws Exception {
        addPhoto("Camera", "old.jpg", 100);
        addPhoto("Screenshots", "new.jpg", 200);
        PickOne picker = Robolectric.buildActivity(PickOne.class).setup().get();

        GridView grid = awaitGrid(picker);
        assertNotNull(grid);
        // The camera tile, then every photo newest first.
        assertEquals(3, grid.getAdapter().getCount());
        // Position 1 is the newest photo, new.jpg with date 200, which is photos.get(1).
        tap(grid, 1);
        assertEquals(Uri.fromFile(photos.get(1)), picker.picked);

        // The title opens the album list: every photo, then one album per folder.
        picker.findViewById(R.id.top_title_layout).performClick();
        ListView albums = picker.findViewById(R.id.listView1);
        // The album list also fills asynchronously, so the looper is pumped until its adapter is
        // set or about two seconds pass.
        for (int i = 0; i < 200 && albums.getAdapter() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(3, albums.getAdapter().getCount());
        // Position 2 is expected to be Camera, after the all-photos entry and Screenshots. The
        // grid then holds only old.jpg after the camera tile.
        albums.performItemClick(null, 2, 2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Camera", ((TextView) picker.findViewById(R.id.tx_title)).getText().toString());
        tap(grid, 1);
        assertEquals(Uri.fromFile(photos.get(0)), picker.picked);
    }

    @Test
    public void multiPickerReturnsUrisAndKeepsToItsMax() throws Exception {
        addPhoto("Camera", "a.jpg", 100);
        addPhoto("Camera", "b.jpg", 200);
        addPhoto("Camera", "c.jpg", 300);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CollageAddPhotoSelector.class)
                .putExtra("add_size", 2);
        ActivityController<CollageAddPhotoSelector> controller =
                Robolectric.buildActivity(CollageAddPhotoSelector.class, intent).setup();
        CollageAddPhotoSelector picker = controller.get();
        GridView grid = awaitGrid(picker);
        assertNotNull(grid);

        tap(grid, 1);
        tap(grid, 2);
        // The third tap would exceed the add_size cap of 2, so it is refused with a toast and the
        // count stays at 2.
        tap(grid, 3);
        assertEquals("You can pick at most 2 photos", ShadowToast.getTextOfLatestToast());
        assertEquals(2, picker.getChoosedUris().size());

        View ok = picker.findViewById(R.id.btOK_1);
        assertEquals(View.VISIBLE, ok.getVisibility());
        ok.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        List<Uri> uris = shadowOf(picker).getResultIntent().getParcelableArrayListExtra("uris");
        // Taps 1 and 2 hit c.jpg (date 300) and b.jpg (date 200), which are photos.get(2) and
        // photos.get(1), and the result keeps that tap order.
        assertEquals(Uri.fromFile(photos.get(2)), uris.get(0));
        assertEquals(Uri.fromFile(photos.get(1)), uris.get(1));
        assertEquals(2, uris.size());
    }

    @Test
    public void cameraPhotoJoinsTheMultiPick() throws Exception {
        addPhoto("Camera", "a.jpg", 100);
        // The camera tile is expected to launch a capture intent straight away once camera
        // permission is granted and external storage is mounted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        CollageAddPhotoSelector picker = Robolectric.buildActivity(CollageAddPhotoSelector.class).setup().get();
        GridView grid = awaitGrid(picker);

        tap(grid, 0);
        Intent capture = shadowOf(picker).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        assertNotNull(capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        // The path handed to the camera is read from CameraUtils.lastCapturePath, and writing a
        // JPEG there plays the camera saving its shot before the OK result arrives.
        File taken = new File(CameraUtils.lastCapturePath);
        ImageIO.write(new BufferedImage(16, 12, BufferedImage.TYPE_INT_RGB), "jpg", taken);
        shadowOf(picker).receiveResult(capture, Activity.RESULT_OK, null);
        assertEquals(Uri.fromFile(taken), picker.getChoosedUris().get(0));
    }

    @Test
    public void emptyGalleryShowsNoGrid() throws Exception {
        PickOne picker = Robolectric.buildActivity(PickOne.class).setup().get();
        // With no photos the grid never appears, and a toast says so.
        assertNull(awaitGrid(picker));
        assertEquals("No picture!", ShadowToast.getTextOfLatestToast());
    }
}
