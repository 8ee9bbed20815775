/*
 * Starts the app's own Application class from the manifest and checks what its startup leaves
 * behind. That is the static app context, a font list handed to InstaTextView with one entry per
 * FontManager font, the first-start flag, and a stored version code of "1".
 */
package com.miribex.styleinstamirror.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import c8.PreferenceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.obvivex.instatextview.res.manager.FontManager;
import org.obvivex.instatextview.textview.InstaTextView;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InstaMirrorApplicationTest {

    @Test
    public void startsFromTheManifestAndHandsItsFontsToTheTextView() {
        Application app = RuntimeEnvironment.getApplication();

        assertTrue(app instanceof InstaMirrorApplication);
        assertEquals(app.getApplicationContext(), InstaMirrorApplication.getAppContext());
        // The list has to be non-empty as well as match FontManager in size, so a FontManager with
        // no fonts still fails the test.
        assertFalse(InstaTextView.getTfList().isEmpty());
        assertEquals(new FontManager(app).getCount(), InstaTextView.getTfList().size());
        // A first start finds no stored configuration, then the setup records the version.
        assertTrue(InstaMirrorApplication.configMissing);
        assertEquals("1", PreferenceHelper.getValue(app, "app_initialize_config", "version_code_number"));
    }
}
