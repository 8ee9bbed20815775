/*
 * Before each test, red and blue 200-pixel PNGs are written and passed as the "uris" list to
 * TemplateCollageActivity. The test then polls until the second cell holds a decoded bitmap.
 * Helpers render the collage, tap items in horizontal lists and send taps to the collage surface.
 * The tests cover the opening template and the template list, background colour and gradient,
 * filtering one cell, closing the tag editor and sharing.
 */
package com.miribex.libcollage.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.miribex.libcollage.CollageConfig;
import com.miribex.libcollage.R;
import com.miribex.libcollage.view.TemplateView;
import com.miribex.styleinstamirror.share.ShareActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

/** The template collage started with two photos: a red one and a blue one. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TemplateCollageActivityTest {
    /**
     * Recreated for each test by start().
     */
    private TemplateCollageActivity activity;
    private TemplateView view;

    @Before
    public void start() throws Exception {
        ArrayList<String> uris = new ArrayList<>();
        uris.add(photo("red.png", Color.RED));
        uris.add(photo("blue.png", Color.BLUE));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TemplateCollageActivity.class);
        intent.putStringArrayListExtra("uris", uris);
        activity = Robolectric.buildActivity(TemplateCollageActivity.class, intent).setup().get();
        view = activity.templateView;
        // Polls up to 250 rounds of 20 ms, about 5 seconds; a bitmap in cell 1 shows that both
        // photos were decoded.
        for (int i = 0; i < 250 && view.getCellBitmap(1) == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull("photos decoded", view.getCellBitmap(1));
    }

    /**
     * Saved as lossless PNG, so rendered pixels match the colour exactly and can be compared with
     * assertEquals.
     */
    private static String photo(String name, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file).toString();
    }

    /**
     * Reads out[0] right after the call, so it returns null unless getOutputBitmap calls back
     * before returning. The one-slot array lets the lambda store the bitmap.
     */
    private Bitmap output() {
        final Bitmap[] out = new Bitmap[1];
        view.getOutputBitmap(200, bitmap -> out[0] = bitmap);
        return out[0];
    }

    /** The item at position of a WBHorizontalListView inside panel. */
    private static void clickItem(View panel, int listId, int position) {
        // The list's first child is the row that holds the items; idling afterwards runs any work
        // the click posted.
        ViewGroup list = panel.findViewById(listId);
        ((ViewGroup) list.getChildAt(0)).getChildAt(position).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Sends a down and an up event 50 ms apart at the same point to the collage's first child,
     * which is a simple tap, then idles the main looper.
     */
    private void tap(float x, float y) {
        View surface = view.getChildAt(0);
        long t = SystemClock.uptimeMillis();
        surface.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        surface.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void opensOnTemplateInfoAndTheListOffersTheTwoPhotoTemplates() {
        // TemplateInfo.xml's two cells each hold the first photo
        Bitmap opened = output();
        // At 200 pixels, x = 50 and x = 150 fall in the left and right halves.
        assertEquals(Color.RED, opened.getPixel(50, 100));
        assertEquals(Color.RED, opened.getPixel(150, 100));

        // The first child of subFunctionLayout is the template panel, whose list row offers two
        // items.
        View list = activity.subFunctionLayout.getChildAt(0);
        ViewGroup items = (ViewGroup) ((ViewGroup) list.findViewById(R.id.templateList)).getChildAt(0);
        assertEquals(2, items.getChildCount());
        clickItem(list, R.id.templateList, 1);
        assertEquals("2_top_bottom", activity.currentTemplate.getName());
        // In 2_top_bottom, point (100,150) is in the lower half, which shows the red photo.
        assertEquals(Color.RED, output().getPixel(100, 150));
    }

    @Test
    public void backgroundColourShowsAroundTheSpacedPhotos() {
        // Opens the background panel and picks item 2 of its first list and item 1 of its second.
        activity.findViewById(R.id.ly_bg).performClick();
        View panel = activity.subFunctionLayout.getChildAt(0);
        clickItem(panel, R.id.horizontalListView1, 2);
        clickItem(panel, R.id.horizontalListView2, 1);
        view.setBorderValues(10, -1, 20);
        // With the border values set, corner pixel (2,2) falls outside the photos, so the
        // background colour shows, and it must be black.
        assertEquals(Color.BLACK, output().getPixel(2, 2));
    }

    @Test
    public void firstDragAfterPickingAGradientTurnsIt() {
        // Index 3 brings up the panel holding the gradient list, which is searched for from the
        // decor view.
        activity.onCommonClicked(3);
        shadowOf(Looper.getMainLooper()).idle();
        clickItem(activity.getWindow().getDecorView(), R.id.horizontalGradientListView, 1);
        view.setBorderValues(10, -1, 20);
        int before = output().getPixel(2, 2);
        ((android.widget.SeekBar) activity.findViewById(R.id.seekbar_gradient)).setProgress(270);
        // Moving the gradient seek bar to 270 must change the corner colour, so the gradient is
        // turned on the first change.
        assertNotEquals(before, output().getPixel(2, 2));
    }

    @Test
    public void filterChangesOnlyThePhotoBeingEdited() {
        Bitmap left = view.getCellBitmap(0);
        Bitmap right = view.getCellBitmap(1);
        // A tap at a quarter of the width and half the height lands in the left cell and opens its
        // photo editor bar.
        tap(view.getWidth() * 0.25f, view.getHeight() * 0.5f);
        View bar = activity.findViewById(R.id.item_filter);
        assertNotNull("photo editor bar open", bar);
        bar.performClick();
        ViewGroup filters = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.viewSelectorFilter)).getChildAt(0);
        ((ViewGroup) filters.getChildAt(0)).getChildAt(1).performClick();
        // Only the tapped cell gets a new bitmap; the right cell keeps the same object.
        assertNotSame(left, view.getCellBitmap(0));
        assertSame(right, view.getCellBitmap(1));
    }

    /** Back in the tag editor closes it, also after a second double tap has closed the tag bar. */
    @Test
    public void backClosesTheTagEditorAfterTheTagBarClosed() {
        // Called twice in a row; back must still hide the text box.
        activity.showTagEditor();
        activity.showTagEditor();
        activity.tagEditText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(View.INVISIBLE, activity.tagEditText.getVisibility());
    }

    @Test
    public void shareSavesTheCollageAndOpensTheShareScreen() throws Exception {
        activity.findViewById(R.id.libcollage_top_share).performClick();
        // Lets 200 ms of main-looper time pass, then polls up to 250 rounds of 20 ms for the share
        // screen to start.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
        Intent next = null;
        for (int i = 0; i < 250 && next == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(activity).getNextStartedActivity();
        }
        assertNotNull(next);
        assertEquals(ShareActivity.class.getName(), next.getComponent().getClassName());
        try (InputStream in = activity.getContentResolver().openInputStream(Uri.parse(next.getStringExtra("uri")))) {
            Bitmap saved = BitmapFactory.decodeStream(in);
            // The width equals the "middle" output size, and a point on the left side at half
            // height is strongly red because of the red photo.
            assertEquals(CollageConfig.getOutputSize("middle"), saved.getWidth());
            assertTrue(Color.red(saved.getPixel(100, saved.getHeight() / 2)) > 200);
        }
    }
}
