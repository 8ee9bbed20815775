/*
 * Shows a background chooser made of two lists that swap places: a top list of background entries
 * and, behind a back button, a colour list. Tapping the third top entry hides the top list, shows
 * the colour layout and builds the colour adapter on first use. Any other pick, in either list,
 * goes with its position to the OnNewBgItemListener. loadTopAdapter rebuilds the top adapter on
 * each call, while releaseAdapters detaches and frees both adapters.
 */
package com.miribex.libcollage.widget.background;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.miribex.libcollage.R;
import com.miribex.libcollage.widget.collage.CollageKeyHandler;

import org.obvivex.sysresource.resource.WBRes;
import org.obvivex.lib.resource.widget.WBHorizontalListView;

public class CollageBackgroundView extends FrameLayout implements CollageKeyHandler {
	/**
	 * Used to build adapters; each constructor sets it before initView, because loadTopAdapter
	 * reads it during initialisation.
	 */
	private Context context;
	private WBHorizontalListView topList;
	private WBHorizontalListView bottomList;
	private OnNewBgItemListener newBgListener;
	private BgImageAdapter topAdapter;
	private BgImageAdapter bottomAdapter;
	private View colorLayout;
	private View backLayout;

	public interface OnNewBgItemListener {
		void onBgItemSelected(WBRes item, int position);
	}

	public void setOnNewBgItemClickListener(OnNewBgItemListener listener) {
		newBgListener = listener;
	}

	/**
	 * Each list is detached before its adapter is released, and both fields end null, so the click
	 * handlers' null checks then ignore taps.
	 */
	public void releaseAdapters() {
		if (bottomAdapter != null) {
			bottomList.setAdapter(null);
			bottomAdapter.release();
		}
		bottomAdapter = null;
		if (topAdapter != null) {
			topList.setAdapter(null);
			topAdapter.release();
		}
		topAdapter = null;
	}

	private void initView(Context context) {
		LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layoutInflater.inflate(R.layout.collage_view_image_bg_view, this, true);

		topList = (WBHorizontalListView) findViewById(R.id.horizontalListView1);
		topList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// the third item opens the color list
				if (position == 2) {
					// colorLayout is assigned further down in initView; this still works because
					// the handler runs only on a later tap.
					colorLayout.setVisibility(View.VISIBLE);
					topList.setVisibility(View.INVISIBLE);
					loadBottomAdapter();
				} else {
					// A selection is dropped if no listener is set or the top adapter has been
					// released.
					if (newBgListener != null && topAdapter != null) {
						newBgListener.onBgItemSelected((WBRes) topAdapter.getItem(position), position);
					}
				}
			}
		});
		// Must come after the topList lookup, since loadTopAdapter sets the adapter on it.
		loadTopAdapter();

		bottomList = (WBHorizontalListView) findViewById(R.id.horizontalListView2);
		bottomList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
				if (newBgListener != null && bottomAdapter != null) {
					newBgListener.onBgItemSelected((WBRes) bottomAdapter.getItem(position), position);
				}
			}
		});

		colorLayout = findViewById(R.id.color_layout);
		backLayout = findViewById(R.id.ly_back);
		// Back returns from the colour list to the top list; the colour adapter stays loaded for
		// the next visit.
		backLayout.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				colorLayout.setVisibility(View.INVISIBLE);
				topList.setVisibility(View.VISIBLE);
			}
		});
	}

	public void loadTopAdapter() {
		if (topAdapter != null) {
			topAdapter.release();
		}
		// A fresh adapter is created on every call, after any previous one is released.
		topAdapter = new BgImageAdapter(context, 1);
		topAdapter.setImageSize(60, 48, 8);
		topList.setAdapter(topAdapter);
	}

	public void loadBottomAdapter() {
		// Built only on first need, then reused until releaseAdapters clears it.
		if (bottomAdapter == null) {
			bottomAdapter = new BgImageAdapter(context, 0);
			bottomAdapter.setImageSize(60, 48, 8);
			bottomList.setAdapter(bottomAdapter);
		}

	}

	public CollageBackgroundView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView(context);
	}

	public CollageBackgroundView(Context context) {
		super(context);
		this.context = context;
		initView(context);
	}

	public CollageBackgroundView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initView(context);
	}

	@Override
	public boolean onKeyEvent(int keyCode, KeyEvent event) {
		// Returns false for every key, reporting the event as not handled.
		return false;
	}

}
