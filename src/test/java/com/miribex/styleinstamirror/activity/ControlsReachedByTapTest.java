/*
 * Builds the collage editor, the photo picker and Home in Robolectric and, for each panel they
 * show, sends a tap to the middle of every visible, enabled, clickable view to check that the tap
 * lands on that view or on a view inside it. It also checks that each shown text wraps only at
 * whitespace. onEachScreen runs every check once for each entry in SCREENS, and each pass builds
 * its activity afresh. reached() puts touch listeners on the control's subtree and then dispatches
 * from the root view, so the result depends on whichever view takes the touch.
 */
package com.miribex.styleinstamirror.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.SystemClock;
import android.text.Layout;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bramerel.suit.collage.collage.LibMaskImageViewTouch;
import com.miribex.styleinstamirror.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Each control of the collage editor's panels, the picker's count line and Home's settings popup
 * takes a tap on its own position, and no text there overlaps or breaks inside a word, on
 * Robolectric's default screen and on a 360x740dp one.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ControlsReachedByTapTest {

    /**
     * The empty entry keeps the qualifiers the test started with; any other entry is applied with
     * a leading +, which adds it to the current qualifiers instead of replacing them.
     */
    private static final String[] SCREENS = {"", "w360dp-h740dp"};

    /**
     * Like Runnable, but run() may throw, so checks can call settle() and other helpers that throw
     * checked exceptions.
     */
    private interface Check {
        void run() throws Exception;
    }

    private static void onEachScreen(Check check) throws Exception {
        // Captured before anything changes, so the empty entry can map back to the starting
        // qualifiers.
        String initial = RuntimeEnvironment.getQualifiers();
        for (String screen : SCREENS) {
            RuntimeEnvironment.setQualifiers(screen.isEmpty() ? initial : "+" + screen);
            check.run();
        }
    }

    private static void back(Activity activity) throws InterruptedException {
        // Sends only the key-down of back, straight to the activity rather than through its
        // window, and then settles so the closing panel is gone before the next step.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        CollageActivityTest.settle();
    }

    /** True when a tap at the middle of the control's visible part reaches it or a view inside it. */
    private static boolean reached(View control) {
        // getGlobalVisibleRect fills in only the on-screen part, so the tap aims at the middle of
        // what is visible; for a view half scrolled out of its list, the tap lands inside the half
        // that is shown.
        Rect visible = new Rect();
        control.getGlobalVisibleRect(visible);
        // A one-element array, so the lambda can set the flag.
        final boolean[] hit = {false};
        List<View> all = new ArrayList<>();
        collect(control, all);
        for (View v : all) {
            // Each view in the subtree records the hit and consumes the event; a touch taken by a
            // view outside the subtree, or consumed before it gets there, leaves the flag false.
            v.setOnTouchListener((view, event) -> {
                hit[0] = true;
                return true;
            });
        }
        long t = SystemClock.uptimeMillis();
        View root = control.getRootView();
        // Dispatching from the root runs hit testing over the whole window, so a sibling lying
        // over the control takes the touch instead of the control.
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, visible.exactCenterX(), visible.exactCenterY(), 0));
        // A cancel rather than an up ends the gesture without finishing a click.
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_CANCEL, visible.exactCenterX(), visible.exactCenterY(), 0));
        return hit[0];
    }

    /**
     * Depth-first with each parent before its children, and the list includes the starting view
     * itself.
     */
    private static void collect(View view, List<View> out) {
        out.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** Every shown, enabled, clickable view on screen inside root is reached, and no text breaks inside a word. */
    private static void assertEachControlReached(View root) {
        List<View> all = new ArrayList<>();
        collect(root, all);
        for (View v : all) {
            // a control scrolled out of its list is left out
            if (v.isShown() && v.isEnabled() && v.isClickable() && v.getGlobalVisibleRect(new Rect())) {
                // The message names the view's id, or its parent's id when the view has none, so a
                // failure points at an element of the layout.
                assertTrue(v.getResources().getResourceName(v.getId() == View.NO_ID ? ((View) v.getParent()).getId() : v.getId()), reached(v));
            }
            // Texts are checked whenever they are shown, clickable or not.
            if (v.isShown() && v instanceof TextView) {
                assertWholeWords((TextView) v);
            }
        }
    }

    private static void assertWholeWords(TextView text) {
        Layout layout = text.getLayout();
        CharSequence s = text.getText();
        // The last line is skipped because it ends at the end of the text; a null layout, for a
        // text that has not been laid out, checks nothing.
        for (int line = 0; layout != null && line < layout.getLineCount() - 1; line++) {
            int end = layout.getLineEnd(line);
            // A break counts as whole-word when the character before it or the first character of
            // the next line is whitespace; "Remove all" broken after "Remove " passes, while "Rem"
            // / "ove all" fails.
            assertTrue("\"" + s + "\" breaks inside a word", Character.isWhitespace(s.charAt(end - 1)) || Character.isWhitespace(s.charAt(end)));
        }
    }

    @Test
    public void collageEditorPanelsLieAboveTheBottomBar() throws Exception {
        onEachScreen(() -> {
            Context ctx = RuntimeEnvironment.getApplication();
            // Every pass builds a new editor, so the material managers are reset first, as
            // CollageActivityTest does.
            CollageActivityTest.resetMaterialManagers(ctx);
            ArrayList<Uri> uris = new ArrayList<>();
            uris.add(CollageActivityTest.photo(ctx, "a.png", 300, 200, Color.RED));
            uris.add(CollageActivityTest.photo(ctx, "b.png", 200, 300, Color.YELLOW));
            CollageActivity activity = Robolectric.buildActivity(CollageActivity.class,
                    new Intent(ctx, CollageActivity.class).putParcelableArrayListExtra("uris", uris)).setup().get();
            CollageActivityTest.settle();
            // The bottom bar is checked before any panel opens.
            assertEachControlReached(activity.findViewById(R.id.viewTemplateBottomBar));
            activity.findViewById(R.id.ly_template).performClick();
            CollageActivityTest.settle();
            assertEachControlReached(activity.findViewById(R.id.ll_bottom_container));
            // the photo editor of a tapped photo; back closes it, then the layout panel
            LibMaskImageViewTouch cell = (LibMaskImageViewTouch) ((ViewGroup) activity.findViewById(R.id.imgvwlayout)).getChildAt(0);
            // Calls the cell's mask listener directly, click and then touch-up on mask 0, in place
            // of a real touch on the cell.
            cell.mClickListener.onMaskClick(0);
            cell.mClickListener.onMaskTouchUp(0);
            CollageActivityTest.settle();
            assertEachControlReached(activity.findViewById(R.id.layout_photo_editor));
            back(activity);
            back(activity);
            // the panels of the bottom bar's items, each closed with back
            for (int id : new int[]{R.id.ly_bg, R.id.ly_frame, R.id.ly_filter, R.id.ly_sticker}) {
                activity.findViewById(id).performClick();
                CollageActivityTest.settle();
                // Every item's panel appears in ly_sub_function, so the same container is checked
                // once for each of the four items.
                assertEachControlReached(activity.findViewById(R.id.ly_sub_function));
                back(activity);
            }
        });
    }

    @Test
    public void pickerCountLineAndRemoveAllDoNotOverlap() throws Exception {
        onEachScreen(() -> {
            Activity activity = Robolectric.buildActivity(CollagePhotoSelector.class).setup().get();
            CollageActivityTest.settle();
            TextView count = activity.findViewById(R.id.tx_middle);
            // Formats the count line with 0 of MAX_PHOTOS and shows btOK_1, so the line holds its
            // text and buttons before the overlap check.
            count.setText(activity.getString(R.string.photo_selected, 0, CollagePhotoSelector.MAX_PHOTOS));
            activity.findViewById(R.id.btOK_1).setVisibility(View.VISIBLE);
            CollageActivityTest.settle();
            Rect countRect = new Rect();
            Rect removeRect = new Rect();
            count.getGlobalVisibleRect(countRect);
            activity.findViewById(R.id.bt_remove).getGlobalVisibleRect(removeRect);
            // Both rects cover only the visible parts, and the message prints them so that an
            // overlap shows where it happens.
            assertFalse(countRect + " " + removeRect, Rect.intersects(countRect, removeRect));
            assertEachControlReached(activity.findViewById(R.id.middlelayout));
        });
    }

    @Test
    public void settingsPopupRowsAreFullTapTargets() throws Exception {
        onEachScreen(() -> {
            HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
            home.findViewById(R.id.img_setting).performClick();
            CollageActivityTest.settle();
            // The popup is not part of the activity's view tree, so it is taken from the
            // application's shadow.
            PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            for (int id : new int[]{R.id.adjust_us, R.id.feedback_us, R.id.follow_us, R.id.share_us}) {
                View row = popup.getContentView().findViewById(id);
                // 48 dp is converted to px by the density, e.g. 144 px at density 3.0.
                assertTrue(row.getHeight() >= 48 * row.getResources().getDisplayMetrics().density);
            }
            assertEachControlReached(popup.getContentView());
            // Dismissed before the next pass builds a new Home and opens its own popup.
            popup.dismiss();
        });
    }
}
