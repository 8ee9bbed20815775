/*
 * Checks, under Robolectric, that the font list has one entry per file in the app's fonts asset
 * folder and that each entry yields a typeface.
 */
package org.obvivex.instatextview.res.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FontManagerTest {

    @Test
    public void listsEveryFontInAssetsAndLoadsEach() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        FontManager fontList = new FontManager(context);
        assertEquals(context.getAssets().list("fonts").length, fontList.getCount());
        for (int i = 0; i < fontList.getCount(); i++) {
            // The entry's name is the assertion message, so a failing run names the font whose
            // typeface came back null.
            assertNotNull(fontList.getRes(i).getName(), fontList.getRes(i).getTypeface(context));
        }
    }
}
