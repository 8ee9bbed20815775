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

    private ActivityController<CollageActivity> controller;
    private CollageActivity activity;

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

    static void settle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Before
    public void start() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        ArrayList<Uri> uris = new ArrayList<>();
        uris.add(photo(ctx, "a.png", 300, 200, Color.RED));
        uris.add(photo(ctx, "b.png", 200, 300, Color.YELLOW));
        Intent intent = new Intent(ctx, CollageActivity.class).putParcelableArrayListExtra("uris", uris);
        controller = Robolectric.buildActivity(CollageActivity.class, intent).setup();
        activity = controller.get();
        waitFor(() -> activity.findViewById(R.id.templateTopBar).getVisibility() == View.VISIBLE);
    }

    @After
    public void stop() {
        controller.pause().stop().destroy();
    }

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
        assertTrue(b.leftMargin >= a.leftMargin + a.width);
    }

    private void click(int id) throws InterruptedException {
        activity.findViewById(id).performClick();
        settle();
    }

    private View item(RecyclerView rv, int pos) {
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
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        item(list, 1).performClick();
        waitFor(() -> lp(cells()[1]).topMargin > 0);
        LibMaskImageViewTouch[] cells = cells();
        assertTrue(lp(cells[1]).topMargin >= lp(cells[0]).topMargin + lp(cells[0]).height);
        assertEquals(1, CollageUtil.getInstance(activity).getLastPosition(2));
    }

    /** A 16:9 canvas is wider than high. */
    @Test
    public void ratioReshapesTheCanvas() throws Exception {
        click(R.id.ly_common);
        RecyclerView list = activity.findViewById(R.id.scale_list);
        waitFor(() -> list.getAdapter() != null);
        item(list, 9).performClick();
        settle();
        View canvas = activity.findViewById(R.id.template_container);
        float ratio = (float) lp(canvas).width / lp(canvas).height;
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
        java.lang.reflect.Field f = LibMaskImageViewTouch.class.getDeclaredField("mUsingShadow");
        f.setAccessible(true);
        for (LibMaskImageViewTouch c : cells()) {
            assertTrue((Boolean) f.get(c));
        }
    }

    private void tapCell(int index) throws InterruptedException {
        LibMaskImageViewTouch cell = cells()[index];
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
        assertEquals(Color.RED, src.getPixel(w / 4, h / 2));
        click(R.id.item_mirror);
        assertEquals(Color.BLUE, cells()[0].getSrcBitmap().getPixel(w / 4, h / 2));
        click(R.id.item_updown);
        assertEquals(Color.BLUE, cells()[0].getSrcBitmap().getPixel(w / 4, h / 2));
        click(R.id.item_rotate_right);
        assertEquals(h, cells()[0].getSrcBitmap().getWidth());
        assertEquals(w, cells()[0].getSrcBitmap().getHeight());
        click(R.id.item_delete);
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
        assertEquals(18, started.getIntExtra("add_size", 0));
        ArrayList<Uri> more = new ArrayList<>();
        more.add(photo(activity, "c.png", 120, 120, Color.GREEN));
        shadow.receiveResult(started, android.app.Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("uris", more));
        waitFor(() -> cells().length == 3);
        assertEquals(3, cells().length);
    }

    /** Save renders the collage, stores it and opens the share screen with its uri. */
    @Test
    public void saveAndShare() throws Exception {
        click(R.id.collage_top_share);
        ShadowActivity shadow = shadowOf(activity);
        waitFor(() -> shadow.peekNextStartedActivity() != null);
        Intent share = shadow.getNextStartedActivity();
        assertEquals(CollageActivity.SHARE_ACTIVITY, share.getComponent().getClassName());
        assertTrue(share.getStringExtra("uri").startsWith("content://"));
    }
}
