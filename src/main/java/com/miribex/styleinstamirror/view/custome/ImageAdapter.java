/*
 * Shows a list of string maps as cells, each with an image loaded from the map's "image" value and
 * a caption from its "text" value, all drawn at one shared width and height. Items arrive one at a
 * time through addObject, which refreshes the list. getView reuses inflated cells through a Holder
 * kept both in the view's tag and in holderList, so dispose can reach every cell ever created.
 * Each Holder owns at most one bitmap, which is recycled before its cell is rebound or when the
 * adapter is disposed.
 */
package com.miribex.styleinstamirror.view.custome;

import util.ScreenUtil;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import bitmap.BitmapUtils;

import com.miribex.styleinstamirror.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ImageAdapter extends BaseAdapter {

	private List<Map<String, String>> list;
	protected Context context;
	/**
	 * These values are only fallbacks: the constructor replaces both with the pixel sizes of the
	 * bottom_tool_item dimensions.
	 */
	protected int width = 68;
	protected int height = 28;

	private List<Holder> holderList = new ArrayList<Holder>();

	public ImageAdapter(Context context) {
		this.context = context;
		list = new ArrayList<Map<String, String>>();
		width = (int) context.getResources().getDimension(R.dimen.bottom_tool_item_w);
		height = (int) context.getResources().getDimension(R.dimen.bottom_tool_item_h);
	}


	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Map<String, String> getItem(int location) {
		return list.get(location);
	}


	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Takes sizes in dp and converts them to pixels. The new size takes effect as each cell is
	 * next bound, because getView applies width and height on every bind.
	 */
	public void setImageItemSize(int width, int height) {
		this.width = ScreenUtil.dip2px(context, width);
		this.height = ScreenUtil.dip2px(context, height);
	}

	public void addObject(Map<String, String> item) {
		list.add(item);
		this.notifyDataSetChanged();
	}


	@Override
	public View getView(int location, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.view_image_item, parent, false);
			ImageView mImageView = (ImageView) convertView
					.findViewById(R.id.item_image);
			TextView textView = (TextView) convertView
					.findViewById(R.id.item_text);
			holder = new Holder();
			holder.imageView = mImageView;
			holder.textView = textView;
			convertView.setTag(holder);
			// The holder is recorded here so that dispose can also release cells that are not on
			// screen.
			holderList.add(holder);
		} else {
			holder = (Holder) convertView.getTag();
			// The old bitmap is detached from the ImageView before it is recycled, so the view is
			// never left drawing a recycled bitmap.
			holder.imageView.setImageBitmap(null);

			if (holder.imageBitmap != null && !holder.imageBitmap.isRecycled()) {
				holder.imageBitmap.recycle();
			}

			holder.imageBitmap = null;
		}

		Map<String, String> obj = getItem(location);
		// A new bitmap is loaded on every bind. The holder keeps it so that the next rebind, or
		// dispose, can recycle it.
		Bitmap imageBitmap = BitmapUtils.loadBitmap(context.getResources(), obj.get("image"));
		holder.imageBitmap = imageBitmap;
		holder.imageView.setImageBitmap(imageBitmap);
		holder.imageView.getLayoutParams().height = height;
		holder.imageView.getLayoutParams().width = width;
		holder.imageView.invalidate();
		// Every item must hold a "text" value, because toString is called on it directly.
		holder.textView.setText(obj.get("text").toString());
		return convertView;
	}

	/**
	 * Clears and drops the data list, then detaches and recycles the bitmap of every cell created
	 * so far, in the same order getView uses when it rebinds a cell.
	 */
	public void dispose() {
		if (list != null) {
			list.clear();
			list = null;
		}
		for (int i = 0; i < holderList.size(); i++) {
			Holder holder = holderList.get(i);
			holder.imageView.setImageBitmap(null);
			if (holder.imageBitmap != null && !holder.imageBitmap.isRecycled()) {
				holder.imageBitmap.recycle();
			}
			holder.imageBitmap = null;
		}

		holderList.clear();
	}

	private static class Holder {
		public ImageView imageView;
		public TextView textView;
		public Bitmap imageBitmap;
	}
}
