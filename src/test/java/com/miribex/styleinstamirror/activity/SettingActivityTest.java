/*
 * Checks the output-quality screen, whose three checkboxes act as a single choice read back
 * through AppSettings.getOutputSize, with 1280 before anything is picked. A plain Application
 * replaces the app's own, so only this screen's code runs. A second SettingActivity built in the
 * same test shows that the stored choice is restored on start.
 */
package com.miribex.styleinstamirror.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.CheckBox;

import com.miribex.styleinstamirror.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SettingActivityTest {

    @Test
    public void pickedQualityIsStoredAndSetsTheOutputSize() {
        Application app = RuntimeEnvironment.getApplication();
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertTrue(((CheckBox) activity.findViewById(R.id.cb_1280)).isChecked());
        assertEquals(1280, AppSettings.getOutputSize(app));

        // Picking 612 stores it at once, before the screen closes, and unchecks 1280.
        activity.findViewById(R.id.cb_612).performClick();
        assertEquals(612, AppSettings.getOutputSize(app));
        assertFalse(((CheckBox) activity.findViewById(R.id.cb_1280)).isChecked());

        activity.findViewById(R.id.cb_960).performClick();
        assertEquals(960, AppSettings.getOutputSize(app));
        // a click on the checked box keeps it
        activity.findViewById(R.id.cb_960).performClick();
        assertEquals(960, AppSettings.getOutputSize(app));

        // A new screen must check the stored 960 and no other size.
        SettingActivity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertTrue(((CheckBox) again.findViewById(R.id.cb_960)).isChecked());
        assertFalse(((CheckBox) again.findViewById(R.id.cb_612)).isChecked());
    }
}
