/*
 * Exercises the mirror editor under Robolectric with native graphics, so bitmap drawing and JPEG
 * encoding and decoding really run. start() writes a green 120x90 JPEG to the cache folder, opens
 * MirrorActivity on its file URI and polls until the MirrorView turns visible; every test but the
 * failed-load one begins there. A bottom-bar button places its bar view in the toolbar container,
 * and the test drives that bar through its views, adapters or item listener. Saving goes through
 * the share button and is read back from the URI handed to ShareActivity, so the output size and
 * drawn content are checked on the real file.
 */
package com.miribex.styleinstamirror.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.miribex.lib.border.view.WBBorderViewProcess;
import com.miribex.styleinstamirror.R;
import com.miribex.styleinstamirror.manager.resource.mg.MirrorBorderManager;
import com.miribex.styleinstamirror.share.ShareActivity;
import com.miribex.styleinstamirror.view.MirrorView;
import com.miribex.styleinstamirror.widget.MirrorTemplate3dBarView;
import com.miribex.styleinstamirror.widget.MirrorTemplateBarView;
import com.miribex.styleinstamirror.widget.scrollviewPager.StickerGridAdapter;
import com.miribex.styleinstamirror.widget.scrollviewPager.StickerPagerAdapter;
import com.miribex.styleinstamirror.widget.label.ISInstaTextView;
import com.miribex.styleinstamirror.widget.sticker.ISShowTextStickerView;

import materialserver.MaterialServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.obvivex.instafilter.filter.gpu.GPUFilterType;
import org.obvivex.instafilter.resource.FilterRes;
import org.obvivex.sysresource.resource.WBImageRes;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProgressDialog;
import org.robolectric.shadows.ShadowToast;

import androidx.viewpager.widget.ViewPager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MirrorActivityTest {

    /** Starts the editor on a real picked JPEG and waits until the picture is on the mirror. */
    private MirrorActivity start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File photo = new File(app.getCacheDir(), "picked.jpg");
        // Solid green keeps the pixel checks simple: strong red or blue in a saved image must come
        // from the editor.
        Bitmap bmp = Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(Color.GREEN);
        FileOutputStream out = new FileOutputStream(photo);
        bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        Intent intent = new Intent(app, MirrorActivity.class);
        // The picture arrives as a Uri Parcelable under SelectPicturePath2, the same extra the
        // selector sends.
        intent.putExtra("SelectPicturePath2", Uri.fromFile(photo));
        ActivityController<MirrorActivity> controller = Robolectric.buildActivity(MirrorActivity.class, intent).setup();
        MirrorActivity activity = controller.get();
        MirrorView mirror = activity.findViewById(R.id.size);
        // The picture loads asynchronously and the view stays hidden until it is shown, so up to
        // 300 rounds of a 10 ms sleep and a looper idle are allowed, about three seconds.
        for (int i = 0; i < 300 && mirror.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.VISIBLE, mirror.getVisibility());
        return activity;
    }

    /**
     * Bars are direct children of the toolbar container. Returns the first child of the given
     * class, or null when no such bar is open, and a null result makes the caller fail with a
     * NullPointerException.
     */
    private static <T extends View> T child(MirrorActivity activity, Class<T> type) {
        ViewGroup toolbar = activity.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (type.isInstance(toolbar.getChildAt(i))) {
                return type.cast(toolbar.getChildAt(i));
            }
        }
        return null;
    }

    @Test
    public void templateBarsSetTheLayoutType() throws Exception {
        MirrorActivity activity = start();
        MirrorView mirror = activity.findViewById(R.id.size);
        // the 2D bar opens first; item 9 is "g2_1"
        child(activity, MirrorTemplateBarView.class).onItemClick(null, null, 9, 9);
        assertEquals(MirrorView.LayoutType.TOPBOTTOM, mirror.getLayoutType());
        // The 3D button puts the 3D template bar in the toolbar, where child() then finds it.
        activity.findViewById(R.id.bottom_template3d).performClick();
        // 3D item 1 is "3d_apple_r", item 19 "3d_heart2"
        child(activity, MirrorTemplate3dBarView.class).onItemClick(null, null, 1, 1);
        assertEquals(MirrorView.LayoutType.THREE_APPLE_R, mirror.getLayoutType());
        child(activity, MirrorTemplate3dBarView.class).onItemClick(null, null, 19, 19);
        assertEquals(MirrorView.LayoutType.THREE_HEART2, mirror.getLayoutType());
    }

    @Test
    public void saveWritesTheRatioSizedJpegAndOpensShare() throws Exception {
        MirrorActivity activity = start();
        // The 16:9 button belongs to the ratio bar, so the bar is opened first.
        activity.findViewById(R.id.bottom_ratio).performClick();
        activity.findViewById(R.id.bottom_ratio_169).performClick();
        ViewGroup.LayoutParams shown = activity.findViewById(R.id.size).getLayoutParams();
        // On screen the mirror takes a 16:9 shape, its height equal to width times 9/16 within one
        // pixel.
        assertEquals(shown.width * 9f / 16f, shown.height, 1f);
        activity.findViewById(R.id.button_share).performClick();
        Intent next = null;
        // Saving finishes later: each round sleeps 10 ms and moves the looper clock 100 ms so
        // delayed posts come due, for up to 300 rounds.
        for (int i = 0; i < 300 && next == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            next = shadowOf(activity).getNextStartedActivity();
        }
        assertNotNull("Share opened", next);
        assertEquals(ShareActivity.class.getName(), next.getComponent().getClassName());
        Uri saved = Uri.parse(next.getStringExtra("uri"));
        // Only the bounds are decoded, which is enough for the size and type checks.
        InputStream in = activity.getContentResolver().openInputStream(saved);
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(in, null, opts);
        in.close();
        // The output width comes from the stored quality, not the on-screen size. The height is
        // width times 9/16 plus 0.5, truncated: 1280 gives 720.5, so 720, and 612 gives 344.75, so
        // 344.
        int w = AppSettings.getOutputSize(activity);
        assertEquals(w, opts.outWidth);
        assertEquals((int) (w * 9f / 16f + 0.5f), opts.outHeight);
        assertTrue("image/jpeg".equals(opts.outMimeType));
    }

    @Test
    public void stickerBarAddsAtMostEightStickers() throws Exception {
        MirrorActivity activity = start();
        activity.findViewById(R.id.bottom_sticker).performClick();
        ViewPager pager = activity.findViewById(R.id.viewpager_1);
        // The adapter of the sticker pager's first page; getView(0) builds the first sticker's
        // cell, and clicking that cell adds the sticker.
        StickerGridAdapter grid = (StickerGridAdapter) ((StickerPagerAdapter) pager.getAdapter()).getmAdapters().get(0);
        ISInstaTextView text = activity.findViewById(R.id.insta_text_view);
        ISShowTextStickerView shown = (ISShowTextStickerView) text.getShowTextView();
        // Nine clicks on the same sticker: the count climbs to 8, and the ninth click leaves it at
        // 8 and shows the max_sticker_toast text.
        for (int i = 0; i < 9; i++) {
            grid.getView(0, null, pager).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(Math.min(i + 1, 8), shown.getStickerCount());
        }
        assertEquals(activity.getString(R.string.max_sticker_toast), ShadowToast.getTextOfLatestToast());
    }

    /** Taps item pos of a WBHorizontalListView. */
    private static void tap(View list, int pos) {
        ((ViewGroup) ((ViewGroup) list).getChildAt(0)).getChildAt(pos).performClick();
    }

    /**
     * Reads the tile's image matrix into the nine values indexed by Matrix.MSCALE_X, MTRANS_X and
     * the other index constants.
     */
    private static float[] matrix(ImageView tile) {
        float[] v = new float[9];
        tile.getImageMatrix().getValues(v);
        return v;
    }

    @Test
    public void moveBarMovesAndZoomsTheSourceTile() throws Exception {
        MirrorActivity activity = start();
        activity.findViewById(R.id.bottom_move).performClick();
        ImageView tile = activity.findViewById(R.id.img_effect);
        // The baseline is taken once, and every later check is relative to it.
        float[] v0 = matrix(tile);
        int[] tools = {R.id.tool_right, R.id.tool_down, R.id.tool_left, R.id.tool_up};
        // Each step is an expected offset from the baseline after that click, so the moves add up.
        // Right adds 10 to x, down adds 10 to y, left takes x back to 0 and up takes y back to 0,
        // so each move is 10 pixels.
        float[][] steps = {{10, 0}, {10, 10}, {0, 10}, {0, 0}};
        for (int i = 0; i < tools.length; i++) {
            activity.moveBarView.findViewById(tools[i]).performClick();
            float[] v = matrix(tile);
            assertEquals(v0[Matrix.MTRANS_X] + steps[i][0], v[Matrix.MTRANS_X], 0.01f);
            assertEquals(v0[Matrix.MTRANS_Y] + steps[i][1], v[Matrix.MTRANS_Y], 0.01f);
        }
        activity.moveBarView.findViewById(R.id.tool_zoom_in).performClick();
        // Zoom in scales by 1.1 from the baseline; zoom out then leaves 0.99 of it, which is 1.1
        // times 0.9.
        assertEquals(v0[Matrix.MSCALE_X] * 1.1f, matrix(tile)[Matrix.MSCALE_X], 0.001f);
        activity.moveBarView.findViewById(R.id.tool_zoom_out).performClick();
        assertEquals(v0[Matrix.MSCALE_X] * 0.99f, matrix(tile)[Matrix.MSCALE_X], 0.001f);
    }

    /** Saves through the share button and decodes the JPEG that Share is handed. */
    private static Bitmap save(MirrorActivity activity) throws Exception {
        // Same polling as the save test, but the whole JPEG is decoded rather than just its
        // bounds.
        activity.findViewById(R.id.button_share).performClick();
        Intent next = null;
        for (int i = 0; i < 300 && next == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            next = shadowOf(activity).getNextStartedActivity();
        }
        assertNotNull("Share opened", next);
        // try-with-resources closes the stream even when decoding throws.
        try (InputStream in = activity.getContentResolver().openInputStream(Uri.parse(next.getStringExtra("uri")))) {
            return BitmapFactory.decodeStream(in);
        }
    }

    /**
     * Samples every fourth pixel in each direction, about one in sixteen, and counts those with
     * red or blue above 60. The first save of the untouched green picture is expected to give 0.
     */
    private static int nonGreen(Bitmap b) {
        int n = 0;
        for (int y = 0; y < b.getHeight(); y += 4) {
            for (int x = 0; x < b.getWidth(); x += 4) {
                int p = b.getPixel(x, y);
                if (Color.red(p) > 60 || Color.blue(p) > 60) {
                    n++;
                }
            }
        }
        return n;
    }

    @Test
    public void textToolAddsATextThatIsSaved() throws Exception {
        MirrorActivity activity = start();
        assertEquals(0, nonGreen(save(activity)));
        // The label button adds one text sticker straight away, so the next save must contain
        // non-green pixels.
        activity.findViewById(R.id.bottom_label).performClick();
        ISInstaTextView text = activity.findViewById(R.id.insta_text_view);
        assertEquals(1, ((ISShowTextStickerView) text.getShowTextView()).getStickerCount());
        assertTrue(nonGreen(save(activity)) > 0);
    }

    @Test
    public void borderBarSetsBundledAndDownloadedBorders() throws Exception {
        MirrorActivity activity = start();
        MirrorView mirror = activity.findViewById(R.id.size);
        WBBorderViewProcess frame = mirror.findViewById(R.id.frame_fv);
        // The top-left pixel of a 200-wide render is the sample; each border choice must change
        // it.
        int plain = mirror.getOutputImage(200).getPixel(0, 0);
        activity.findViewById(R.id.bottom_border).performClick();
        View borders = activity.borderBarView.findViewById(R.id.horizontalListView22);
        // Position 1 is a bundled border, so it applies without any download and gives the frame a
        // bitmap.
        tap(borders, 1);
        assertNotNull(frame.getBitmap());
        int bundled = mirror.getOutputImage(200).getPixel(0, 0);
        assertTrue(bundled != plain);

        // A local MaterialServer on its default port serves the downloadable border; finally stops
        // it even when the wait fails.
        MaterialServer server = new MaterialServer();
        server.start(MaterialServer.DEFAULT_PORT);
        try {
            // Item 20's resource is read here to watch for its local copy, and tapping position 20
            // starts the download.
            WBImageRes online = (WBImageRes) new MirrorBorderManager(activity).getRes(20);
            tap(borders, 20);
            // Polls for up to about three seconds until the file exists locally.
            for (int i = 0; i < 300 && !online.isImageResInLocal(activity); i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertTrue("downloaded", online.isImageResInLocal(activity));
        } finally {
            server.stop();
        }
        // Once the file is local and the server has stopped, a second tap selects and applies the
        // border. The corner pixel must then differ from both earlier samples.
        tap(borders, 20);
        assertEquals(20, activity.borderBarView.getSelectPos());
        int downloaded = mirror.getOutputImage(200).getPixel(0, 0);
        assertTrue(downloaded != plain && downloaded != bundled);
    }

    @Test
    public void filterBarSetsTheChosenFilterOnTheMirror() throws Exception {
        MirrorActivity activity = start();
        activity.findViewById(R.id.bottom_filter).performClick();
        ViewGroup selector = activity.filterBarView.findViewById(R.id.filter_bar_selector);
        // The selector's first child is the horizontal list, and position 3 of it is expected to
        // set RISE.
        tap(selector.getChildAt(0), 3);
        // currentFilterRes is private, so reflection reads the filter the mirror now holds.
        Field f = MirrorView.class.getDeclaredField("currentFilterRes");
        f.setAccessible(true);
        MirrorView mirror = activity.findViewById(R.id.size);
        assertEquals(GPUFilterType.RISE, ((FilterRes) f.get(mirror)).getFilterType());
        // closed and opened again, the bar starts on the chosen filter
        activity.findViewById(R.id.bottom_filter).performClick();
        // The first click closes the bar and the second builds it again; the new bar must start on
        // position 3.
        activity.findViewById(R.id.bottom_filter).performClick();
        assertEquals(3, activity.filterBarView.getSelectPos());
    }

    @Test
    public void filterBarClosedWithItsXLeavesTheEditorForTheExitDialog() throws Exception {
        MirrorActivity activity = start();
        activity.findViewById(R.id.bottom_filter).performClick();
        // The bar's own X button closes it: the toolbar empties and the filter button loses its
        // selected state.
        activity.filterBarView.findViewById(R.id.filter_bar_close).performClick();
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.toolbar)).getChildCount());
        assertFalse(activity.findViewById(R.id.bottom_filter).isSelected());
        // With no bar open, back shows the exit confirmation dialog.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void aPickedFileThatIsNoPictureEndsTheLoadWithAMessage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A .jpg name on plain text bytes, so only decoding can tell it is not a picture.
        File text = new File(app.getCacheDir(), "notes.jpg");
        FileOutputStream out = new FileOutputStream(text);
        out.write("just some text".getBytes("UTF-8"));
        out.close();
        Intent intent = new Intent(app, MirrorActivity.class);
        intent.putExtra("SelectPicturePath2", Uri.fromFile(text));
        // setup() starts the load, and the loop then polls for up to about three seconds for the
        // first toast.
        MirrorActivity activity = Robolectric.buildActivity(MirrorActivity.class, intent).setup().get();
        for (int i = 0; i < 300 && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The failed load shows the util_load_failed text and leaves the progress dialog
        // dismissed.
        assertEquals(app.getString(R.string.util_load_failed), ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowProgressDialog.getLatestDialog().isShowing());
    }
}
