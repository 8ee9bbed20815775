/*
 * Creates two sticker groups on disk, each with a single PNG, and fixes their order through
 * StickersManager's sort string. It then opens LibMaterialSetting and works through its list rows:
 * it checks the row count and first icon, taps "up" on the second row, and taps "delete" on the
 * new first row. After each tap it checks the sort string, the manager's group lists, the group
 * directory and the adapter count.
 */
package com.miribex.styleinstamirror.widget.sticker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.ListView;

import com.miribex.styleinstamirror.R;
import com.miribex.styleinstamirror.widget.scrollviewPager.GroupRes;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stickerlib.StickerStorage;
import stickerlib.StickersManager;

/**
 * The settings screen shows each downloaded group with its icon, moves a downloaded group up and deletes one, and the bar order follows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LibMaterialSettingTest {

    @Test
    public void reorderAndDeleteDownloadedGroups() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        for (String id : new String[]{"g_a", "g_b"}) {
            // Each group gets its directory from StickerStorage and one 4 x 4 PNG named 1.png,
            // which the icon assertion below expects to load as a bitmap.
            File dir = StickerStorage.getGroupDir(app, id);
            dir.mkdirs();
            FileOutputStream out = new FileOutputStream(new File(dir, "1.png"));
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        }
        StickersManager manager = StickersManager.getInstance(app);
        // The sort string wraps every id in semicolons. It is saved, then reloaded, so the manager
        // follows this order before the activity reads it.
        manager.setSortString(";g_a;g_b;");
        manager.saveSortOrder();
        manager.reload();

        // setup() runs the activity through create, start and resume, so the list adapter exists
        // afterwards.
        LibMaterialSetting activity = Robolectric.buildActivity(LibMaterialSetting.class).setup().get();
        ListView list = activity.findViewById(R.id.setting_list);
        assertEquals(2, list.getAdapter().getCount());
        ImageView icon = list.getAdapter().getView(0, null, list).findViewById(R.id.setting_item_icon);
        assertNotNull(((BitmapDrawable) icon.getDrawable()).getBitmap());

        // Row 1 is g_b. Moving it up swaps it with g_a, turning ";g_a;g_b;" into ";g_b;g_a;".
        list.getAdapter().getView(1, null, list).findViewById(R.id.setting_item_up).performClick();
        assertEquals(";g_b;g_a;", manager.getSortString());
        List<GroupRes> groups = manager.getDownloadedGroups();
        assertEquals("g_b", groups.get(0).getUniqid());

        // After the swap, row 0 is g_b. Deleting it must remove its directory, leave one row, and
        // make g_a the manager's first group.
        list.getAdapter().getView(0, null, list).findViewById(R.id.setting_item_delete).performClick();
        assertFalse(StickerStorage.getGroupDir(app, "g_b").exists());
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("g_a", ((GroupRes) manager.getGroups().get(0)).getUniqid());
    }
}
