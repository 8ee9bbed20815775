/*
 * Drives the collage editor against a local MaterialServer and checks that online frames,
 * backgrounds and sticker groups are downloaded into the app's external files folder and applied.
 * The server is started on its default port before each test and stopped after it. Setup resets
 * the material managers through the helper shared with CollageActivityTest, builds the editor with
 * two generated photos, and waits for the template top bar to show. Teardown closes the activity
 * first, and its finally block stops the server even when a lifecycle call throws. The item and
 * page helpers force a RecyclerView layout so that child views exist without a real screen.
 */
package com.miribex.styleinstamirror.activity;

import static com.miribex.styleinstamirror.activity.CollageActivityTest.photo;
import static com.miribex.styleinstamirror.activity.CollageActivityTest.resetMaterialManagers;
import static com.miribex.styleinstamirror.activity.CollageActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bramerel.suit.collage.widget.frame.CollageFramesViewProcess;
import com.bramerel.suit.collage.widget.frame.FrameFileDownLoadTask;
import com.bramerel.suit.collage.widget.sticker_online.online.CollageOnlineStickerDownloadView;
import com.miribex.styleinstamirror.R;

import materialserver.MaterialServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

/** Frame, background and sticker downloads from the material server stand-in on loopback. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CollageOnlineTest {

    /**
     * A new server is created for each test in start(), so no server outlives the test that
     * started it.
     */
    private MaterialServer server;
    /**
     * Kept so that stop() can take the editor through pause, stop and destroy; it stays null if
     * start() throws before the activity is built, and the null check in stop() allows for that.
     */
    private ActivityController<CollageActivity> controller;
    private CollageActivity activity;

    @Before
    public void start() throws Exception {
        server = new MaterialServer();
        // Started before the activity is built, so a request the editor makes while it starts up
        // finds the server already listening.
        server.start(MaterialServer.DEFAULT_PORT);
        Context ctx = RuntimeEnvironment.getApplication();
        resetMaterialManagers(ctx);
        ArrayList<Uri> uris = new ArrayList<>();
        // A 300x200 red landscape photo and a 200x300 yellow portrait photo, so the collage gets
        // two photos of different shapes under the "uris" extra.
        uris.add(photo(ctx, "a.png", 300, 200, Color.RED));
        uris.add(photo(ctx, "b.png", 200, 300, Color.YELLOW));
        // setup() runs create, start and resume, so the editor's views exist before the wait for
        // the top bar checks them.
        controller = Robolectric.buildActivity(CollageActivity.class,
                new Intent(ctx, CollageActivity.class).putParcelableArrayListExtra("uris", uris)).setup();
        activity = controller.get();
        waitFor(() -> activity.findViewById(R.id.templateTopBar).getVisibility() == View.VISIBLE);
    }

    @After
    public void stop() {
        try {
            if (controller != null) {
                // Pause, stop and destroy run in the order Android requires; if any of them
                // throws, the finally block still stops the server so the next test's start() can
                // bind the port.
                controller.pause().stop().destroy();
            }
        } finally {
            server.stop();
        }
    }

    /**
     * Returns the child at pos, laying the list out at 4000x400 px only when it has too few
     * children; the wide width lets a horizontal list bind many items at once, e.g. tab 8.
     * getChildAt counts from the first laid-out child, so pos matches the adapter position only
     * while the list is scrolled to its start.
     */
    private static View item(RecyclerView rv, int pos) {
        if (rv.getChildCount() <= pos) {
            rv.measure(View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
            rv.layout(0, 0, 4000, 400);
        }
        return rv.getChildAt(pos);
    }

    /**
     * Unlike item(), this always lays the list out again after scrolling, because scrolling alone
     * does not place the child; the 1080x400 px layout binds the holder for pos so its itemView
     * can be searched.
     */
    private static View page(RecyclerView rv, int pos) {
        rv.scrollToPosition(pos);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 400);
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    /** The server's frame group is listed after the bundled one; its first frame downloads and is applied. */
    @Test
    public void onlineFrame() throws Exception {
        // Tapping the frame item opens the panel whose pages in ry_content list frame groups, with
        // their tabs in ry_group.
        activity.findViewById(R.id.ly_frame).performClick();
        RecyclerView pages = activity.findViewById(R.id.ry_content);
        // the bundled group and the server's one (placeholder pages stand in while the feed loads)
        waitFor(() -> pages.getAdapter() != null && pages.getAdapter().getItemCount() == 2
                && com.bramerel.suit.collage.widget.frame.CollageOnlineFrameManager.getInstance(activity).getResList().size() == 2);
        CollageActivityTest.settle();
        // the group tab first, as a finger would
        RecyclerView tabs = activity.findViewById(R.id.ry_group);
        // Tab 1 is the server's group, listed after the bundled group at tab 0.
        item(tabs, 1).performClick();
        CollageActivityTest.settle();
        // The frame grid sits inside page 1 of ry_content, and page() makes sure that page is
        // bound before findViewById searches it.
        RecyclerView frames = page(pages, 1).findViewById(R.id.ry);
        waitFor(() -> frames.getAdapter() != null && frames.getAdapter().getItemCount() == 2);
        // Tapping the first of the two frames starts its download; the wait below passes once the
        // frame view holds the res named f_plain_01.
        item(frames, 0).performClick();
        CollageFramesViewProcess fv = activity.findViewById(R.id.frame_fv);
        waitFor(() -> fv.getCurrentRes() != null && "f_plain_01".equals(fv.getCurrentRes().getName()));
        assertEquals("f_plain_01", fv.getCurrentRes().getName());
        // The frame is unzipped under frame/f_plain/01 in the external files folder, and t.png
        // must exist there as a file.
        assertTrue(new File(activity.getExternalFilesDir(null), "frame/f_plain/01/t.png").isFile());
        assertTrue(fv.getBitmap() != null);
    }

    /** A frame download that does not unzip is reported as failed, so no frame is applied. */
    @Test
    public void aFrameDownloadThatDoesNotUnzipFails() throws Exception {
        File dir = activity.getExternalFilesDir(null);
        // The URL names a PNG rather than a zip, so whatever is fetched cannot be unzipped into
        // the o01 folder; both the zip path and the folder are in the external files folder.
        FrameFileDownLoadTask task = new FrameFileDownLoadTask(activity.getString(R.string.material_server_url)
                + "border/o01.png", new File(dir, "o01.zip").getPath(), new File(dir, "o01").getPath());
        // Stays null until the listener reports; the AtomicReference makes the write from the
        // task's thread visible to the test thread's wait.
        AtomicReference<Boolean> result = new AtomicReference<>();
        task.setAsyncDownloadFileListener(new FrameFileDownLoadTask.AsyncDownloadFileListener() {
            @Override
            public void onPostExecute(boolean success) {
                result.set(success);
            }

            @Override
            public void onProgressUpdate(int percent) {
            }

            @Override
            public void onImageDownLoadFaile() {
            }
        });
        // The task is a Runnable, so it runs on a thread of its own while the test thread waits
        // for the result to be set.
        new Thread(task).start();
        waitFor(() -> result.get() != null);
        // The test compares against FALSE, not just non-null, so a success reported for this
        // download fails the test.
        assertEquals(Boolean.FALSE, result.get());
    }

    /**
     * Clicks iv_four_icon if the item has one, and iv_square_icon otherwise, since group and
     * content items may use either layout.
     */
    private static void clickIcon(View item) {
        View icon = item.findViewById(R.id.iv_four_icon);
        (icon != null ? icon : item.findViewById(R.id.iv_square_icon)).performClick();
    }

    /** A server background group downloads on tap and its first image becomes the background. */
    @Test
    public void onlineBackground() throws Exception {
        // The background panel reuses ry_group for the groups and ry_content for the images of the
        // chosen group.
        activity.findViewById(R.id.ly_bg).performClick();
        RecyclerView groups = activity.findViewById(R.id.ry_group);
        RecyclerView content = activity.findViewById(R.id.ry_content);
        // The list must reach at least ten groups, so that position 8, used below, exists.
        waitFor(() -> groups.getAdapter() != null && groups.getAdapter().getItemCount() >= 10);
        assertTrue(groups.getAdapter().getItemCount() >= 10);
        // the feed's arrival rebuilt the panel without stacking a second spacing
        assertEquals(1, groups.getItemDecorationCount());
        // Tapping group 8 should download its images and show ry_content with two items.
        clickIcon(item(groups, 8));
        waitFor(() -> content.getVisibility() == View.VISIBLE && content.getAdapter() != null
                && content.getAdapter().getItemCount() == 2);
        // Tapping the first of the two images sets it as the background.
        clickIcon(item(content, 0));
        waitFor(() -> false);
        ImageView bg = activity.findViewById(R.id.img_bg);
        // The image may be set either as the view's drawable or as its background, so both are
        // accepted, but it must be a BitmapDrawable.
        Drawable d = bg.getDrawable() != null ? bg.getDrawable() : bg.getBackground();
        assertTrue(d instanceof BitmapDrawable);
    }

    /** The server's sticker group downloads into the stickers folder with all its files. */
    @Test
    public void onlineStickerGroup() throws Exception {
        activity.findViewById(R.id.ly_sticker).performClick();
        // The extras group_order 0 and download_into 1 go to the download screen; building the
        // controller does not start the screen, and setup() runs only after the wait below.
        ActivityController<CollageOnlineStickerDownloadView> dl = Robolectric.buildActivity(CollageOnlineStickerDownloadView.class,
                new Intent(activity, CollageOnlineStickerDownloadView.class).putExtra("group_order", 0).putExtra("download_into", 1));
        // the feed has been fetched by the editor before the download screen opens
        waitFor(() -> com.bramerel.suit.collage.widget.sticker_online.CollageStickersManager.getInstance(activity).getNetResList() != null
                && !com.bramerel.suit.collage.widget.sticker_online.CollageStickersManager.getInstance(activity).getNetResList().isEmpty());
        CollageOnlineStickerDownloadView screen = dl.setup().get();
        screen.findViewById(R.id.download).performClick();
        // The s_fruit group is expected under Material/Stickers in the external files folder.
        File dir = new File(activity.getExternalFilesDir(null), "Material/Stickers/s_fruit");
        // list() returns null until the folder exists; two entries there mean both files of the
        // group have been written.
        waitFor(() -> dir.list() != null && dir.list().length == 2);
        CollageActivityTest.settle();
        // the panel's bar ends its simulated phase, then at 100 % shows the text it was handed
        // and reports completion
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        TextView status = screen.findViewById(R.id.download_status);
        // Robolectric does not draw views by itself, so the bar is drawn once onto an offscreen
        // 50x20 bitmap before the status text is read.
        screen.findViewById(R.id.download_progress).draw(new Canvas(Bitmap.createBitmap(50, 20, Bitmap.Config.ARGB_8888)));
        assertEquals("Download Completed!", status.getText().toString());
        // the button now applies the group and closes the screen
        screen.findViewById(R.id.download).performClick();
        // The failure message prints the folder's contents and the download tip, so a screen that
        // is not finishing shows what state it was left in.
        assertTrue(String.valueOf(dir.list() == null ? null : java.util.Arrays.asList(dir.list()))
                + " " + ((android.widget.TextView) screen.findViewById(R.id.download_tip)).getText(), screen.isFinishing());
        // Applying the group leaves both downloaded files in the folder.
        assertEquals(2, dir.listFiles().length);
        // This screen's controller is torn down here, because stop() only handles the editor's
        // controller.
        dl.pause().stop().destroy();
    }
}
