/*
 * Shows a text-editing menu of four tappable areas and forwards each tap to the matching method of
 * mListener. Both constructors inflate the same layout and wire the areas through init.
 */
package com.miribex.styleinstamirror.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.miribex.styleinstamirror.R;

public class ViewTextMenu extends LinearLayout {
	private Context mContext;
	private View mn_textAdd;
	private View mn_font;
	private View mn_color;
	private View mn_style;

	public ViewTextMenu(Context context) {
		super(context);
		init(context);
	}

	public ViewTextMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		mContext = context;
		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_text_menu, this, true);

		mn_font = findViewById(R.id.layout_font);
		mn_font.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// mListener is called without a null check, so it must be assigned before any area
				// can be tapped, or the tap throws NullPointerException.
				mListener.onFontClick();
			}
		});

		mn_color = findViewById(R.id.layout_color);
		mn_color.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mListener.onColorClick();
			}
		});

		mn_style = findViewById(R.id.layout_style);
		mn_style.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mListener.onStyleClick();
			}
		});

		mn_textAdd = findViewById(R.id.layout_textAdd);
		mn_textAdd.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mListener.onTextEditClick();
			}
		});
	}

	/**
	 * Public and assigned directly by the owner; there is no setter, and a new value takes effect
	 * on the next tap.
	 */
	public OnMenuClickListener mListener;

	public interface OnMenuClickListener {

		public void onFontClick();

		public void onColorClick();

		public void onStyleClick();

		public void onTextEditClick();
	}
}
