/*
 * Runs the flow from EffectEntryActivity's template pager to the effect editor: a tap on a page's
 * image asks the system picker for an image, and the picker's result starts EffectActivity. The
 * template name and the chosen content uri travel as the string extras puzzeItemName and uri,
 * which are read back here to tie the started editor to page 0 and to the returned photo.
 */
package com.miribex.mirror.activity.templateMirror;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.miribex.styleinstamirror.R;
import com.miribex.styleinstamirror.activity.EffectActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

import androidx.viewpager.widget.ViewPager;

@RunWith(RobolectricTestRunner.class)
public class EffectEntryActivityTest {

    @Test
    public void aTappedPageWithAPickedPhotoOpensTheEffectEditorOnThatTemplate() {
        EffectEntryActivity activity = Robolectric.buildActivity(EffectEntryActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.pager);
        assertEquals(12, pager.getAdapter().getCount());

        pager.findViewById(R.id.img_effect).performClick(); // page 0: m9
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());
        // Lets main-looper work delayed by up to 200 ms run before the result arrives, so anything
        // the tap scheduled has fired.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));

        Uri photo = Uri.parse("content://media/external/images/media/7");
        // Feeds the picker result back as if the user chose the photo; Robolectric matches it to
        // the request through the recorded pick intent.
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(photo));
        Intent editor = shadow.getNextStartedActivity();
        assertEquals(EffectActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals("m9", editor.getStringExtra("puzzeItemName"));
        assertEquals(photo.toString(), editor.getStringExtra("uri"));
    }
}
