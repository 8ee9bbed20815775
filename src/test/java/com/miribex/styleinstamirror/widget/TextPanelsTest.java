/*
 * Attaches recording listeners to ViewTextMenu and ViewFontStyle, taps some of their views, moves
 * the style panel's seek bar, and checks the recorded names in order. The order check holds only
 * if each callback runs synchronously during its performClick or setProgress call.
 */
package com.miribex.styleinstamirror.widget;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.miribex.styleinstamirror.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The text menu and the font style panel report each tap to their listener. */
@RunWith(RobolectricTestRunner.class)
public class TextPanelsTest {

    @Test
    public void tapsReachTheListeners() {
        Context context = RuntimeEnvironment.getApplication();
        final List<String> heard = new ArrayList<>();

        ViewTextMenu menu = new ViewTextMenu(context);
        // mListener is assigned directly, not through a setter.
        menu.mListener = new ViewTextMenu.OnMenuClickListener() {
            public void onFontClick() { heard.add("font"); }
            public void onColorClick() { heard.add("color"); }
            public void onStyleClick() { heard.add("style"); }
            public void onTextEditClick() { heard.add("edit"); }
        };
        menu.findViewById(R.id.layout_style).performClick();
        // layout_style records "style" and layout_textAdd records "edit", as the expected list
        // shows.
        menu.findViewById(R.id.layout_textAdd).performClick();

        ViewFontStyle style = new ViewFontStyle(context, null);
        style.setStyleItemClickListener(new ViewFontStyle.OnStyleItemClickListener() {
            public void onLeftAlignClick() { heard.add("left"); }
            public void onCenterAlignClick() { heard.add("center"); }
            public void onRightAlignClick() { heard.add("right"); }
            // onShadowLeftBottomClick records "noShadow" and onShadowCenterBottomClick records
            // "shadow". The recorded names are what the assertion compares.
            public void onShadowLeftBottomClick() { heard.add("noShadow"); }
            public void onShadowCenterBottomClick() { heard.add("shadow"); }
            public void onShadowRightBottomClick() { heard.add("shadowRight"); }
            public void onTranonProgressChanged(int progress) { heard.add("alpha" + progress); }
        });
        style.findViewById(R.id.item_13).performClick();
        // item_13 must reach onRightAlignClick and item_22 must reach onShadowCenterBottomClick.
        style.findViewById(R.id.item_22).performClick();
        ((android.widget.SeekBar) style.findViewById(R.id.seekBar1)).setProgress(100);

        // List.equals is order-sensitive. setProgress(100) must fire the progress callback exactly
        // once, recorded as "alpha100".
        assertEquals(List.of("style", "edit", "right", "shadow", "alpha100"), heard);
    }
}
