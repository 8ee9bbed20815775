/*
 * Writes one key into a named preference file and reads it back. An unset key reads as null, and
 * the same key in another file stays unset.
 */
package c8;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PreferenceHelperTest {

    @Test
    public void valueRoundTripsAndMissingKeyIsNull() {
        Context context = RuntimeEnvironment.getApplication();
        // The key starts unset on the fresh test application, so this null is the missing-key
        // case.
        assertNull(PreferenceHelper.getValue(context, "temp", "label_bg_new_clicked"));
        PreferenceHelper.setValue(context, "temp", "label_bg_new_clicked", "yes");
        assertEquals("yes", PreferenceHelper.getValue(context, "temp", "label_bg_new_clicked"));
        // files are separate
        assertNull(PreferenceHelper.getValue(context, "red_point", "label_bg_new_clicked"));
    }
}
