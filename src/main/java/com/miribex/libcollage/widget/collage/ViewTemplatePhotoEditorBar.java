/*
 * Editing toolbar for one collage photo. Its buttons for filter, up-down, reversal, rotate-left
 * and change-image forward taps to an OnPhotoEditorBarListener. The constructor takes the photo
 * bitmap, inflates the layout and wires every button. The filter selector is set up lazily on the
 * first filter tap. It picks a source bitmap in this order: the given bitmap, then one loaded from
 * imageUri, then a built-in preview image. It then loads the filters and relays each filter change
 * to the listener. release disposes the selector and recycles the held bitmap, which also covers a
 * bitmap passed in by the caller. For the URI to be used, setImageUri must be called before the
 * first filter tap.
 */
package com.miribex.libcollage.widget.collage;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.miribex.libcollage.R;
import com.miribex.libcollage.filter.LibCollageViewSelectorFilter;
import com.miribex.libcollage.filter.resource.FilterProvider;
import bitmap.BitmapLoader;
import bitmap.BitmapUtils;

import org.obvivex.sysresource.resource.WBRes;
import com.miribex.lib.resource.view.WBOnResourceChangedListener;

public class ViewTemplatePhotoEditorBar extends RelativeLayout {
    private View bgView;
    private OnPhotoEditorBarListener listener;

    private View itemFilterView;
    private View itemUpDownView;
    private View itemReversalView;
    private View itemRotateLeftView;
    private View itemChangeImageView;

    private LibCollageViewSelectorFilter filterView;
    private View hideFilterView;

    /**
     * The bitmap may be replaced during filter setup, and release recycles whatever this field
     * holds at that time.
     */
    protected Bitmap bitmap;
    /**
     * The URI is read only when the filter panel is first built and the bitmap is missing or
     * recycled.
     */
    Uri imageUri = null;

    public void setImageUri(Uri imageUri) {
        this.imageUri = imageUri;
    }

    public ViewTemplatePhotoEditorBar(Context context, Bitmap bm) {
        super(context);
        this.bitmap = bm;
        initViews(context);
    }

    public void setOnViewFreePhotoEditorBarListener(OnPhotoEditorBarListener listener) {
        this.listener = listener;
    }

    /**
     * Change-image and rotate-left are shown or hidden together, and the other buttons are not
     * affected.
     */
    public void setRatationVisible(boolean isVisible) {
        if (isVisible) {
            itemChangeImageView.setVisibility(VISIBLE);
            itemRotateLeftView.setVisibility(VISIBLE);
        } else {
            itemChangeImageView.setVisibility(GONE);
            itemRotateLeftView.setVisibility(GONE);
        }
    }

    private void initViews(Context context) {
        LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        vi.inflate(R.layout.libcollage_view_photoeditor, this, true);

        bgView = findViewById(R.id.bg);
        // An empty click handler makes the background clickable, so taps on the bar are consumed
        // instead of reaching views behind it.
        bgView.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
            }
        });
        // 滤镜隐藏菜单
        hideFilterView = findViewById(R.id.hide_filter);
        // This button only notifies the listener. The bar itself never hides the filter panel.
        hideFilterView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    listener.onFilterHide();
                }
            }
        });
        // 滤镜
        itemFilterView = findViewById(R.id.item_filter);
        itemFilterView.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // Only the first tap builds the filter panel. Later taps do nothing until release
                // clears filterView.
                initFilter();
            }
        });

        // 上下
        itemUpDownView = findViewById(R.id.item_updown);
        itemUpDownView.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (null != listener) {
                    listener.onUpDown();
                }
            }
        });
        // 翻转
        itemReversalView = findViewById(R.id.item_reversal);
        itemReversalView.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (null != listener) {
                    listener.onReversal();
                }
            }
        });
        // 向左转
        itemRotateLeftView = findViewById(R.id.item_rotate_left);
        itemRotateLeftView.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (null != listener) {
                    listener.onRotateLeft();
                }
            }
        });
        // 更换图片
        itemChangeImageView = findViewById(R.id.item_change_image);
        itemChangeImageView.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (null != listener) {
                    listener.onChangeImage();
                }
            }
        });
    }

    private void initFilter() {
        // A null filterView marks the panel as not yet built. That is the case on the first tap
        // and again after release.
        if (filterView == null) {
            filterView = (LibCollageViewSelectorFilter) findViewById(R.id.viewSelectorFilter);
            // If the bitmap is missing or recycled and a URI is set, it is loaded from the URI
            // with 300 passed to the loader. If that still yields nothing usable, the built-in
            // preview image is used.
            if (bitmap == null || bitmap.isRecycled()) {
                if (null != imageUri)
                    bitmap = BitmapLoader.load(getContext(), imageUri, 300);
                if (bitmap == null || bitmap.isRecycled())
                    bitmap = BitmapUtils.loadBitmap(getContext().getResources(), FilterProvider.PREVIEW_IMAGE);
            }
            filterView.setSrcBitmap(bitmap);
            filterView.loadFilters();
            // Every change from the selector is forwarded with all four values unchanged, and only
            // when a listener is set.
            filterView.setWBOnResourceChangedListener(new WBOnResourceChangedListener() {
                @Override
                public void resourceChanged(WBRes res, String isQuickFilter, int filterIndex, int filterColor) {
                    if (null != listener) {
                        listener.onFilterChanged(res, isQuickFilter, filterIndex, filterColor);
                    }
                }
            });
            // The panel is made visible only at the time it is built.
            filterView.setVisibility(View.VISIBLE);
        }
    }

    public void release() {
        // Nulling the selector after disposing it lets the next filter tap build a fresh one.
        if (filterView != null)
            filterView.dispose();
        filterView = null;
        // The bitmap is recycled no matter where it came from, so a bitmap passed to the
        // constructor must not be used after release. Once it is nulled, the next filter setup
        // loads a new one.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            bitmap = null;
        }
    }

    /**
     * There is one callback per toolbar button, plus onFilterChanged for selections made in the
     * filter panel.
     */
    public interface OnPhotoEditorBarListener {
        public void onFilterHide();

        public void onUpDown();

        public void onReversal();

        public void onRotateLeft();

        public void onChangeImage();

        public void onFilterChanged(WBRes res, String isQuickFilter, int filterIndex, int filterColor);
    }
}
