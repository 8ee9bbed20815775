/*
 * Builds a panel of six tappable cells and a slider from a layout and reports every interaction to
 * one listener. Cell clicks go through one shared dispatch that tells the cells apart by view
 * identity, and the slider reports each progress value. The owner shows the current state back by
 * calling setTextAlign and setShadowAlign. Each of these repaints one row of three cells so that
 * at most one cell in it carries the highlight colour.
 */
package com.miribex.styleinstamirror.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.miribex.lib.text.TextDrawer;
import com.miribex.styleinstamirror.R;

public class ViewFontStyle extends LinearLayout {
	
	private Context mContext;
	private View item_11;
	private View item_12;
	private View item_13;
	private View item_21;
	private View item_22;
	private View item_23;

	/**
	 * Colours for unselected and selected cells, read from resources in the constructor after init
	 * has run; init does not use them, so that order is harmless.
	 */
	int backColor;
	int selectorBackColor;

	private SeekBar TraSeekbar;
	OnStyleItemClickListener mItemClickListener;

	public ViewFontStyle(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init(context);

		backColor = mContext.getResources().getColor(R.color.text_menu_bg);
		selectorBackColor = mContext.getResources().getColor(R.color.grey);
	}

	private void init(Context context) {
		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Passing this with attachToRoot true makes the inflated views children of this layout,
		// which the findViewById calls below rely on.
		inflater.inflate(R.layout.view_font_style, this, true);
		item_11 = findViewById(R.id.item_11);
		item_11.setOnClickListener(new ItemOnClickListener());
		item_12 = findViewById(R.id.item_12);
		item_12.setOnClickListener(new ItemOnClickListener());
		item_13 = findViewById(R.id.item_13);
		item_13.setOnClickListener(new ItemOnClickListener());

		item_21 = findViewById(R.id.item_21);
		item_21.setOnClickListener(new ItemOnClickListener());
		item_22 = findViewById(R.id.item_22);
		item_22.setOnClickListener(new ItemOnClickListener());
		item_23 = findViewById(R.id.item_23);
		item_23.setOnClickListener(new ItemOnClickListener());
		TraSeekbar = (SeekBar) findViewById(R.id.seekBar1);
		TraSeekbar
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onProgressChanged(SeekBar seekBar, int progress,
							boolean fromUser) {
						// Forwards every progress change, including ones set from code since
						// fromUser is not checked; nothing is sent while no listener is
						// registered.
						if (mItemClickListener != null) {
							mItemClickListener.onTranonProgressChanged(progress);
						}
					}
				});
	}

	/**
	 * Each cell gets its own instance, but onClick picks the action by comparing the clicked view
	 * by reference with the six stored fields, so any other view is ignored.
	 */
	private class ItemOnClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			if (mItemClickListener != null) {
				if (item_11 == v) {
					mItemClickListener.onLeftAlignClick();
				} else if (item_12 == v) {
					mItemClickListener.onCenterAlignClick();
				} else if (item_13 == v) {
					mItemClickListener.onRightAlignClick();
				} else if (item_21 == v) {
					mItemClickListener.onShadowLeftBottomClick();
				} else if (item_22 == v) {
					mItemClickListener.onShadowCenterBottomClick();
				} else if (item_23 == v) {
					mItemClickListener.onShadowRightBottomClick();
				}
			}
		}
	}

	/**
	 * Resets all three alignment cells to backColor first, then highlights the one matching
	 * textAlign; for CENTER only item_12 ends with selectorBackColor, and null or an unmatched
	 * value leaves all three unselected.
	 */
	public void setTextAlign(TextDrawer.TEXTALIGN textAlign) {
		item_11.setBackgroundColor(backColor);
		item_12.setBackgroundColor(backColor);
		item_13.setBackgroundColor(backColor);
		if (textAlign == TextDrawer.TEXTALIGN.LEFT) {
			item_11.setBackgroundColor(selectorBackColor);
		}
		if (textAlign == TextDrawer.TEXTALIGN.CENTER) {
			item_12.setBackgroundColor(selectorBackColor);
		}
		if (textAlign == TextDrawer.TEXTALIGN.RIGHT) {
			item_13.setBackgroundColor(selectorBackColor);
		}
	}
	
	/**
	 * Same reset-then-highlight pattern for the shadow row: NONE highlights item_21, CENTER
	 * item_22, RIGHT item_23, and any other value leaves the row unhighlighted.
	 */
	public void setShadowAlign(TextDrawer.SHADOWALIGN textAlign) {
		item_21.setBackgroundColor(backColor);
		item_22.setBackgroundColor(backColor);
		item_23.setBackgroundColor(backColor);
		if (textAlign == TextDrawer.SHADOWALIGN.NONE) {
			item_21.setBackgroundColor(selectorBackColor);
		}
		if (textAlign == TextDrawer.SHADOWALIGN.CENTER) {
			item_22.setBackgroundColor(selectorBackColor);
		}
		if (textAlign == TextDrawer.SHADOWALIGN.RIGHT) {
			item_23.setBackgroundColor(selectorBackColor);
		}
	}

	/**
	 * Replaces any earlier listener; passing null silences all callbacks, since every dispatch
	 * checks for null.
	 */
	public void setStyleItemClickListener(OnStyleItemClickListener listener) {
		mItemClickListener = listener;
	}

	/**
	 * The first six methods match the six cells in the order init wires them;
	 * onTranonProgressChanged receives the raw SeekBar progress.
	 */
	public interface OnStyleItemClickListener {

		public void onLeftAlignClick();

		public void onCenterAlignClick();

		public void onRightAlignClick();

		public void onShadowLeftBottomClick();

		public void onShadowCenterBottomClick();

		public void onShadowRightBottomClick();
		
		public void onTranonProgressChanged(int progress);
	}
}
