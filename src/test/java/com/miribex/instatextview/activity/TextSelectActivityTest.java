/*
 * TextSelectActivity opens with the "text" extra in its edit box. The confirm view finishes the
 * activity with RESULT_OK and leaves the edited text in the static result_data_item. A blank entry
 * keeps the activity open.
 */
package com.miribex.instatextview.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.miribex.instatextview.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TextSelectActivityTest {

    /**
     * The intent has no component, so Robolectric's buildActivity sets the target class.
     */
    private static TextSelectActivity start(String text) {
        Intent intent = new Intent().putExtra("text", text);
        return Robolectric.buildActivity(TextSelectActivity.class, intent).setup().get();
    }

    @Test
    public void okReturnsTheEditedText() {
        TextSelectActivity activity = start("Hello");
        EditText edit = activity.findViewById(R.id.edit_text);
        assertEquals("Hello", edit.getText().toString());
        edit.setText("Mirror text");
        activity.findViewById(R.id.v_Right).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The text comes back through the static field rather than a result intent.
        assertEquals("Mirror text", TextSelectActivity.result_data_item);
    }

    @Test
    public void blankTextIsRefused() {
        // Whitespace-only text counts as blank.
        TextSelectActivity activity = start("   ");
        activity.findViewById(R.id.v_Right).performClick();
        assertFalse(activity.isFinishing());
    }
}
