/*
 * Panel for picking a font from a horizontal list and setting text transparency with a seek bar.
 * The constructor inflates the layout, loads a FontManager and fills the list with every resource
 * it holds. It then wires two tabs: one shows the font list, the other shows the seek bar preset
 * to the last transparency. List taps go to mResListener and seek bar moves go to mTransListener.
 * The host assigns both public fields, and mResListener must be set before the first tap. Tapping
 * the mask area hides the whole panel.
 */
package com.miribex.instatextview.activity.part;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.miribex.instatextview.R;
import com.miribex.styleinstamirror.manager.resource.model.FontRes;
import com.miribex.styleinstamirror.manager.resource.mg.FontManager;
import org.obvivex.sysresource.resource.WBRes;
import org.obvivex.lib.resource.widget.WBHorizontalListView;
import com.miribex.lib.resource.widget.WBScrollBarArrayAdapter;

public class ViewSelectorFont extends RelativeLayout implements AdapterView.OnItemClickListener {

	View layout_trans, layout_pager, layout_mask;

	FontManager mManager = new FontManager();

	public OnResourceChangedListener mResListener;
	public OnLinearChangedListener mTransListener;
	private WBHorizontalListView toolView;

	View tab_font, vSel_font;
	View tab_trans, vSel_trans;
	private SeekBar seekBarCommon;
	/**
	 * Last transparency sent to the listener, starting fully opaque at 255; it is put back on the
	 * seek bar whenever the transparency tab opens.
	 */
	int trans = 255;

	public static final int FONT = 1;
	public static final int ALPHE = 2;
	public int mode = FONT;

	public ViewSelectorFont(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		final LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);

		inflater.inflate(R.layout.view_selector_font, this, true);

		mManager.setContext(getContext());
		// The manager must be loaded before setDataAdapter reads its count.
		mManager.initManagerLibrary();

		toolView = (WBHorizontalListView) findViewById(R.id.horizontalListView2);

		setDataAdapter();
		layout_mask = findViewById(R.id.layout_mask);
		layout_mask.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setVisibility(View.INVISIBLE);
			}
		});

		layout_pager = findViewById(R.id.layout_pager);
		layout_trans = findViewById(R.id.layout_trans);
		tab_font = findViewById(R.id.vShape);
		tab_trans = findViewById(R.id.vTrans);
		vSel_font = findViewById(R.id.vSel_shape);
		vSel_trans = findViewById(R.id.vSel_trans);
		// The font tab starts as the selected one, so only its marker is shown.
		vSel_trans.setVisibility(View.INVISIBLE);

		tab_font.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				resetSelStatus();
				vSel_font.setVisibility(View.VISIBLE);
				layout_pager.setVisibility(View.VISIBLE);
			}
		});
		seekBarCommon = (SeekBar) findViewById(R.id.seekBarTrans);
		seekBarCommon.setOnSeekBarChangeListener(new OnTransSeekBarChangeListener());
		tab_trans.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				resetSelStatus();
				vSel_trans.setVisibility(View.VISIBLE);
				layout_trans.setVisibility(View.VISIBLE);
				// Restores the last value; if it differs from the bar's position,
				// onProgressChanged fires and re-sends it to the listener.
				seekBarCommon.setProgress(trans);
			}
		});
	}

	public FontManager getFontManager() {
		return mManager;
	}

	private void setDataAdapter() {

		// Each slot is filled by its manager index, so a list position equals a manager index,
		// which onItemClick relies on.
		WBRes[] arrays = new WBRes[mManager.getCount()];
		for (int i = 0; i < arrays.length; i++) {
			arrays[i] = mManager.getRes(i);
		}
		WBScrollBarArrayAdapter scrollBarArrayAdapter = new WBScrollBarArrayAdapter(getContext(),arrays);
		toolView.setAdapter(scrollBarArrayAdapter);
		toolView.setOnItemClickListener(this);
	}

	// 消息响应函数

	@Override
	public void onItemClick(final AdapterView<?> parent, final View view, final int pos, final long id) {
		// pos is used directly as the manager index and reported as a decimal string, e.g.
		// position 3 becomes "3".
		FontRes res = mManager.getRes(pos);
		mResListener.resourceChanged(res, Integer.toString(pos));
	}

	/**
	 * Hides both markers and both pages; each tab handler then shows its own pair.
	 */
	protected void resetSelStatus() {
		vSel_font.setVisibility(View.INVISIBLE);
		vSel_trans.setVisibility(View.INVISIBLE);
		layout_pager.setVisibility(View.INVISIBLE);
		layout_trans.setVisibility(View.INVISIBLE);

	}

	class OnTransSeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {

		@Override
		public void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
			// fromUser is ignored, so programmatic changes also notify; with no listener set,
			// trans is not updated either.
			if (mTransListener != null) {
				trans = progress;
				mTransListener.linearChanged(trans);
			}
		}

		@Override
		public void onStartTrackingTouch(final SeekBar seekBar) {
		}

		@Override
		public void onStopTrackingTouch(final SeekBar seekBar) {
		}
	}

}
