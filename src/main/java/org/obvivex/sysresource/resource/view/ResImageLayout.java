/*
 * A LinearLayout that keeps values set from outside: a selected image index and a drawable for the
 * selected item's background. setAdapter clears the current child views.
 */
package org.obvivex.sysresource.resource.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import org.obvivex.lib.resource.widget.ResImageAdapter;

/**
 * 资源图片布局
 */
public class ResImageLayout extends LinearLayout {

	public interface ItemClickListener {
	}

	private Context context;

	/**
	 * Starts at -1, before any index has been set through setSelectImageLocation.
	 */
	private int selectImageLocation = -1;// 记录选中图片的下标

	public ResImageLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public void setAdapter(final ResImageAdapter adapter) {
		// Removes every child view the layout currently holds.
		removeAllViews();
	}

	private Drawable selectViewBackImage = null;

	public void setSelectViewBackImage(Drawable image) {
		this.selectViewBackImage = image;
	}

	public void setOnItemClickListener(ItemClickListener itemClickListener) {
	}

	/**
	 * The index is stored as given, with no range check, so any int is accepted, including -1.
	 */
	public void setSelectImageLocation(int index) {
		this.selectImageLocation = index;
	}

	private View selectedView = null;

}
