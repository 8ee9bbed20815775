/*
 * Shadow editing bar with two seek bars, one for shadow colour and one for shadow amount. Changes
 * go to an OnShadowChangeListener as type 1 (colour) or type 2 (amount) with the progress value.
 * One SeekBarListener class serves both bars and forwards changes only once a drag has started, so
 * the setters that preset the bars stay silent before the first touch. The last forwarded values
 * are kept in shadowColor and shadowValue.
 */
package com.miribex.libcollage.widget.collage;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.miribex.libcollage.R;

/**
 * 阴影编辑条
 *
 */
public class ViewShadowBar extends RelativeLayout {
	static String TAG = "ViewShadowBarView";
	private SeekBar colorSeekBar;
	private SeekBar valueSeekBar;
	private View resizeLayout;
	public OnShadowChangeListener listener;

	public interface OnShadowChangeListener {
		public void onShadowChanged(int type, int value);
	}

	private void initView(Context context) {
		LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layoutInflater.inflate(R.layout.collage_view_shadow_bar, this, true);

		resizeLayout = findViewById(R.id.layout_resize);
		// Tapping the resize layout only writes a log line.
		resizeLayout.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				Log.v(TAG, "resize_function_layout");
			}
		});
		colorSeekBar = (SeekBar) findViewById(R.id.seekbarcolor);
		colorSeekBar.setOnSeekBarChangeListener(new SeekBarListener());

		valueSeekBar = (SeekBar) findViewById(R.id.seekbarvalue);
		valueSeekBar.setOnSeekBarChangeListener(new SeekBarListener());
	}

	public ViewShadowBar(Context context) {
		super(context);
		initView(context);
	}

	public ViewShadowBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	/**
	 * Last progress forwarded from each bar; updated only when a change is actually reported.
	 */
	int shadowColor;
	int shadowValue;
	/**
	 * Becomes true at the first drag start on either bar and is never reset in this class, so
	 * afterwards programmatic setProgress calls are reported too.
	 */
	private boolean touching = false;

	public void setShadowColorValue(int value) {
		// Programmatic updates also reach onProgressChanged, but they are forwarded only if
		// touching is already true.
		colorSeekBar.setProgress(value);
	}

	public void setShadowValue(int value) {
		valueSeekBar.setProgress(value);
	}

	class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
		public void onProgressChanged(SeekBar seekBar, int progress, boolean flag) {
			// Both conditions must hold, and the bar is identified by reference; dragging the
			// colour bar to 30 sends (1, 30).
			if (listener != null && touching)
				if (seekBar == colorSeekBar) {
					listener.onShadowChanged(1, progress);
					shadowColor = progress;
				} else if (seekBar == valueSeekBar) {
					listener.onShadowChanged(2, progress);
					shadowValue = progress;
				}
		}

		public void onStartTrackingTouch(SeekBar seekBar) {
			touching = true;
		}

		public void onStopTrackingTouch(SeekBar seekBar) {
		}
	}

	public void setOnSeekBarChangeListener(OnShadowChangeListener listener) {
		this.listener = listener;
	}

	/**
	 * Only the amount bar is toggled, and the colour bar stays enabled; a null Boolean would throw
	 * on unboxing.
	 */
	public void setEnable(Boolean flag) {
		valueSeekBar.setEnabled(flag);
	}
}
