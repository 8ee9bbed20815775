/*
 * Checks dp and pixel conversion and the screen width on a configured 360 by 640 dp screen at
 * xhdpi.
 */
package util;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, qualifiers = "w360dp-h640dp-xhdpi")
public class ScreenUtilTest {

    @Test
    public void convertsBetweenDpAndPx() {
        Context context = RuntimeEnvironment.getApplication();
        // xhdpi has density 2, so 50 dp is 100 px, 100 px is 50 dp, and the 360 dp width is 720
        // px.
        assertEquals(100, ScreenUtil.dip2px(context, 50));
        assertEquals(50, ScreenUtil.px2dip(context, 100));
        assertEquals(720, ScreenUtil.getScreenWidth(context));
        assertEquals(360, ScreenUtil.getScreenWidthDp(context));
    }
}
