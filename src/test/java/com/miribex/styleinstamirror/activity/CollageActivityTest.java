/*
 * Drives CollageActivity through its editing tools with native graphics. Each test starts from two
 * generated photos passed in the uris extra, then waits until the template bar shows. The material
 * manager singletons are cleared by reflection before every start, so state from an earlier test
 * cannot carry over. The helpers poll the main looper with short real sleeps between rounds,
 * because results can need both simulated looper time and real time to appear. Tests then read
 * layout params, bitmaps and recorded intents to check what each tool did.
 */
package com.miribex.styleinstamirror.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bramerel.suit.collage.collage.LibCollageView;
import com.bramerel.suit.collage.util.CollageUtil;
import com.bramerel.suit.collage.collage.LibMaskImageViewTouch;
import com.miribex.styleinstamirror.R;
import com.miribex.styleinstamirror.share.ShareActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CollageActivityTest {

    /**
     * One controller per test, built in start() and torn down in stop().
     */
    private ActivityController<CollageActivity> controller;
    private CollageActivity activity;

    /**
     * Writes a w x h PNG filled with color, paints its right half blue and returns its file uri;
     * for example, 300x200 red reads red for x below 150 and blue from x = 150.
     */
    static Uri photo(Context ctx, String name, int w, int h, int color) throws Exception {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        c.drawColor(color);
        // the right half blue, so that a mirror shows
        android.graphics.Paint p = new android.graphics.Paint();
        p.setColor(Color.BLUE);
        c.drawRect(w / 2f, 0, w, h, p);
        File f = new File(ctx.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(f);
    }

    /**
     * Ten rounds of 50 ms simulated looper time and a 20 ms real sleep, 500 ms and about 200 ms in
     * total, whether or not anything is pending.
     */
    static void settle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }

    /**
     * Polls for at most 250 rounds, 12.5 s simulated and about 5 s real, and returns without
     * failing if the condition never holds, so callers assert afterwards; the final idle runs
     * whatever the last round posted.
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The material managers are process singletons: each test starts as a fresh process would. */
    static void resetMaterialManagers(Context ctx) throws Exception {
        // Only these three classes are reset: each is scanned for static fields of its own type,
        // and every such field is set to null.
        for (Class<?> c : new Class<?>[]{com.bramerel.suit.collage.widget.frame.CollageOnlineFrameManager.class,
                com.bramerel.suit.collage.widget.groupbg.CollageOnlineBgManager.class,
                com.bramerel.suit.collage.widget.sticker_online.CollageStickersManager.class}) {
            for (java.lang.reflect.Field f : c.getDeclaredFields()) {
                if (java.lang.reflect.Modifier.isStatic(f.getModifiers()) && f.getType() == c) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
        // Runs after the fields are nulled, so whatever it configures applies to fresh state.
        CollageActivity.configureOnlineMaterials(ctx);
    }

    @Before
    public void start() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        // Must come before the activity is built, so the activity sees the reset managers.
        resetMaterialManagers(ctx);
        ArrayList<Uri> uris = new ArrayList<>();
        // One landscape and one portrait photo, so templates and ratios have differing aspects to
        // fit.
        uris.add(photo(ctx, "a.png", 300, 200, Color.RED));
        uris.add(photo(ctx, "b.png", 200, 300, Color.YELLOW));
        Intent intent = new Intent(ctx, CollageActivity.class).putParcelableArrayListExtra("uris", uris);
        controller = Robolectric.buildActivity(CollageActivity.class, intent).setup();
        activity = controller.get();
        // The wait on templateTopBar's visibility gates every test on the activity reaching its
        // editing state.
        waitFor(() -> activity.findViewById(R.id.templateTopBar).getVisibility() == View.VISIBLE);
    }

    @After
    public void stop() {
        // Destroys the activity after every test, so the next test gets a fresh instance.
        controller.pause().stop().destroy();
    }

    /**
     * Cells are the container's VISIBLE children in child order, each cast to
     * LibMaskImageViewTouch; a child of another type fails the cast.
     */
    private LibMaskImageViewTouch[] cells() {
        ViewGroup container = activity.findViewById(R.id.imgvwlayout);
        ArrayList<LibMaskImageViewTouch> list = new ArrayList<>();
        for (int i = 0; i < container.getChildCount(); i++) {
            LibMaskImageViewTouch c = (LibMaskImageViewTouch) container.getChildAt(i);
            if (c.getVisibility() == View.VISIBLE) {
                list.add(c);
            }
        }
        return list.toArray(new LibMaskImageViewTouch[0]);
    }

    /** The two photos are laid out side by side by the first two-photo template. */
    @Test
    public void templateLaysOutBothPhotos() {
        LibMaskImageViewTouch[] cells = cells();
        assertEquals(2, cells.length);
        assertTrue(cells[0].getSrcBitmap() != null && cells[1].getSrcBitmap() != null);
        ViewGroup.MarginLayoutParams a = (ViewGroup.MarginLayoutParams) cells[0].getLayoutParams();
        ViewGroup.MarginLayoutParams b = (ViewGroup.MarginLayoutParams) cells[1].getLayoutParams();
        // Side by side means the second cell starts at or right of the first cell's right edge,
        // its leftMargin plus its width.
        assertTrue(b.leftMargin >= a.leftMargin + a.width);
    }

    private void click(int id) throws InterruptedException {
        activity.findViewById(id).performClick();
        settle();
    }

    private View item(RecyclerView rv, int pos) {
        // A RecyclerView that has not been laid out has no children; measuring and laying it out
        // at 1080x400 binds items for that area, and getChildAt still returns null if pos lies
        // beyond them.
        if (rv.getChildCount() <= pos) {
            rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
            rv.layout(0, 0, 1080, 400);
        }
        return rv.getChildAt(pos);
    }

    private static ViewGroup.MarginLayoutParams lp(View v) {
        return (ViewGroup.MarginLayoutParams) v.getLayoutParams();
    }

    /** Picking the second template stacks the photos and is remembered for two photos. */
    @Test
    public void templateChangeRelaysAndIsRemembered() throws Exception {
        click(R.id.ly_template);
        RecyclerView list = activity.findViewById(R.id.template_list);
        // Waits until the template list offers its two entries for two photos.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        item(list, 1).performClick();
        // The new template counts as applied once the second cell has moved down from the top.
        waitFor(() -> lp(cells()[1]).topMargin > 0);
        LibMaskImageViewTouch[] cells = cells();
        // Stacked means cell 1 begins at or below cell 0's bottom edge, its topMargin plus its
        // height.
        assertTrue(lp(cells[1]).topMargin >= lp(cells[0]).topMargin + lp(cells[0]).height);
        // The chosen index 1 is stored as the last template, looked up by the photo count of 2.
        assertEquals(1, CollageUtil.getInstance(activity).getLastPosition(2));
    }

    /** A 16:9 canvas is wider than high. */
    @Test
    public void ratioReshapesTheCanvas() throws Exception {
        click(R.id.ly_common);
        RecyclerView list = activity.findViewById(R.id.scale_list);
        waitFor(() -> list.getAdapter() != null);
        // Index 9 is the item whose ratio is checked as 16:9 below; the same index must be stored
        // as the last canvas ratio.
        item(list, 9).performClick();
        settle();
        View canvas = activity.findViewById(R.id.template_container);
        float ratio = (float) lp(canvas).width / lp(canvas).height;
        // The 0.05 tolerance allows for integer pixel sizes around 16/9, about 1.778.
        assertEquals(16f / 9f, ratio, 0.05f);
        assertEquals(9, CollageUtil.getInstance(activity).getLastCanvasRatioIndex());
    }

    /** More outer spacing moves the first cell in from the canvas edge. */
    @Test
    public void adjustOuterSpacing() throws Exception {
        click(R.id.ly_adjust);
        android.widget.SeekBar outer = activity.findViewById(R.id.seekBarouter);
        // a touch on the bar arms it, as a finger does
        outer.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
        // Progress 0 gives a baseline margin; moving to 60 must then push cell 0 further from the
        // left edge.
        outer.setProgress(0);
        settle();
        int before = lp(cells()[0]).leftMargin;
        outer.setProgress(60);
        settle();
        assertTrue(lp(cells()[0]).leftMargin > before);
    }

    /** The shadow box turns the cells' shadow on. */
    @Test
    public void shadowCheckbox() throws Exception {
        click(R.id.btn_shadow);
        // The shadow state is a private field of the cell, so it is read by reflection; a renamed
        // field makes getDeclaredField throw NoSuchFieldException.
        java.lang.reflect.Field f = LibMaskImageViewTouch.class.getDeclaredField("mUsingShadow");
        f.setAccessible(true);
        for (LibMaskImageViewTouch c : cells()) {
            assertTrue((Boolean) f.get(c));
        }
    }

    private void tapCell(int index) throws InterruptedException {
        LibMaskImageViewTouch cell = cells()[index];
        // Calls the cell's mask listener directly, a click and then a touch-up on that index,
        // instead of synthesizing touch events.
        cell.mClickListener.onMaskClick(index);
        cell.mClickListener.onMaskTouchUp(index);
        settle();
    }

    /** Mirror swaps the tapped photo's halves, flip keeps them, rotate turns it a quarter, delete leaves one. */
    @Test
    public void photoEditorMirrorFlipRotateDelete() throws Exception {
        tapCell(0);
        Bitmap src = cells()[0].getSrcBitmap();
        int w = src.getWidth(), h = src.getHeight();
        // The point at a quarter of the width and half the height lies in the red left part of the
        // first photo.
        assertEquals(Color.RED, src.getPixel(w / 4, h / 2));
        click(R.id.item_mirror);
        // Mirroring swaps left and right, so the same point now reads blue.
        assertEquals(Color.BLUE, cells()[0].getSrcBitmap().getPixel(w / 4, h / 2));
        click(R.id.item_updown);
        // An up-down flip keeps each column's colour, so the point stays blue.
        assertEquals(Color.BLUE, cells()[0].getSrcBitmap().getPixel(w / 4, h / 2));
        click(R.id.item_rotate_right);
        // A quarter turn swaps width and height.
        assertEquals(h, cells()[0].getSrcBitmap().getWidth());
        assertEquals(w, cells()[0].getSrcBitmap().getHeight());
        click(R.id.item_delete);
        // The removal shows only after relayout, hence the wait before counting.
        waitFor(() -> cells().length == 1);
        assertEquals(1, cells().length);
    }

    /** Add opens the add-photo picker for the rest of the 20; its result brings a third cell. */
    @Test
    public void addPhotos() throws Exception {
        click(R.id.ly_add);
        ShadowActivity shadow = shadowOf(activity);
        Intent started = shadow.getNextStartedActivityForResult().intent;
        assertEquals("com.bramerel.suit.collage.activity.CollageAddPhotoSelector", started.getComponent().getClassName());
        // 20 minus the two photos already in the collage leaves 18 that may still be added.
        assertEquals(18, started.getIntExtra("add_size", 0));
        ArrayList<Uri> more = new ArrayList<>();
        more.add(photo(activity, "c.png", 120, 120, Color.GREEN));
        // Returns the picker's result with one more photo in the same uris extra the activity was
        // started with.
        shadow.receiveResult(started, android.app.Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("uris", more));
        waitFor(() -> cells().length == 3);
        assertEquals(3, cells().length);
    }

    /** Save renders the collage, stores it and opens the share screen with its uri. */
    @Test
    public void saveAndShare() throws Exception {
        click(R.id.collage_top_share);
        ShadowActivity shadow = shadowOf(activity);
        // peek leaves the intent queued, so the get on the next line still finds it.
        waitFor(() -> shadow.peekNextStartedActivity() != null);
        Intent share = shadow.getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        // The saved image is handed over as a content uri string, not as a file path.
        assertTrue(share.getStringExtra("uri").startsWith("content://"));
    }

    private LibCollageView collage() {
        return activity.findViewById(R.id.templateView);
    }

    /** Dragging the divider handle of the tapped cell widens it and narrows its neighbour. */
    @Test
    public void dividerDrag() throws Exception {
        tapCell(0);
        ViewGroup handles = activity.findViewById(R.id.touchimglayout);
        // Tapping cell 0 shows exactly one divider handle for the two-cell layout.
        assertEquals(1, handles.getChildCount());
        int w0 = lp(cells()[0]).width, w1 = lp(cells()[1]).width;
        // The down event on the handle view selects it; the following down, move and up on the
        // handles layer drag it 40 px to the right, from x = 100 to x = 140.
        handles.getChildAt(0).dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 10, 10, 0));
        handles.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 100, 100, 0));
        handles.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 10, android.view.MotionEvent.ACTION_MOVE, 140, 100, 0));
        handles.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 20, android.view.MotionEvent.ACTION_UP, 140, 100, 0));
        settle();
        assertTrue(lp(cells()[0]).width > w0);
        assertTrue(lp(cells()[1]).width < w1);
    }

    /** A long press on one photo and a release over the other swaps them. */
    @Test
    public void swapByLongPressAndDrop() throws Exception {
        // Copied so the order from before the swap survives; the identity checks below compare the
        // same Bitmap objects.
        java.util.List<Bitmap> before = new ArrayList<>(collage().getBitmapList());
        LibMaskImageViewTouch a = cells()[0], b = cells()[1];
        float ax = a.getWidth() / 2f, ay = a.getHeight() / 2f;
        collage().dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, a.getLeft() + ax, a.getTop() + ay, 0));
        // The press is held for 800 ms of looper time before any move, so it counts as a long
        // press.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(800));
        // Coordinates are in the collage's own space: a cell's left and top plus half its size
        // give its centre.
        float bx = b.getLeft() + b.getWidth() / 2f, by = b.getTop() + b.getHeight() / 2f;
        collage().dispatchTouchEvent(android.view.MotionEvent.obtain(0, 900, android.view.MotionEvent.ACTION_MOVE, bx, by, 0));
        collage().dispatchTouchEvent(android.view.MotionEvent.obtain(0, 1000, android.view.MotionEvent.ACTION_UP, bx, by, 0));
        settle();
        // Reference equality: the list must now hold the second photo's bitmap first and the first
        // photo's second.
        assertTrue(collage().getBitmapList().get(0) == before.get(1));
        assertTrue(collage().getBitmapList().get(1) == before.get(0));
    }

    private void clickBgItem(RecyclerView rv, int pos) {
        View item = item(rv, pos);
        // Items show their icon under one of two ids, depending on the item layout; the click goes
        // to whichever one exists.
        View icon = item.findViewById(R.id.iv_four_icon);
        if (icon == null) {
            icon = item.findViewById(R.id.iv_square_icon);
        }
        icon.performClick();
    }

    private android.graphics.drawable.Drawable background() {
        android.widget.ImageView bg = activity.findViewById(R.id.img_bg);
        // Takes the image drawable if one is set, else the view background, since a background may
        // land in either place.
        return bg.getDrawable() != null ? bg.getDrawable() : bg.getBackground();
    }

    /** Blur, a colour, a gradient and a bundled image each become the collage background. */
    @Test
    public void backgroundBlurColourGradientImage() throws Exception {
        click(R.id.ly_bg);
        RecyclerView groups = activity.findViewById(R.id.ry_group);
        RecyclerView content = activity.findViewById(R.id.ry_content);
        // Waits for at least 8 groups, so the indices 0, 4, 5 and 6 used below exist.
        waitFor(() -> groups.getAdapter() != null && groups.getAdapter().getItemCount() >= 8);
        clickBgItem(groups, 0);
        settle();
        assertTrue(background() instanceof android.graphics.drawable.BitmapDrawable);
        // Groups 4, 5 and 6 each open a content list; the first item of each gives a colour, a
        // gradient and an image in turn.
        clickBgItem(groups, 4);
        settle();
        clickBgItem(content, 0);
        settle();
        // The first item of group 4 must be exactly the collage_bg_fresh1 colour.
        assertEquals(activity.getResources().getColor(R.color.collage_bg_fresh1),
                ((android.graphics.drawable.ColorDrawable) background()).getColor());
        clickBgItem(groups, 5);
        settle();
        clickBgItem(content, 0);
        settle();
        assertTrue(background() instanceof android.graphics.drawable.GradientDrawable);
        clickBgItem(groups, 6);
        settle();
        clickBgItem(content, 0);
        settle();
        assertTrue(background() instanceof android.graphics.drawable.BitmapDrawable);
    }

    /** After a colour is picked, the slider turns the background's hue. */
    @Test
    public void hueSliderTurnsAColourBackground() throws Exception {
        click(R.id.ly_bg);
        RecyclerView groups = activity.findViewById(R.id.ry_group);
        RecyclerView content = activity.findViewById(R.id.ry_content);
        waitFor(() -> groups.getAdapter() != null && groups.getAdapter().getItemCount() >= 8);
        clickBgItem(groups, 4);
        settle();
        clickBgItem(content, 0);
        // A colour background is set first, so the slider has a colour to act on.
        settle();
        ((android.widget.SeekBar) activity.findViewById(R.id.seekBar)).setProgress(75);
        settle();
        // The hue change shows as a colour filter on the drawable rather than as a new drawable
        // colour.
        assertTrue(background().getColorFilter() != null);
    }

    /** The radial gradient (gradient15) runs from its first colour in the middle to its second at the edge. */
    @Test
    public void radialGradientSpansItsBounds() {
        // Built directly, without the activity, so only the drawable the resource produces is
        // checked.
        com.bramerel.suit.collage.widget.groupbg.CollageGradientRes res = new com.bramerel.suit.collage.widget.groupbg.CollageGradientRes();
        res.setColors(new int[]{Color.RED, Color.BLUE});
        res.setGraType(android.graphics.drawable.GradientDrawable.RADIAL_GRADIENT);
        android.graphics.drawable.Drawable d = res.getGradientDrawable();
        // Bounds of 100x60 put the centre at (50, 30).
        d.setBounds(0, 0, 100, 60);
        Bitmap b = Bitmap.createBitmap(100, 60, Bitmap.Config.ARGB_8888);
        d.draw(new Canvas(b));
        assertTrue(Color.red(b.getPixel(50, 30)) > 200);
        // The centre must be strongly red and the corner exactly the second colour.
        assertEquals(Color.BLUE, b.getPixel(0, 0));
    }

    /** A bundled frame is put on the collage and drawn into the export. */
    @Test
    public void localFrame() throws Exception {
        click(R.id.ly_frame);
        RecyclerView pages = activity.findViewById(R.id.ry_content);
        waitFor(() -> pages.getAdapter() != null && pages.getAdapter().getItemCount() > 0);
        // Each page item holds its own RecyclerView of frames under the id ry.
        RecyclerView frames = item(pages, 0).findViewById(R.id.ry);
        // The first page is expected to offer two bundled frames.
        waitFor(() -> frames.getAdapter() != null && frames.getAdapter().getItemCount() == 2);
        item(frames, 0).performClick();
        settle();
        com.bramerel.suit.collage.widget.frame.CollageFramesViewProcess fv = activity.findViewById(R.id.frame_fv);
        assertEquals("f_blue", fv.getCurrentRes().getName());
        // Besides naming f_blue as the current frame, the iv_contract view must turn VISIBLE.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_contract).getVisibility());
        assertTrue(fv.getBitmap() != null);
    }

    /** A filter from the bar is applied to every photo. */
    @Test
    public void filterAllPhotos() throws Exception {
        click(R.id.ly_filter);
        RecyclerView filters = activity.findViewById(R.id.filters_content);
        waitFor(() -> filters.getAdapter() != null && filters.getAdapter().getItemCount() > 1);
        // The click goes to content_img when the item has one, else to the item itself.
        View it = item(filters, 1);
        (it.findViewById(R.id.content_img) != null ? it.findViewById(R.id.content_img) : it).performClick();
        // A filtered cell's source bitmap is a new object, no longer the one held in the collage's
        // bitmap list.
        waitFor(() -> cells()[1].getSrcBitmap() != collage().getBitmapList().get(1));
        // Both cells must differ, not only cell 1 that was awaited, to show the filter reached
        // every photo.
        for (int i = 0; i < 2; i++) {
            assertTrue(cells()[i].getSrcBitmap() != collage().getBitmapList().get(i));
        }
    }

    /** A bundled sticker from the bar lands on the collage. */
    @Test
    public void sticker() throws Exception {
        click(R.id.ly_sticker);
        androidx.viewpager.widget.ViewPager pager = activity.findViewById(R.id.viewpager_1);
        waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > 0);
        // A pager that has not been laid out has no page views; one 1080x600 pass creates them.
        if (pager.getChildCount() == 0) {
            pager.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
            pager.layout(0, 0, 1080, 600);
        }
        // The first page must be a RecyclerView grid of stickers; any other view type fails the
        // cast.
        RecyclerView grid = (RecyclerView) pager.getChildAt(0);
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() > 0);
        item(grid, 0).findViewById(R.id.img_main).performClick();
        waitFor(() -> collage().getStickerCount() == 1);
        assertEquals(1, collage().getStickerCount());
    }

    /** Text opens the editor with a text on the collage. */
    @Test
    public void text() throws Exception {
        click(R.id.ly_label);
        org.obvivex.instatextview.textview.InstaTextView text = activity.findViewById(R.id.instaTextView);
        // Clicking the label tool leaves the text view in its editing state.
        assertTrue(text.isEditing());
        // Back ends editing and reports it handled the key; afterwards the text sits on the
        // collage and is counted as a sticker.
        assertTrue(text.handleBackKey());
        assertTrue(collage().getStickerCount() >= 1);
    }
}
