package com.miribex.styleinstamirror.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.miribex.styleinstamirror.R;
import com.miribex.styleinstamirror.share.ShareActivity;
import com.miribex.styleinstamirror.view.MirrorView;
import com.miribex.styleinstamirror.widget.MirrorTemplate3dBarView;
import com.miribex.styleinstamirror.widget.MirrorTemplateBarView;
import com.miribex.styleinstamirror.widget.scrollviewPager.StickerGridAdapter;
import com.miribex.styleinstamirror.widget.scrollviewPager.StickerPagerAdapter;
import com.miribex.styleinstamirror.widget.label.ISInstaTextView;
import com.miribex.styleinstamirror.widget.sticker.ISShowTextStickerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import androidx.viewpager.widget.ViewPager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MirrorActivityTest {

    /** Starts the editor on a real picked JPEG and waits until the picture is on the mirror. */
    private MirrorActivity start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File photo = new File(app.getCacheDir(), "picked.jpg");
        Bitmap bmp = Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(Color.GREEN);
        FileOutputStream out = new FileOutputStream(photo);
        bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        Intent intent = new Intent(app, MirrorActivity.class);
        intent.putExtra("SelectPicturePath2", Uri.fromFile(photo));
        ActivityController<MirrorActivity> controller = Robolectric.buildActivity(MirrorActivity.class, intent).setup();
        MirrorActivity activity = controller.get();
        MirrorView mirror = activity.findViewById(R.id.size);
        for (int i = 0; i < 300 && mirror.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.VISIBLE, mirror.getVisibility());
        return activity;
    }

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
        activity.findViewById(R.id.bottom_ratio).performClick();
        activity.findViewById(R.id.bottom_ratio_169).performClick();
        activity.findViewById(R.id.button_share).performClick();
        Intent next = null;
        for (int i = 0; i < 300 && next == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            next = shadowOf(activity).getNextStartedActivity();
        }
        assertNotNull("Share opened", next);
        assertEquals(ShareActivity.class.getName(), next.getComponent().getClassName());
        Uri saved = Uri.parse(next.getStringExtra("uri"));
        InputStream in = activity.getContentResolver().openInputStream(saved);
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(in, null, opts);
        in.close();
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
        StickerGridAdapter grid = (StickerGridAdapter) ((StickerPagerAdapter) pager.getAdapter()).getmAdapters().get(0);
        ISInstaTextView text = activity.findViewById(R.id.insta_text_view);
        ISShowTextStickerView shown = (ISShowTextStickerView) text.getShowTextView();
        for (int i = 0; i < 9; i++) {
            grid.getView(0, null, pager).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(Math.min(i + 1, 8), shown.getStickerCount());
        }
        assertEquals(activity.getString(R.string.max_sticker_toast), ShadowToast.getTextOfLatestToast());
    }
}
