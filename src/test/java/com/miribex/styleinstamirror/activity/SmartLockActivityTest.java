/*
 * Checks the charge-lock switch, whose state is stored as the strings "on" and "off" under
 * config_switch in the charge_lock_config preferences. Turning it on stores the value at once.
 * Turning it off opens a confirmation dialog, where the no button turns the switch back on and
 * btnOk commits "off". A second activity in the same test reads the stored state back.
 */
package com.miribex.styleinstamirror.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Looper;

import androidx.appcompat.widget.SwitchCompat;

import c8.PreferenceHelper;

import com.miribex.styleinstamirror.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SmartLockActivityTest {

    /**
     * Reads the raw stored string exactly as the switch handler wrote it.
     */
    private static String stored(SmartLockActivity activity) {
        return PreferenceHelper.getValue(activity, "charge_lock_config", "config_switch");
    }

    @Test
    public void switchIsStoredAndOffNeedsOk() {
        SmartLockActivity activity = Robolectric.buildActivity(SmartLockActivity.class).setup().get();
        SwitchCompat lock = activity.findViewById(R.id.switch_charge_lock);
        assertFalse(lock.isChecked());

        // setChecked fires the switch's change listener just as a tap does.
        lock.setChecked(true);
        assertEquals("on", stored(activity));

        // Off opens the dialog; Later turns the switch back on and keeps "on".
        lock.setChecked(false);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.no).performClick();
        // Idling runs what the dialog button posted before the switch is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(lock.isChecked());
        assertEquals("on", stored(activity));

        // OK confirms the switch off.
        lock.setChecked(false);
        // Re-read so the dialog shown for this second switch-off is the one clicked.
        dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btnOk).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertEquals("off", stored(activity));

        // A new screen shows the stored state.
        SmartLockActivity again = Robolectric.buildActivity(SmartLockActivity.class).setup().get();
        assertFalse(((SwitchCompat) again.findViewById(R.id.switch_charge_lock)).isChecked());
    }
}
