/*
 * Drives OnlineDownloadActivity against a local MaterialServer. open starts the server and loads
 * the online group list only on its first call in a test; later calls just start another activity
 * instance for group 0. download taps "Free", waits until the manager reports "s_fruit" as
 * downloaded, then draws both progress bars once so their final text appears. The tests check
 * registration and the result for each download_into value, a failed zip download, and one unzip
 * callback run directly.
 */
package com.miribex.styleinstamirror.widget.sticker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.miribex.styleinstamirror.R;
import com.miribex.styleinstamirror.activity.HomeActivity;
import com.miribex.styleinstamirror.activity.SinglePhotoSelector;
import com.miribex.styleinstamirror.widget.scrollviewPager.GroupRes;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import materialserver.MaterialServer;
import stickerlib.StickersManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The group screen as the bar and the library start it: "Free" downloads and registers the group,
 * "Apply" routes by download_into, and a 404 leaves the screen usable.
 */
@RunWith(RobolectricTestRunner.class)
public class OnlineDownloadActivityTest {

    /**
     * The server is shared by every open call in one test. After the first call, the data argument
     * is ignored, which is why later calls pass null.
     */
    private MaterialServer server;

    @After
    public void tearDown() {
        // The unzip test never opens the screen, so the server can still be null here.
        if (server != null) {
            server.stop();
        }
    }

    /** Starts the server on data, loads the online list and opens the screen for group 0. */
    private OnlineDownloadActivity open(File data, int into, int initPage) throws Exception {
        if (server == null) {
            server = new MaterialServer(data);
            server.start(MaterialServer.DEFAULT_PORT);
            Application app = RuntimeEnvironment.getApplication();
            final AtomicReference<Boolean> loaded = new AtomicReference<>();
            // The callback stores true or false. waitUntil stops on any stored value, so a failed
            // fetch also ends the wait.
            StickersManager.getInstance(app).fetchOnlineGroups(ok -> loaded.set(ok));
            waitUntil(() -> loaded.get() != null);
        }
        Intent intent = new Intent().putExtra("group_order", 0).putExtra("download_into", into)
                .putExtra("init_page", initPage);
        return Robolectric.buildActivity(OnlineDownloadActivity.class, intent).setup().get();
    }

    private static void waitUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        // This polls at most 400 times with 10 ms sleeps, about 4 seconds, then always idles 3
        // more seconds of looper time.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // the bar's simulated phase (70 steps of 30 ms) ends, then the bar shows "Apply"
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
    }

    private static String tip(Activity a) {
        return ((TextView) a.findViewById(R.id.download_tip)).getText().toString();
    }

    /** Taps "Free" and waits until the group leads the bar. */
    private OnlineDownloadActivity download(int into, int initPage) throws Exception {
        // findDataDir supplies the bundled data, whose group 0 is "s_fruit".
        OnlineDownloadActivity a = open(MaterialServer.findDataDir(), into, initPage);
        assertEquals("Free", tip(a));
        a.findViewById(R.id.download).performClick();
        final StickersManager manager = StickersManager.getInstance(a);
        waitUntil(() -> manager.isGroupDownloaded("s_fruit"));
        // the panel's bar at 100 % shows the text it was handed and reports completion
        TextView status = a.findViewById(R.id.download_status);
        a.findViewById(R.id.download_progress).draw(new Canvas(Bitmap.createBitmap(50, 20, Bitmap.Config.ARGB_8888)));
        assertEquals("Download Completed!", status.getText().toString());
        // a frame of the bar at 100 % shows "Apply" (Robolectric draws no frames itself)
        a.findViewById(R.id.progress).draw(new Canvas(Bitmap.createBitmap(50, 20, Bitmap.Config.ARGB_8888)));
        return a;
    }

    @Test
    public void freeDownloadsAndRegistersTheGroup() throws Exception {
        // With download_into 1, the group must become the manager's first group, typed SDCARD,
        // with both of its stickers.
        OnlineDownloadActivity a = download(1, 0);
        GroupRes first = (GroupRes) StickersManager.getInstance(a).getGroups().get(0);
        assertEquals("s_fruit", first.getUniqid());
        assertEquals(GroupRes.GroupType.SDCARD, first.getGroupType());
        assertEquals(2, first.getList_res().size());
        assertEquals("Apply", tip(a));
        assertEquals(View.VISIBLE, a.findViewById(R.id.download).getVisibility());
        // back now still tells the bar to refresh
        a.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
    }

    @Test
    public void applyRoutesByDownloadInto() throws Exception {
        OnlineDownloadActivity a = download(1, 0);
        // The second tap hits "Apply". With download_into 1, it finishes with RESULT_OK and no
        // uniqid extra.
        a.findViewById(R.id.download).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertNull(shadowOf(a).getResultIntent().getStringExtra("uniqid"));
        assertTrue(a.isFinishing());

        // This reuses the running server, and "s_fruit" is already on disk, so the screen opens
        // straight on "Apply". With download_into 2, the result carries the group's uniqid.
        a = open(null, 2, 0);
        assertEquals("Apply", tip(a));
        a.findViewById(R.id.download).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals("s_fruit", shadowOf(a).getResultIntent().getStringExtra("uniqid"));

        // With download_into 3, the activity starts two activities and then finishes.
        a = open(null, 3, 0);
        a.findViewById(R.id.download).performClick();
        // startActivities: Home below, the picker on top
        Intent picker = shadowOf(a).getNextStartedActivity();
        Intent home = shadowOf(a).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // Home is started with FLAG_ACTIVITY_CLEAR_TOP, so the activities above it are cleared.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertEquals(SinglePhotoSelector.class.getName(), picker.getComponent().getClassName());
        assertEquals(1, picker.getIntExtra("mode", 0));
        assertEquals("s_fruit", picker.getStringExtra("s_uniqid"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void failedDownloadGivesTheButtonBack() throws Exception {
        // a server with the feed but no group files: the zip answers 404
        File data = Files.createTempDirectory("feedonly").toFile();
        // Only feeds/stickers.json is copied. The group list loads, but the zip request finds no
        // file.
        new File(data, "feeds").mkdirs();
        Files.copy(new File(MaterialServer.findDataDir(), "feeds/stickers.json").toPath(),
                new File(data, "feeds/stickers.json").toPath());
        OnlineDownloadActivity a = open(data, 1, 0);
        a.findViewById(R.id.download).performClick();
        // The wait ends once the download button is visible again after the failure.
        waitUntil(() -> a.findViewById(R.id.download).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, a.findViewById(R.id.download).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.dialog_parent).getVisibility());
        assertFalse(a.isFinishing());
        assertFalse(StickersManager.getInstance(a).isGroupDownloaded("s_fruit"));
        assertEquals("DownLoad Failed", tip(a));
        // The activity itself must stay the button's click listener, so a further tap retries
        // through the same handler.
        assertEquals(a, shadowOf((View) a.findViewById(R.id.download)).getOnClickListener());
    }

    @Test
    public void nestedFoldersInTheZipDoNotCount() throws Exception {
        File dir = Files.createTempDirectory("nested").toFile();
        File zip = new File(dir, "g.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            // Two flat files sit beside one entry inside nested folders under __MACOSX.
            for (String name : new String[]{"a.png", "b.png", "__MACOSX/g/._a.png"}) {
                out.putNextEntry(new ZipEntry(name));
                out.write(1);
                out.closeEntry();
            }
        }
        File target = new File(dir, "g");
        // The inner callback is built on a bare activity instance, and onPostExecute is called
        // directly with no background run. The first argument, 2, is the expected file count.
        new OnlineDownloadActivity().new StickerUnzipCallback(2, zip.getPath(), target.getPath())
                .onPostExecute(null);
        // two files were expected and two stay: the download counts as done
        assertEquals(2, target.list().length);
    }
}
