/*
 * Starts EffectActivity on a solid green JPEG written to the cache folder and checks template
 * switching, filtering, saving and the sticker bar. The local waitFor alternates sleeping on the
 * test thread with advancing the main looper's clock, so work posted back from background threads
 * gets to run; it fails after about ten seconds. Private fields such as sourceBitmap are read by
 * reflection, while currentTemplate, puzzle and filtering are read directly. assertGreen accepts a
 * pixel whose green is above 180 and whose red and blue are below 30, which leaves room for JPEG
 * loss.
 */
package com.miribex.styleinstamirror.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;

import com.miribex.effect.view.FragmentView;
import com.miribex.styleinstamirror.R;
import com.miribex.styleinstamirror.share.ShareActivity;
import com.miribex.styleinstamirror.widget.label.ISInstaTextView;
import com.miribex.styleinstamirror.widget.scrollviewPager.StickerGridAdapter;
import com.miribex.styleinstamirror.widget.scrollviewPager.StickerPagerAdapter;
import com.miribex.styleinstamirror.widget.sticker.ISShowTextStickerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.obvivex.instafilter.resource.FilterRes;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import androidx.viewpager.widget.ViewPager;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;

/**
 * Runs with the plain Application class instead of the one the app's manifest names, so the app's
 * own Application subclass is not created for these tests.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EffectActivityTest {

    private EffectActivity activity;

    @Before
    public void startWithARealImage() throws Exception {
        // Written to a real file, so the activity decodes it from disk through its Uri.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg");
        Bitmap photo = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        // A solid rgb(0,200,0) fill, so the centre pixel of any render of the untouched photo
        // should pass assertGreen.
        photo.eraseColor(Color.rgb(0, 200, 0));
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        // the "uri" extra as a String, as other screens send it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EffectActivity.class)
                .putExtra("uri", Uri.fromFile(file).toString());
        activity = Robolectric.buildActivity(EffectActivity.class, intent).setup().get();
        // Every test uses puzzle, so setup does not return until it is set.
        waitFor(() -> activity.puzzle != null);
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // Deadline of 10 s from the first check; between checks the test sleeps 20 ms and advances
        // the looper by 50 ms.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            // idleFor moves the main looper's clock forward and runs every task due by then, so
            // delayed posts fire as well as immediate ones.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
        }
    }

    private static void assertGreen(int pixel) {
        assertTrue(Integer.toHexString(pixel), Color.green(pixel) > 180 && Color.red(pixel) < 30 && Color.blue(pixel) < 30);
    }

    /**
     * Reads a private field of the activity by name, e.g. field("sourceBitmap"); it throws if no
     * field has that name.
     */
    private Object field(String name) throws Exception {
        Field f = EffectActivity.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(activity);
    }

    @Test
    public void opensOnTheDefaultTemplateAndSwitchesToAnother() throws Exception {
        // 2016b1 is the template shown when the activity opens.
        assertEquals("2016b1", activity.currentTemplate.getName());
        FragmentView view = activity.findViewById(R.id.size);
        // The pixel at (50, 50) of the rendered bitmap must be the photo's green.
        Bitmap before = view.createResultBitmap(100);
        assertGreen(before.getPixel(50, 50));

        ViewGroup list = activity.findViewById(R.id.hrzEffectTemplate);
        ViewGroup row = (ViewGroup) list.getChildAt(0);
        row.getChildAt(9).performClick(); // m7: blur background and three photo cells
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("m7", activity.currentTemplate.getName());
        // Four image layouts: one for the blurred background plus three photo cells.
        assertEquals(4, activity.puzzle.getImageLayouts().size());
    }

    @Test
    public void eachFilterStartsFromAFreshDecodeOfTheSource() throws Exception {
        // A default FilterRes is applied twice, and each run must replace sourceBitmap with a
        // different bitmap.
        FilterRes filter = new FilterRes();
        Bitmap first = (Bitmap) field("sourceBitmap");
        activity.applyFilter(filter);
        // Waits for both conditions, because filtering being false on its own could already hold
        // before the run has swapped the field.
        waitFor(() -> !activity.filtering && field("sourceBitmap") != first);
        Bitmap second = (Bitmap) field("sourceBitmap");
        activity.applyFilter(filter);
        waitFor(() -> !activity.filtering && field("sourceBitmap") != second);
        Bitmap third = (Bitmap) field("sourceBitmap");
        assertNotSame(second, third);
        // The replaced bitmap is recycled and the new one is still live, so each run starts from a
        // new decode rather than from the previous result.
        assertTrue(second.isRecycled());
        assertFalse(third.isRecycled());
        FragmentView view = activity.findViewById(R.id.size);
        assertGreen(view.createResultBitmap(100).getPixel(50, 50));
    }

    /** Until the filtered photo is shown, the one on screen stays drawable; then it is freed. */
    @Test
    public void thePhotoOnScreenStaysDrawableWhileAFilterRuns() throws Exception {
        Bitmap first = (Bitmap) field("sourceBitmap");
        activity.applyFilter(new FilterRes());
        // Runs main-thread tasks one at a time, for up to 500 rounds of 10 ms, and stops as soon
        // as sourceBitmap changes, so the old bitmap is inspected right at the swap.
        for (int i = 0; i < 500 && field("sourceBitmap") == first; i++) {
            Thread.sleep(10);
            if (!shadowOf(Looper.getMainLooper()).isIdle()) {
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
        }
        // At the swap the old bitmap must not be recycled yet, and the view must still render
        // green.
        assertFalse(first.isRecycled());
        FragmentView view = activity.findViewById(R.id.size);
        assertGreen(view.createResultBitmap(100).getPixel(50, 50));
        waitFor(() -> !activity.filtering);
        // Once filtering has ended, the old bitmap has been recycled.
        assertTrue(first.isRecycled());
    }

    @Test
    public void saveOpensShareWithTheSavedImage() throws Exception {
        activity.findViewById(R.id.button_share).performClick();
        // Waits until the activity has recorded a start of another activity.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        // The share screen gets the saved image's Uri as a String extra, and the Uri must open
        // through the content resolver.
        Uri saved = Uri.parse(share.getStringExtra("uri"));
        assertNotNull(activity.getContentResolver().openInputStream(saved));
        Bitmap source = (Bitmap) field("sourceBitmap");
        // Saving must leave the source bitmap usable.
        assertFalse(source.isRecycled());
    }

    @Test
    public void stickerBarAddsAtMostEightStickers() throws Exception {
        activity.findViewById(R.id.effect_bottom_sticker).performClick();
        ViewPager pager = activity.findViewById(R.id.viewpager_1);
        StickerGridAdapter grid = (StickerGridAdapter) ((StickerPagerAdapter) pager.getAdapter()).getmAdapters().get(0);
        ISInstaTextView text = activity.findViewById(R.id.insta_text_view);
        ISShowTextStickerView shown = (ISShowTextStickerView) text.getShowTextView();
        // Nine taps on the first sticker; the count goes up by one per tap until it reaches 8, so
        // taps 8 and 9 both leave 8.
        for (int i = 0; i < 9; i++) {
            grid.getView(0, null, pager).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(Math.min(i + 1, 8), shown.getStickerCount());
        }
        // The ninth tap is refused, and the max-sticker toast is shown.
        assertEquals(activity.getString(R.string.max_sticker_toast), ShadowToast.getTextOfLatestToast());
        // The text view still produces a result bitmap after the limit is reached.
        assertNotNull(text.getResultBitmap());
    }
}
