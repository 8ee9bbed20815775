/*
 * Shows a picture through an added GPUImageView and blends a light overlay bitmap onto it, with
 * flips and rotations applied to the overlay. setPictureImageBitmap sets the source. setLight
 * loads the overlay asynchronously, transforms it and installs a blend filter whose mix is the
 * alpha over 255. getResultBitmap renders the final bitmap off screen by rebuilding that blend on
 * the source. initGpu has to run before any method that touches the GPU view, and destoryGup or
 * dipose removes it again.
 */
package com.miribex.styleinstamirror.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.miribex.instafilter.GPUFilter;
import org.obvivex.instafilter.resource.FilterRes;
import com.miribex.lib.filter.gpu.GPUImageView;
import org.obvivex.instafilter.filter.gpu.father.GPUImageFilter;
import com.miribex.lib.filter.listener.OnPostFilteredListener;
import org.obvivex.sysresource.resource.WBImageRes;
import org.obvivex.sysresource.resource.WBRes;
import com.miribex.styleinstamirror.R;
import com.miribex.styleinstamirror.manager.resource.LightRes;

public class MainView2 extends FrameLayout {
	/**
	 * Current overlay strength, from 0 to 255; it is also reset to the light resource's default
	 * each time an overlay finishes loading.
	 */
	int viewAlpha = 255;


	private GPUImageView filtered;
	private Bitmap filtredBmp;

	private Bitmap src;
	private Bitmap layer;

	WBRes currentBgRes;
	LightRes currentLightRes;
	private FilterRes currentFilterRes;

	/**
	 * Blend filter resource derived from the current light resource; its filter type selects the
	 * blend used both on screen and in getResultBitmap.
	 */
	private FilterRes currentGupRes;

	/**
	 * viewAlpha divided by 255, passed to the filter as the mix amount.
	 */
	private float mFilterPercent;

	private boolean isFlipHrz = false;
	private boolean isFilpVtz = false;

	private int mRotateLeftDegree = 0;			// 左旋转角度
	private int mRotateRightDegree = 0;			// 右旋转角度

	public MainView2(Context context, AttributeSet attrs) {
		super(context, attrs);

		LayoutInflater li = (LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		li.inflate(R.layout.view_main2, this, true);
	}

	public void initGpu() {
		filtered = new GPUImageView(getContext());
		FrameLayout.LayoutParams lf = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);
		lf.gravity = Gravity.CENTER;
		addView(filtered, lf);
	}

	/**
	 * After this, methods that call into the GPU view need initGpu to run again.
	 */
	public void destoryGup() {
		if (filtered != null)
			removeView(filtered);

		filtered = null;
	}

	/**
	 * The alpha is always stored, but it reaches the filter only once a source and an overlay
	 * exist; 128 gives a mix of about 0.502.
	 */
	public void setLightAlpha(int alpha) {
		viewAlpha = alpha;
		if (src != null && layer != null) {
			if (filtered != null) {
				mFilterPercent = alpha / 255.0f;

				filtered.getFilter().setMix(mFilterPercent);
				filtered.requestRender();
			}
		}
	}

	/**
	 * Replaces the previous filtered bitmap with a new one filtered from src by type, recycling
	 * the old one unless it is the source itself. A null resource only stores null.
	 */
	public void setFilter(FilterRes gpuFilterRes) {
		currentFilterRes = gpuFilterRes;
		if (currentFilterRes != null) {
			if (filtredBmp != null && !(filtredBmp == src)
					&& !filtredBmp.isRecycled()) {
				filtredBmp.recycle();

			}
			filtredBmp = null;
			filtredBmp = GPUFilter.filterForType(getContext(), src,
					currentFilterRes.getFilterType());
			filtered.setImage(filtredBmp);
		}
	}

	public void resetStata() {
		isFlipHrz = false;
		isFilpVtz = false;
		mRotateLeftDegree = 0;
		mRotateRightDegree = 0;
	}

	/**
	 * Flip and rotation calls only change state, then reload the overlay so that setLight rebuilds
	 * it from the resource with every stored transform, rather than transforming the already
	 * transformed layer.
	 */
	public void doFlipHrz() {
		isFlipHrz = !isFlipHrz;
		if (currentLightRes != null) {
			setLight(currentLightRes, "");
		}
	}

	public void doFlipVtz() {
		isFilpVtz = !isFilpVtz;
		if (currentLightRes != null) {
			setLight(currentLightRes, "");
		}
	}

	public void doRotateLeft90() {
		// This changes mRotateRightDegree; Java keeps the sign of the remainder, so the value
		// cycles -90, -180, -270, 0.
		mRotateRightDegree = (mRotateRightDegree - 90) % 360;
		if (currentLightRes != null) {
			setLight(currentLightRes, "");
		}
	}

	public void doRotatRight90() {
		// This changes mRotateLeftDegree, cycling 90, 180, 270, 0; setLight applies both angles in
		// turn.
		mRotateLeftDegree = (mRotateLeftDegree + 90) % 360;
		if (currentLightRes != null) {
			setLight(currentLightRes, "");
		}
	}

	/**
	 * The alpha is captured first because the overlay load in setLight resets viewAlpha to the
	 * resource default; it is then passed back through setLightAlpha.
	 */
	public void reload() {
		if (src != null) {
			filtered.setImage(src);
		}
		int alpha = viewAlpha;

		if (currentLightRes != null) {
			setLight(currentLightRes, "");
		}

		setLightAlpha(alpha);

	}

	public void setPictureImageBitmap(Bitmap bmp) {
		// Passing the current source again doesn't recycle it.
		if (src != null && !(src == bmp) && !src.isRecycled()) {
			src.recycle();
		}
		src = bmp;
		filtered.setImage(bmp);

	}

	public void setLight(WBRes res, String type) {
		if (res != null) {
			// res must be a LightRes or the cast throws.
			final LightRes lightRes = (LightRes) res;
			currentLightRes = lightRes;
			currentGupRes = LightRes.toGupFilterRes(getContext(), lightRes);

			// The old overlay is recycled before loading, so layer stays null until the load
			// finishes.
			if (layer != null && !layer.isRecycled()) {
				layer.recycle();
				layer = null;

			}
			currentLightRes
					.getImageBitmap(getContext(),
							new WBImageRes.OnResImageLoadListener() {

								@Override
								public void onImageLoadFinish(Bitmap bitmap) {
									// Each step makes a new bitmap from bRz and recycles the
									// previous one unless createBitmap returned it unchanged,
									// keeping layer on the newest. The order is horizontal flip,
									// vertical flip, then the two rotations.
									layer = bitmap;
									Bitmap bRz = bitmap;
									if (isFlipHrz) {
										Matrix m = new Matrix();
										m.postScale(-1, 1);
										bRz = Bitmap
												.createBitmap(bitmap, 0, 0,
														bitmap.getWidth(),
														bitmap.getHeight(), m,
														false);
										if (bitmap != bRz
												&& !bitmap.isRecycled())
											bitmap.recycle();
										layer = bRz;
									}
									if (isFilpVtz) {
										Bitmap b2 = bRz;
										Matrix m = new Matrix();
										m.postScale(1, -1);
										bRz = Bitmap.createBitmap(b2, 0, 0,
												b2.getWidth(), b2.getHeight(),
												m, false);
										if (b2 != bRz && !b2.isRecycled())
											b2.recycle();
										layer = bRz;
									}

									if (mRotateLeftDegree != 0) {
										Bitmap b2 = bRz;
										Matrix m = new Matrix();
										m.postRotate(mRotateLeftDegree);
										bRz = Bitmap.createBitmap(b2, 0, 0,
												b2.getWidth(), b2.getHeight(),
												m, false);
										if (b2 != bRz && !b2.isRecycled())
											b2.recycle();
										layer = bRz;

									}

									if (mRotateRightDegree != 0) {
										Bitmap b2 = bRz;
										Matrix m = new Matrix();
										m.postRotate(mRotateRightDegree);
										bRz = Bitmap.createBitmap(b2, 0, 0,
												b2.getWidth(), b2.getHeight(),
												m, false);
										if (b2 != bRz && !b2.isRecycled())
											b2.recycle();
										layer = bRz;

									}
									// The blend filter takes the transformed overlay, and both the
									// mix and viewAlpha fall back to the resource default.
									filtered.setFilter(GPUFilter
											.createFilterForBlendType(
													getContext(),
													currentGupRes
															.getFilterType(),
													bRz));
									viewAlpha = lightRes
											.getDefaultAlpha();
									mFilterPercent = lightRes
											.getDefaultAlpha() / 255.0f;

									filtered.getFilter().setMix(
											mFilterPercent);
									filtered.requestRender();
								}

								@Override
								public void onImageLoadFaile() {

								}
                        });
		}
	}

	public Bitmap createPicImage(int squareside) {
		return null;
	}

	public Bitmap createLightImage(int squareside) {
		return null;
	}

	public void getResultBitmap(final int squareside,
			final OnMirrorResultBitmapListener listener) {
        // The on-screen GPU view is paused and the work is posted 50 ms later to a Handler on the
        // calling thread, so this must be called from a thread with a Looper.
        filtered.onPause();

		Handler h = new Handler();

		h.postDelayed(new Runnable() {
			@Override
			public void run() {
				// With no filter on the view, the source bitmap itself is handed back.
				if (filtered.getFilter() == null) {
					listener.onMirrorResultBitmap(src);
					return;
				}
				// A separate blend filter is built from the same blend type, layer and mix, and
				// applied to src rather than to the bitmap made by setFilter. The listener
				// receives the result from the async callback.
				final GPUImageFilter et = GPUFilter
						.createFilterForBlendType(getContext(), currentGupRes
								.getFilterType(), layer);
				et.setMix(mFilterPercent);

				GPUFilter.asyncFilterForFilter(src, et,
						new OnPostFilteredListener() {

							@Override
							public void postFiltered(Bitmap item) {
								listener.onMirrorResultBitmap(item);
							}
						});
			}
		}, 50);
	}

	public interface OnMirrorResultBitmapListener {
		public void onMirrorResultBitmap(final Bitmap result);
	}

	public void clearLayerBitmap() {
		if (layer != null && !layer.isRecycled())
			layer.recycle();

		layer = null;
	}

	/**
	 * Removes the GPU view and recycles the overlay; src is only dropped, not recycled.
	 */
	public void dipose() {
		destoryGup();
		src = null;
		if (layer != null && !layer.isRecycled())
			layer.recycle();
		layer = null;
	}

}
