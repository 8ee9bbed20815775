/*
 * Checks how the decode sample size follows the longer side and that loading a file scales its
 * longer side to the requested maximum, with a missing file giving null. It runs under
 * Robolectric's native graphics, so the test JPEG is really encoded and decoded.
 */
package bitmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.graphics.Bitmap;
import android.net.Uri;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BitmapLoaderTest {

    @Test
    public void sampleSizeKeepsTheLongerSideAtLeastTheMax() {
        // Worked cases: 4000 halved twice is 1000, still at least 960, but 500 after a third
        // halving, so 4; 800 is already below 960, so 1; 2000 halved once is exactly 1000, so 2.
        assertEquals(4, BitmapUtils.sampleSize(4000, 3000, 960));
        assertEquals(1, BitmapUtils.sampleSize(800, 600, 960));
        assertEquals(2, BitmapUtils.sampleSize(1000, 2000, 1000));
    }

    @Test
    public void loadFitsTheLongerSideIntoTheMax() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File file = new File(app.getCacheDir(), "big.jpg");
        Bitmap big = Bitmap.createBitmap(1600, 1200, Bitmap.Config.ARGB_8888);
        FileOutputStream out = new FileOutputStream(file);
        big.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();

        Bitmap loaded = BitmapLoader.load(app, Uri.fromFile(file), 500);
        // 1600x1200 fitted to 500 keeps 4:3, so the height is 1200 * 500 / 1600 = 375.
        assertEquals(500, loaded.getWidth());
        assertEquals(375, loaded.getHeight());
        assertNull(BitmapLoader.load(app, Uri.fromFile(new File(app.getCacheDir(), "none.jpg")), 500));
    }
}
