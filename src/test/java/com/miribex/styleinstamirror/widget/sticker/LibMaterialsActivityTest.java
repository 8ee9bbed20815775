/*
 * Runs LibMaterialsActivity against a local MaterialServer on its default port. In one test the
 * server serves its bundled data; in the other it serves an empty directory, whose feed answers
 * 404. open starts the activity and polls the main looper until the group list fills or the wait
 * runs out. The tests then check a row tap's started intent, or the empty view and the back
 * button.
 */
package com.miribex.styleinstamirror.widget.sticker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.miribex.styleinstamirror.R;

import java.io.File;
import java.nio.file.Files;

import materialserver.MaterialServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/**
 * The library lists the server's groups and opens a group's download screen; without a feed
 * (404) it stays usable.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LibMaterialsActivityTest {

    /**
     * Each test creates and starts its own server. tearDown stops it, so the port is free for the
     * next test.
     */
    private MaterialServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    private LibMaterialsActivity open() throws InterruptedException {
        Intent intent = new Intent().putExtra("mode", 2);
        // The class name is set on the intent so it carries an explicit component.
        intent.setClassName("com.miribex.styleinstamirror", LibMaterialsActivity.class.getName());
        LibMaterialsActivity activity = Robolectric.buildActivity(LibMaterialsActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.lib_group_list);
        // This polls at most 300 times with 10 ms sleeps, about 3 seconds, idling the main looper
        // so posted results run. With a failing feed the list stays empty and the whole wait
        // elapses.
        for (int i = 0; i < 300 && list.getAdapter().getItemCount() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // A last idle runs anything posted after the list first filled.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void groupTapOpensItsDownload() throws Exception {
        server = new MaterialServer();
        // The default port is used because the app's configured server URL points at it.
        server.start(MaterialServer.DEFAULT_PORT);
        LibMaterialsActivity activity = open();
        RecyclerView list = activity.findViewById(R.id.lib_group_list);
        assertEquals(2, list.getAdapter().getItemCount());
        list.measure(0, 0);
        // Without measure and layout, the RecyclerView creates no child views and getChildAt(1)
        // would be null.
        list.layout(0, 0, 1000, 1000);
        list.getChildAt(1).performClick();

        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(272, started.requestCode);
        assertEquals("com.miribex.styleinstamirror.widget.sticker.OnlineDownloadActivity",
                started.intent.getComponent().getClassName());
        // Tapping the second row passes its index, 1, as group_order, and download_into is fixed
        // at 3 for this screen.
        assertEquals(1, started.intent.getIntExtra("group_order", -1));
        assertEquals(3, started.intent.getIntExtra("download_into", 0));
    }

    @Test
    public void failedFeedLeavesTheScreenUsable() throws Exception {
        File empty = Files.createTempDirectory("nodata").toFile();
        server = new MaterialServer(empty);
        server.start(MaterialServer.DEFAULT_PORT);
        LibMaterialsActivity activity = open();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lib_empty).getVisibility());
        assertFalse(activity.isFinishing());
        activity.findViewById(R.id.material_back).performClick();
        assertTrue(activity.isFinishing());
        // Even after a failed feed, the back button finishes the activity with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }
}
