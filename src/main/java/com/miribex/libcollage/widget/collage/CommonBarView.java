/*
 * Provides the common edit bar of a collage template. Five tappable items (reset, scale, blur,
 * gradient, shadow) each report a fixed index from 0 to 4 through OnCommonClickListener. It also
 * holds a seek bar container, a blur preview image and an add-image marker, whose visibility
 * callers toggle. initView looks up all views once from the inflated layout.
 */
package com.miribex.libcollage.widget.collage;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.miribex.libcollage.R;
import com.miribex.styleinstamirror.view.custome.BorderImageView;

public class CommonBarView extends RelativeLayout {
	private View resetView;
	private View scaleView;
	private View blurView;
	private View gradientView;
	private View shadowView;
	/**
	 * Read at click time, so it can be set or replaced after construction; while it is null, the
	 * items do nothing.
	 */
	public OnCommonClickListener listener;

	public FrameLayout seekBarLayout;
	private View addImageView;
	private BorderImageView blurImage;

	public interface OnCommonClickListener {
		public void onCommonClicked(int position);
	}

	private void initView(Context context) {
		LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layoutInflater.inflate(R.layout.collage_view_template_common, this, true);
		seekBarLayout = (FrameLayout) findViewById(R.id.seekbarlayout);

		resetView = findViewById(R.id.item_reset);
		// This index order is the contract with the listener: reset 0, scale 1, blur 2, gradient
		// 3, shadow 4.
		bindItem(resetView, 0);

		scaleView = findViewById(R.id.item_scale);
		bindItem(scaleView, 1);

		blurView = findViewById(R.id.item_blur);
		bindItem(blurView, 2);

		gradientView = findViewById(R.id.item_gradient);
		bindItem(gradientView, 3);

		shadowView = findViewById(R.id.item_shadow);
		bindItem(shadowView, 4);

		blurImage = (BorderImageView) findViewById(R.id.img_blur);
		addImageView = findViewById(R.id.img_add);
	}

	public void setBlurImage(Bitmap bitmap) {
		blurImage.setImageBitmap(bitmap);
	}

	public void setImgAddVisible(boolean flag) {
		if (flag) {
			addImageView.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE keeps the marker's space, so the layout does not shift when it is hidden.
			addImageView.setVisibility(View.INVISIBLE);
		}
	}

	public CommonBarView(Context context) {
		super(context);
		initView(context);

	}

	public CommonBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void bindItem(View view, final int index) {
		// The anonymous listener captures the final index, giving each view its own constant.
		view.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (listener != null) {
					listener.onCommonClicked(index);
				}
			}
		});
	}

	public void setOnCommonClickedListener(OnCommonClickListener listener) {
		this.listener = listener;
	}

	public void setSeekBarVisible(boolean flag) {
		// GONE, unlike the add marker's INVISIBLE, removes the seek bar area from the layout.
		if (flag)
			seekBarLayout.setVisibility(View.VISIBLE);
		else
			seekBarLayout.setVisibility(View.GONE);
	}
}
