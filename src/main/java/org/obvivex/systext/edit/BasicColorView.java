/*
 * Builds a color-picking panel from an inflated layout holding a color grid and a color gallery,
 * then routes picks from both to a TextFixedView. Every constructor runs init, which only sets up
 * views and sizes. Nothing reaches the text until setColorListener is called: it attaches a
 * ColorAdapter to the grid as both adapter and click listener, and installs a gallery listener
 * that recolors the text drawer.
 */
package org.obvivex.systext.edit;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;

import util.ScreenUtil;

import listener.ColorGalleryListener;

import org.obvivex.syslayerselector.color.ColorTable;
import org.obvivex.syslayerselector.widget.colorgallery.ColorGalleryView;
import org.obvivex.systext.R;

import adapter.ColorAdapter;

public class BasicColorView extends FrameLayout {
	private Context context;
	private TextFixedView textFixedView;
	private GridView colorGrid;
	private ColorGalleryView colorGalleryView;
	private ColorAdapter colorAdapter;

	public BasicColorView(Context context) {
		super(context);
		init(context);
	}

	public BasicColorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public BasicColorView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		this.context = context;
		// The string is the system service name for a LayoutInflater, the same value as
		// Context.LAYOUT_INFLATER_SERVICE.
		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService("layout_inflater");
		View view = inflater.inflate(
				R.layout.systext_basic_view_color, null);
		addView(view);
		this.colorGalleryView = ((ColorGalleryView) view
				.findViewById(R.id.color_gallery_view));
		this.colorGalleryView.setFocusable(true);
		this.colorGrid = ((GridView) view.findViewById(R.id.color_grid));
		// A ColorDrawable of color 0 is fully transparent, so grid selection shows no highlight.
		this.colorGrid.setSelector(new ColorDrawable(0));
		int rowHeight = ScreenUtil.dip2px(context, context
				.getResources().getDimension(R.dimen.basic_color_gallery_h));
		// Item sizes come from integer division of the row height: with rowHeight 103 the
		// arguments are 103/5 = 20 and 20*4 = 80, so the remainder is dropped before multiplying.
		this.colorGalleryView.setGalleryItemSize(rowHeight / 5, rowHeight / 5
				* 4, 0, true);
		this.colorGalleryView.setPointTo(33);
	}

	public void setColorListener(final TextFixedView textFixedView) {
		this.textFixedView = textFixedView;
		this.colorAdapter = new ColorAdapter(getContext(), textFixedView);
		this.colorGrid.setAdapter(this.colorAdapter);
		this.colorGrid.setOnItemClickListener(this.colorAdapter);
		// The anonymous listener keeps its own checked flag, so each call to setColorListener
		// installs a listener that again ignores its first callback.
		this.colorGalleryView.setListener(new ColorGalleryListener() {
			// skips the first callback, which fires when the gallery is set up
			private boolean checked = false;

			@Override
			public void onColorChanged(int color) {
				// Because checked is part of the loop condition, the first callback runs zero
				// iterations; afterwards the color is applied only if it equals an entry in
				// ColorTable, so a color outside the table is ignored.
				for (int i = 0; checked && i < ColorTable.count; i++) {
					if (color == ColorTable.getColor(i)) {
						// This tests the final parameter captured by the listener, which may be
						// null if a caller passed null.
						if (textFixedView != null) {
							textFixedView.getTextDrawer().setTextColor(color);
						}
					}
				}
				if (!checked) {
					checked = true;
				}
			}
		});
	}
}
