/*
 * Hosts ViewStickerBarView and an ISShowTextStickerView in one plain activity. It checks that the
 * bar lists two bundled groups, each with a tab icon. It then taps the first sticker of the first
 * group and checks that the listener's loaded bitmap was added to the show view with the expected
 * colour. tabIcon reads a tab's picture by creating and binding a view holder by hand, without any
 * layout pass.
 */
package com.miribex.styleinstamirror.widget.sticker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.miribex.styleinstamirror.R;
import com.miribex.styleinstamirror.widget.scrollviewPager.GroupRes;
import com.miribex.styleinstamirror.widget.scrollviewPager.StickerGridAdapter;
import com.miribex.styleinstamirror.widget.scrollviewPager.StickerPagerAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.obvivex.instasticker.drawonview.StickerCanvasView;
import org.obvivex.sysresource.resource.WBImageRes;
import org.obvivex.sysresource.resource.WBRes;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The bar shows the bundled groups (one tab with its icon each) and a tapped sticker goes onto the image.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ViewStickerBarViewTest {

    @Test
    public void tappedStickerIsAddedToTheImage() {
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ViewStickerBarView bar = new ViewStickerBarView(activity);
        // The show view gets a StickerCanvasView before any sticker is added, because
        // addStickerFromBitmap is later called on it.
        final ISShowTextStickerView showView = new ISShowTextStickerView(activity, null);
        showView.setStickerCanvasView(new StickerCanvasView(activity));
        FrameLayout root = new FrameLayout(activity);
        // The show view is 600 x 600 and the bar is 600 x 400, stacked in one FrameLayout as the
        // activity's content.
        root.addView(showView, 600, 600);
        root.addView(bar, 600, 400);
        activity.setContentView(root);

        // A one-element array lets the anonymous listener hand the loaded bitmap back to the test.
        final Bitmap[] added = new Bitmap[1];
        bar.setOnStickerItemClickListener(new ViewStickerBarView.OnStickerActionListener() {
            @Override
            public void onStickersClose() {
            }

            @Override
            public void onStickersMoreClick() {
            }

            @Override
            public void onStickerClick(WBRes res, int index) {
                ((WBImageRes) res).getImageBitmap(activity, new WBImageRes.OnResImageLoadListener() {
                    @Override
                    public void onImageLoadFinish(Bitmap bitmap) {
                        added[0] = bitmap;
                        showView.addStickerFromBitmap(bitmap);
                    }

                    @Override
                    public void onImageLoadFaile() {
                    }
                });
            }

            @Override
            public void onGroupSelected(GroupRes groupRes, int index) {
            }
        });

        RecyclerView tabs = bar.findViewById(R.id.recyclerview_1);
        assertEquals(2, tabs.getAdapter().getItemCount());
        for (int i = 0; i < 2; i++) {
            assertNotNull(tabIcon(tabs, i));
        }
        StickerPagerAdapter pager = (StickerPagerAdapter) ((ViewPager) bar.findViewById(R.id.viewpager_1)).getAdapter();
        // first group "marks": 3 stickers on one page; its first is the orange diamond
        StickerGridAdapter grid = (StickerGridAdapter) pager.getmAdapters().get(0);
        assertEquals(3, grid.getCount());
        // The assertions that follow run right after performClick, so the click, the image load
        // and addStickerFromBitmap must all complete synchronously.
        grid.getView(0, null, root).performClick();

        assertEquals(1, showView.getStickerCount());
        // Alpha is forced to full, so the centre pixel at 32,32 is compared only on RGB against
        // orange 255,140,0.
        assertEquals(Color.rgb(255, 140, 0), added[0].getPixel(32, 32) | 0xff000000);
    }

    /** The picture a group's tab shows, as the bar binds it. */
    static Bitmap tabIcon(RecyclerView tabs, int position) {
        RecyclerView.Adapter adapter = tabs.getAdapter();
        // The view type is asked for the same position, so the holder matches the layout the
        // adapter would choose.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(tabs, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        // The cast expects the tab's item view to be an ImageView whose drawable is a
        // BitmapDrawable.
        return ((BitmapDrawable) ((ImageView) holder.itemView).getDrawable()).getBitmap();
    }
}
