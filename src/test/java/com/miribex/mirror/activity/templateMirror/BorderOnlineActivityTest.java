/*
 * Builds BorderOnlineActivity and checks that the first child of its content root's first child is
 * a TextView showing the border_online_title string.
 */
package com.miribex.mirror.activity.templateMirror;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;
import android.widget.TextView;

import com.miribex.styleinstamirror.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BorderOnlineActivityTest {

    @Test
    public void showsItsLayout() {
        BorderOnlineActivity activity = Robolectric.buildActivity(BorderOnlineActivity.class).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Relies on the layout root being a ViewGroup whose first child is the title TextView; a
        // reordered layout makes this cast fail.
        TextView title = (TextView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
        assertEquals(activity.getString(R.string.border_online_title), title.getText().toString());
    }
}
