package com.miribex.lib.onlinestore.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.miribex.lib.onlinestore.R;
import com.miribex.lib.onlinestore.resource.WBMaterialRes;

import java.io.File;
import java.util.function.BooleanSupplier;

import materialserver.MaterialServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The store lists the packs of the stand-in server's effect catalogue; a tapped pack downloads,
 * unzips into files/effects/<unique_name> and leaves the list.
 */
@RunWith(RobolectricTestRunner.class)
public class OnlineEffectStoreActivityTest {

    private MaterialServer server;

    @Before
    public void setUp() throws Exception {
        server = new MaterialServer();
        server.start(MaterialServer.DEFAULT_PORT);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void waitUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void listsPacksAndDownloadsOne() throws Exception {
        OnlineEffectStoreActivity activity = Robolectric.buildActivity(OnlineEffectStoreActivity.class).setup().get();
        final GridView grid = activity.findViewById(R.id.activity_store_grid_view);
        waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
        ListAdapter adapter = grid.getAdapter();
        WBMaterialRes first = (WBMaterialRes) adapter.getItem(0);
        assertEquals("e_dots", first.getUniqueName());
        assertEquals("Blocks", ((WBMaterialRes) adapter.getItem(1)).getName());

        grid.performItemClick(null, 0, 0);
        final File pack = new File(activity.getFilesDir(), "effects/e_dots");
        waitUntil(() -> grid.getAdapter().getCount() == 1);
        assertEquals(3, pack.list().length);
        assertTrue(new File(pack, "icon.png").isFile());
        assertEquals("e_blocks", ((WBMaterialRes) grid.getAdapter().getItem(0)).getUniqueName());
    }
}
