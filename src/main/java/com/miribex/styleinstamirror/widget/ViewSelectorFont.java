/*
 * Shows a picker that lists fonts, colours or images in one horizontal list and reports the chosen
 * resource to mResListener. A tab click hides every selection marker and the pager, then shows its
 * own marker and the pager again. It rebuilds the list adapter from the matching manager and
 * records the kind in mode. onItemClick reads mode to choose which manager resolves the clicked
 * position, so the adapter and mode must change together. Fonts are loaded in the constructor,
 * colour and image managers on first use, and tapping the mask hides the whole picker.
 */
package com.miribex.styleinstamirror.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.miribex.instatextview.activity.part.OnLinearChangedListener;
import com.miribex.instatextview.activity.part.OnResourceChangedListener;
import org.obvivex.sysresource.resource.WBRes;
import org.obvivex.lib.resource.widget.WBHorizontalListView;
import com.miribex.styleinstamirror.R;
import com.miribex.styleinstamirror.manager.resource.background.scroll.ScrollBarArrayAdapter;
import com.miribex.styleinstamirror.manager.resource.mg.ColorManager;
import com.miribex.styleinstamirror.manager.resource.mg.FontManager;
import com.miribex.styleinstamirror.manager.resource.mg.ImageManager;
import com.miribex.styleinstamirror.manager.resource.model.ColorRes;
import com.miribex.styleinstamirror.manager.resource.model.FontRes;
import com.miribex.styleinstamirror.manager.resource.model.ImageRes;

public class ViewSelectorFont extends RelativeLayout implements
		AdapterView.OnItemClickListener {

	/**
	 * One list is shared by all three modes; each tab swaps in a new adapter rather than keeping
	 * separate lists.
	 */
	private WBHorizontalListView toolView;
	FontManager mManager = new FontManager();

	View layout_mask;
	View layout_pager;

	public OnLinearChangedListener mTransListener;

	/**
	 * Values for mode; onItemClick acts only on FONT, COLOR and IMAGE and does nothing for the
	 * others.
	 */
	public static final int FONT = 1;
	public static final int ALPHE = 2;
	public static final int COLOR = 3;
	public static final int TEXT = 4;
	public static final int IMAGE = 5;

	public int mode = FONT;

	public OnResourceChangedListener mResListener;
	public OnClickListener mTextClickListener;

	View vSel_font;
	View tab_font;
	View tab_color;
	View tab_trans;
	View tab_image;
	View vSel_color;
	View vSel_image;

	View layout_trans;
	ImageManager bgImageManager;
	ColorManager bgColorManager;
	Context mContext;

	/**
	 * Starts at 255 and is written by setSeekBarValue and by OnTransSeekBarChangeListener.
	 */
	int trans = 255;

	public ViewSelectorFont(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_selector_font, this, true);

		// The manager needs its context and its loaded library before setDataAdapter reads its
		// count below.
		mManager.setContext(getContext());
		mManager.initManagerLibrary();

		toolView = (WBHorizontalListView) findViewById(R.id.horizontalListView2);
		setDataAdapter();

		// Matches the font adapter just installed, so first clicks resolve against mManager.
		mode = FONT;

		layout_mask = findViewById(R.id.layout_mask);
		// Hides this whole view on a mask tap; INVISIBLE keeps its layout space, adapter and mode
		// for the next time it is shown.
		layout_mask.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				setVisibility(View.INVISIBLE);
			}
		});

		layout_pager = findViewById(R.id.layout_pager);
		layout_trans = findViewById(R.id.layout_trans);

		tab_font = findViewById(R.id.vShape);
		vSel_font = findViewById(R.id.vSel_shape);
		tab_color = findViewById(R.id.vColor);
		tab_image = findViewById(R.id.vImage);

		vSel_color = findViewById(R.id.vSel_color);
		// Colour and image markers start hidden because the font list is the one loaded at start.
		vSel_color.setVisibility(View.INVISIBLE);
		vSel_image = findViewById(R.id.vSel_image);
		vSel_image.setVisibility(View.INVISIBLE);

		tab_color.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clearing all markers first leaves only this tab's marker shown; mode is set
				// after the adapter, so later clicks resolve against the colour manager.
				resetSelStatus();
				vSel_color.setVisibility(View.VISIBLE);
				layout_pager.setVisibility(View.VISIBLE);
				setBgColorAdapter();
				mode = COLOR;
			}
		});

		tab_image.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				resetSelStatus();
				vSel_image.setVisibility(View.VISIBLE);
				layout_pager.setVisibility(View.VISIBLE);
				setBgImageAdapter();
				mode = IMAGE;
			}
		});

		tab_font.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				resetSelStatus();
				vSel_font.setVisibility(View.VISIBLE);
				layout_pager.setVisibility(View.VISIBLE);
				setDataAdapter();
				mode = FONT;
			}
		});

	}

	/**
	 * Only stores the value; no seek bar is moved here.
	 */
	public void setSeekBarValue(int trans) {
		this.trans = trans;
	}

	/**
	 * Copies every font resource into an array in index order, so list position i maps back to
	 * mManager.getRes(i) in onItemClick; an empty manager gives an empty list.
	 */
	private void setDataAdapter() {
		int size = mManager.getCount();
		WBRes[] tempResArray = new WBRes[size];
		for (int i = 0; i < size; i++) {
			WBRes res = mManager.getRes(i);
			tempResArray[i] = res;
		}
		ScrollBarArrayAdapter scrollBarAdapter = new ScrollBarArrayAdapter(
				getContext(), tempResArray);
		toolView.setAdapter(scrollBarAdapter);
		toolView.setVisibility(View.VISIBLE);
		toolView.setOnItemClickListener(this);
	}

	/**
	 * The list is disabled while the listener runs and re-enabled afterwards. The tag string tells
	 * the receiver the kind of resource: the position as text for fonts (position 3 gives "3"),
	 * "-1" for colours and "-2" for images.
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		toolView.setEnabled(false);
		final int pos = arg2;
		if (mode == FONT) {

			FontRes fontRes = mManager.getRes(pos);
			if (mResListener != null) {
				mResListener.resourceChanged(fontRes,
						Integer.toString(arg2));
			}
		} else if (mode == COLOR) {

			// bgColorManager is non-null here because mode only becomes COLOR after
			// setBgColorAdapter has created it; the same holds for bgImageManager below.
			ColorRes res = (ColorRes) bgColorManager.getRes(pos);
			if (mResListener != null) {
				mResListener.resourceChanged(res, "-1");
			}
		} else if (mode == IMAGE) {

			ImageRes res = (ImageRes) bgImageManager.getRes(pos);
			if (mResListener != null) {
				mResListener.resourceChanged(res, "-2");
			}
		}
		toolView.setEnabled(true);
	}

	/**
	 * Creates the colour manager only on the first colour-tab click; later clicks reuse it but
	 * rebuild the adapter array each time.
	 */
	private void setBgColorAdapter() {
		if (bgColorManager == null) {
			bgColorManager = new ColorManager(mContext);
		}
		int size = bgColorManager.getCount();
		WBRes[] tempResArray = new WBRes[size];
		for (int i = 0; i < size; i++) {
			WBRes res = bgColorManager.getRes(i);
			tempResArray[i] = res;
		}
		ScrollBarArrayAdapter scrollBarAdapter = new ScrollBarArrayAdapter(
				getContext(), tempResArray);
		toolView.setVisibility(View.VISIBLE);
		toolView.setAdapter(scrollBarAdapter);
		toolView.setOnItemClickListener(this);
	}

	private void setBgImageAdapter() {
		if (bgImageManager == null) {
			bgImageManager = new ImageManager();
		}
		int size = bgImageManager.getCount();
		WBRes[] tempResArray = new WBRes[size];
		for (int i = 0; i < size; i++) {
			WBRes res = bgImageManager.getRes(i);
			tempResArray[i] = res;
		}
		ScrollBarArrayAdapter scrollBarAdapter = new ScrollBarArrayAdapter(
				getContext(), tempResArray);
		toolView.setVisibility(View.VISIBLE);
		toolView.setAdapter(scrollBarAdapter);
		toolView.setOnItemClickListener(this);
	}

	/**
	 * Also hides the pager, so every caller must show layout_pager again, as each tab handler
	 * does.
	 */
	protected void resetSelStatus() {
		vSel_font.setVisibility(View.INVISIBLE);
		layout_pager.setVisibility(View.INVISIBLE);
		vSel_color.setVisibility(View.INVISIBLE);
		vSel_image.setVisibility(View.INVISIBLE);
	}

	class OnTransSeekBarChangeListener implements
			android.widget.SeekBar.OnSeekBarChangeListener {

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			// With no transparency listener the progress is dropped and trans keeps its old value.
			if (mTransListener != null) {
				trans = progress;
				mTransListener.linearChanged(trans);
			}
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
		}

	}
}
