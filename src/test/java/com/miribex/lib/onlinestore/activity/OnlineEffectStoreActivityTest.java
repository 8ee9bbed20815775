/*
 * Each test starts a MaterialServer on its default port and stops it afterwards. The store screen
 * loads two effect packs from it. Tapping the first pack downloads it, unpacks four files into
 * files/effects/e_dots and drops it from the list. A separate EffectActivity is then opened with a
 * green photo, and its output is checked both before and after choosing the downloaded template.
 */
package com.miribex.lib.onlinestore.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.miribex.lib.onlinestore.R;
import com.miribex.effect.view.FragmentView;
import com.miribex.lib.onlinestore.resource.WBMaterialRes;
import com.miribex.styleinstamirror.activity.EffectActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import materialserver.MaterialServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The store lists the packs of the stand-in server's effect catalogue; a tapped pack downloads,
 * unzips into files/effects/<unique_name>, leaves the list, and draws as a template in the effect
 * editor.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OnlineEffectStoreActivityTest {

    private MaterialServer server;

    @Before
    public void setUp() throws Exception {
        server = new MaterialServer();
        // Started before each test on a fixed port; stopping it in tearDown frees the port for the
        // next test.
        server.start(MaterialServer.DEFAULT_PORT);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Runs up to 500 rounds: idle the main looper, then sleep 10 ms, which gives about 5 seconds
     * plus idle time. The final assertion fails if the condition never became true.
     */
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
        // Waits for both the adapter and its two items, since the list arrives after network
        // loading.
        waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
        ListAdapter adapter = grid.getAdapter();
        WBMaterialRes first = (WBMaterialRes) adapter.getItem(0);
        assertEquals("e_dots", first.getUniqueName());
        assertEquals("Blocks", ((WBMaterialRes) adapter.getItem(1)).getName());

        // No item view is passed; position 0 is the e_dots pack.
        grid.performItemClick(null, 0, 0);
        final File pack = new File(activity.getFilesDir(), "effects/e_dots");
        // Waits for the downloaded pack to leave the list, which leaves only e_blocks.
        waitUntil(() -> grid.getAdapter().getCount() == 1);
        // The unpacked folder holds exactly four entries, one of them icon.png.
        assertEquals(4, pack.list().length);
        assertTrue(new File(pack, "icon.png").isFile());
        assertEquals("e_blocks", ((WBMaterialRes) grid.getAdapter().getItem(0)).getUniqueName());

        // the effect editor lists the pack last in its template strip and draws it
        Bitmap photo = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.rgb(0, 200, 0));
        File file = new File(activity.getCacheDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        // The effect editor gets the green photo the same way, as a file URI string under "uri".
        Intent intent = new Intent(activity, EffectActivity.class).putExtra("uri", Uri.fromFile(file).toString());
        EffectActivity effect = Robolectric.buildActivity(EffectActivity.class, intent).setup().get();
        final FragmentView view = effect.findViewById(com.miribex.styleinstamirror.R.id.size);
        // Waits for the first draw with the default template before counting the template strip.
        waitUntil(() -> green(view));
        ViewGroup row = (ViewGroup) ((ViewGroup) effect.findViewById(com.miribex.styleinstamirror.R.id.hrzEffectTemplate)).getChildAt(0);
        // Sixteen items; index 15 is the last one.
        assertEquals(16, row.getChildCount());
        row.getChildAt(15).performClick();
        // Idling first runs the work the click posted, before the output is polled again.
        shadowOf(Looper.getMainLooper()).idle();
        waitUntil(() -> green(view));
    }

    /**
     * Renders a 100-pixel result and checks that the centre pixel's green channel is above 150.
     * The photo is rgb(0,200,0), so some JPEG loss still passes.
     */
    private static boolean green(FragmentView view) {
        return Color.green(view.createResultBitmap(100).getPixel(50, 50)) > 150;
    }
}
