/*
 * Lists background images from a caller-supplied resource manager in a horizontal list and also
 * offers a back control. The images appear only after setBgImageManager, and each call rebuilds
 * the adapter from the manager's current contents and makes the list visible. Tapping an image
 * highlights it and reports the matching resource. Tapping the back area calls onBackClicked. Both
 * events go to the single listener registered through setOnTemplateImageBgSeletorListener.
 */
package com.miribex.libcollage.widget.collage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.miribex.libcollage.R;

import org.obvivex.sysresource.resource.WBRes;
import com.miribex.lib.resource.manager.WBManager;
import org.obvivex.lib.resource.widget.WBHorizontalListView;
import org.obvivex.lib.resource.widget.WBResAdapter;

/**
 * 模板背景图片列表
 *
 *
 */
public class ViewTemplateImageBg extends FrameLayout implements AdapterView.OnItemClickListener {
    private WBHorizontalListView imageListView;
    WBResAdapter adapter;
    private WBManager bgImageManager;
    private View backView;
    private OnTemplateImageBgSelectedListener listener;

    public ViewTemplateImageBg(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        vi.inflate(R.layout.collage_view_template_imgbg, this, true);
        imageListView = (WBHorizontalListView) findViewById(R.id.imgbgList);
        backView = findViewById(R.id.ly_back);

        // A tap on the back area is passed straight to the listener, so the listener is expected
        // to be registered before the user can tap it.
        backView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onBackClicked();
            }
        });

    }

    private void loadImages() {
        // bgImageManager must be non-null here, because setBgImageManager passes its argument on
        // without a check.
        int count = bgImageManager.getCount();
        WBRes[] ress = new WBRes[count];
        for (int i = 0; i < ress.length; i++) {
            ress[i] = bgImageManager.getRes(i);
        }

        if (adapter != null) {
            adapter.dispose();
        }
        adapter = null;

        // The list is made visible each time images are loaded, whatever state it was in before.
        imageListView.setVisibility(View.VISIBLE);
        // No item size is set on this adapter, unlike the frame and template lists.
        adapter = new WBResAdapter(getContext(), ress);
        imageListView.setAdapter(adapter);
        imageListView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        adapter.setSelectPosition(position);
        WBRes res = null;
        // A cleared manager yields a null resource for the listener rather than skipping the
        // callback.
        if (bgImageManager != null) {
            res = bgImageManager.getRes(position);
        }

        if (listener != null)
            listener.onImageBgSelected(res);

    }

    public void setBgImageManager(WBManager bgImageManager) {
        // Each call reloads the list. Setting the same manager again rebuilds the adapter with
        // that manager's contents as they are now.
        this.bgImageManager = bgImageManager;
        loadImages();
    }

    public void setOnTemplateImageBgSeletorListener(OnTemplateImageBgSelectedListener listener) {
        this.listener = listener;
    }

    public void release() {
        if (bgImageManager != null) {
            bgImageManager = null;
        }

        if (imageListView != null) {
            imageListView.setAdapter(null);
            imageListView = null;
        }

        if (adapter != null) {
            adapter.dispose();
        }
        adapter = null;
    }

    public interface OnTemplateImageBgSelectedListener {
        public void onImageBgSelected(WBRes res);

        public void onBackClicked();
    }
}
