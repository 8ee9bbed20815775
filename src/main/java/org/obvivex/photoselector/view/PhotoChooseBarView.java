/*
 * Keeps a list of picked items and a row of cells inside a horizontal scroll view, always in step:
 * a cell and its item are appended together and removed at the same index. Each cell's delete
 * button removes that cell and tells the listener. confirmChoose hands the listener the uris and a
 * copy of the items, and dispose drops the listener before clearing, so that clearing reports
 * nothing.
 */
package org.obvivex.photoselector.view;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.obvivex.photoselector.R;
import org.obvivex.photoselector.service.ImageMediaItem;

/**
 * The multi picker's strip of picked photos, in picking order, each with a delete button. It holds
 * at most max items; the same photo may be picked more than once.
 */
public class PhotoChooseBarView extends FrameLayout {

    public interface ChooseBarListener {
        /**
         * Called once for each removal, whether it comes from a delete button or from removeAll.
         */
        void ItemDelete(ImageMediaItem mediaItem);

        void choosedClick(List<Uri> uriList, List<ImageMediaItem> items);
    }

    /**
     * Lowering it does not trim photos already held; it only refuses later adds.
     */
    private int max = 9;
    private final List<ImageMediaItem> items = new ArrayList<>();
    private ChooseBarListener listener;
    private final HorizontalScrollView scrollView;
    private final LinearLayout strip;

    public PhotoChooseBarView(Context context) {
        this(context, null);
    }

    public PhotoChooseBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scrollView = new HorizontalScrollView(context);
        scrollView.setHorizontalScrollBarEnabled(false);
        strip = new LinearLayout(context);
        strip.setOrientation(LinearLayout.HORIZONTAL);
        scrollView.addView(strip, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        addView(scrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setMax(int max) {
        this.max = max;
    }

    public void setOnChooseClickListener(ChooseBarListener listener) {
        this.listener = listener;
    }

    /**
     * Appends the photo to the strip; refused (false) once max photos are held.
     */
    public boolean addMediaItem(final ImageMediaItem item) {
        // With max 9 and 9 photos held, the tenth add returns false and nothing changes.
        if (items.size() >= max) {
            return false;
        }
        items.add(item);
        final View cell = LayoutInflater.from(getContext()).inflate(R.layout.picker_choose_item, strip, false);
        ImageView image = (ImageView) cell.findViewById(R.id.picker_choose_image);
        Glide.with(getContext()).load(item.getImageSource())
                .apply(new RequestOptions().centerCrop()).into(image);
        // The listener holds the cell, not an index, so it still finds the right item after
        // earlier cells are removed.
        cell.findViewById(R.id.picker_choose_delete).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                removeCell(cell);
            }
        });
        strip.addView(cell);
        // Posted so the scroll runs after the new cell is laid out and the strip has grown.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.fullScroll(View.FOCUS_RIGHT);
            }
        });
        return true;
    }

    private void removeCell(View cell) {
        int index = strip.indexOfChild(cell);
        // A cell already removed is ignored, so a repeated tap does nothing.
        if (index < 0) {
            return;
        }
        strip.removeViewAt(index);
        ImageMediaItem item = items.remove(index);
        if (listener != null) {
            listener.ItemDelete(item);
        }
    }

    public int getItemCount() {
        return items.size();
    }

    public List<ImageMediaItem> getMediaItem() {
        return new ArrayList<>(items);
    }

    /**
     * File uris of the picked photos, in picking order.
     */
    public List<Uri> getChoosedUris() {
        List<Uri> uris = new ArrayList<>();
        for (ImageMediaItem item : items) {
            // The path is preferred, as a file uri; only items without a path give their stored
            // uri.
            uris.add(item.getPath() != null ? Uri.fromFile(new File(item.getPath())) : item.getImageUri());
        }
        return uris;
    }

    /**
     * Removes every photo, telling the listener of each, last first.
     */
    public void removeAll() {
        while (strip.getChildCount() > 0) {
            // Always removes the last cell, so the index stays valid as the strip shrinks.
            removeCell(strip.getChildAt(strip.getChildCount() - 1));
        }
    }

    public void confirmChoose() {
        if (listener != null) {
            listener.choosedClick(getChoosedUris(), getMediaItem());
        }
    }

    public void dispose() {
        // Cleared first, and cells are removed directly, so no ItemDelete is sent for these
        // photos.
        listener = null;
        strip.removeAllViews();
        items.clear();
    }
}
