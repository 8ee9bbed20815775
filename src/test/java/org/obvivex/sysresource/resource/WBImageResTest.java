/*
 * Tests how an image resource finds its bitmap for each location type: bundled assets, cache file
 * paths, and online URLs mapped to a local download file. The res helper sets context, location
 * type and file name before any load. Loads report through the Result listener, so tests check
 * which callback fired and how often.
 */
package org.obvivex.sysresource.resource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WBImageResTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** Records the one callback a load makes. */
    static class Result implements WBImageRes.OnResImageLoadListener {
        Bitmap bitmap;
        int finished;
        int failed;

        @Override
        public void onImageLoadFinish(Bitmap bitmap) {
            this.bitmap = bitmap;
            finished++;
        }

        @Override
        public void onImageLoadFaile() {
            failed++;
        }
    }

    private WBImageRes res(WBRes.LocationType type, String fileName) {
        WBImageRes res = new WBImageRes();
        res.setContext(app);
        res.setImageType(type);
        res.setImageFileName(fileName);
        return res;
    }

    @Test
    public void assetImageReachesTheListener() {
        Result result = new Result();
        // The counts are checked without waiting, so the load must finish before getImageBitmap
        // returns; the asset is expected to be 4 by 3.
        res(WBRes.LocationType.ASSERT, "res/res_sample.png").getImageBitmap(app, result);
        assertEquals(1, result.finished);
        assertEquals(0, result.failed);
        assertEquals(4, result.bitmap.getWidth());
        assertEquals(3, result.bitmap.getHeight());
    }

    @Test
    public void missingFilesGoToTheFailureCallback() {
        Result asset = new Result();
        res(WBRes.LocationType.ASSERT, "res/no_such.png").getImageBitmap(app, asset);
        Result cache = new Result();
        res(WBRes.LocationType.CACHE, new File(app.getCacheDir(), "gone.png").getPath()).getImageBitmap(app, cache);
        Result untyped = new Result();
        // A null location type cannot be resolved, so even an existing asset path ends in the
        // failure callback.
        res(null, "res/res_sample.png").getImageBitmap(app, untyped);
        for (Result r : new Result[]{asset, cache, untyped}) {
            assertEquals(0, r.finished);
            assertEquals(1, r.failed);
        }
    }

    @Test
    public void onlineImageIsLocalOnlyOnceItsDownloadIsThere() throws Exception {
        // Nothing listens on loopback port 1, so whether the resource is local depends only on the
        // file at getLocalFile's path.
        String url = "http://127.0.0.1:1/borders/b1.png";
        WBImageRes online = res(WBRes.LocationType.ONLINE, url);
        assertFalse(online.isImageResInLocal(app));
        assertNull(online.getLocalImageBitmap());
        // An asset resource counts as local even when its file does not exist.
        assertTrue(res(WBRes.LocationType.ASSERT, "res/no_such.png").isImageResInLocal(app));

        File local = WBImageRes.getLocalFile(app, url);
        local.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(local)) {
            Bitmap.createBitmap(5, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        assertTrue(online.isImageResInLocal(app));
        assertEquals(5, online.getLocalImageBitmap().getWidth());

        // a CACHE location is a plain file path
        WBImageRes cached = res(WBRes.LocationType.CACHE, local.getPath());
        assertNotNull(cached.getLocalImageBitmap());
        // The icon is resolved through its own type and file name, separately from the image; here
        // both point at the same 5 by 2 PNG.
        cached.setIconType(WBRes.LocationType.CACHE);
        cached.setIconFileName(local.getPath());
        assertEquals(2, cached.getIconBitmap().getHeight());
    }
}
