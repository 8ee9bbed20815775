/*
 * Backs a list of app recommendation cards, each built from a string-keyed map, plus an optional
 * extra row holding a supplied ad view. getView inflates or reuses a card row and frees the
 * bitmaps it held before. It then loads the icon and main images from the map's asset paths, sizes
 * the row from the screen width, and wires the install button to the listener with the map's type
 * and package fields. Every holder created is kept, so recycleAllBitmap can release all card
 * bitmaps and the data at once; after that the adapter reports no rows.
 */
package com.miribex.styleinstamirror.share;

import util.ScreenUtil;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import bitmap.BitmapUtils;

import com.miribex.styleinstamirror.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ShareRecommendAdapter extends BaseAdapter {

    private Context context;
	private int screenWidth;
	private int actualHeight; // 按屏幕宽度等比缩放后的图像高度
	private int flActualHeight; // FrameLayout内图像高度，微调
	
	private OnInstallClickListener mListener;
	
	private List<Map<String, Object>> list;

	/**
	 * Reference image size; cards keep this 480:343 aspect when scaled to the screen width.
	 */
	private int width = 480;
	private int height = 343;
    
	/**
	 * Every holder created by getView, kept so recycleAllBitmap can reach rows that are off screen
	 * or waiting for reuse.
	 */
	private List<ViewHolder> holderList = new ArrayList<ShareRecommendAdapter.ViewHolder>();

	/** A native ad row shown at nativeAdIndex among the cards, or none. */
	private View nativeAdView;
	private int nativeAdIndex;

    /**
     * The main image height is 343 scaled by screenWidth/480. On a 1080 px wide screen, rate is
     * 0.444 and actualHeight is 771, and 20 dp is added for the frame height. The list is held by
     * reference.
     */
    public ShareRecommendAdapter(Context context, List<Map<String, Object>> list) {
        this.context = context;
		screenWidth = ScreenUtil.getScreenWidth(context);
		float rate = (float)width / (float)screenWidth;
		actualHeight = (int) ((float)height / rate);
		
		flActualHeight = actualHeight + ScreenUtil.dip2px(context, 20);
		this.list = list;
    }
    
	/**
	 * Clears and drops the data list, so getCount then returns 0, and recycles both bitmaps of
	 * every tracked holder. Each image view is cleared before its bitmap is recycled, so it never
	 * holds a recycled bitmap.
	 */
	public void recycleAllBitmap() {
		if (list != null) {
			list.clear();
			list = null;
		}
		for (int i = 0; i < holderList.size(); i++) {
			ViewHolder holder = holderList.get(i);
			holder.img_icon.setImageBitmap(null);
			if (holder.iconBitmap != null && !holder.iconBitmap.isRecycled()) {
				holder.iconBitmap.recycle();
			}
			holder.iconBitmap = null;
			holder.img_main.setImageBitmap(null);
			if (holder.mainBitmap != null && !holder.mainBitmap.isRecycled()) {
				holder.mainBitmap.recycle();
			}
			holder.mainBitmap = null;
		}
		holderList.clear();
	}
	
	public void setInstallClickListener(OnInstallClickListener listener) {
		mListener = listener;
	}

	/**
	 * Places an ad view as the row at index (kept within the card count); a null view removes it.
	 */
	public void setNativeAdView(int index, View view) {
		nativeAdView = view;
		nativeAdIndex = index;
	}

	/**
	 * The ad index is clamped to the card count. With 3 cards and nativeAdIndex 5, the ad is row
	 * 3, the last one. With no ad view or no list, there is no ad row.
	 */
	private boolean isAdRow(int position) {
		return nativeAdView != null && list != null && position == Math.min(nativeAdIndex, list.size());
	}

	/** The card position of a list row, past the ad row. */
	private int cardPosition(int position) {
		// With 3 cards and the ad at row 1, rows 0, 2 and 3 map to cards 0, 1 and 2.
		return (nativeAdView != null && list != null && position > Math.min(nativeAdIndex, list.size())) ? position - 1 : position;
	}

	/**
	 * Two types keep the ad view and card rows in separate recycling pools, so a card row is only
	 * handed a convertView that was made for a card and carries a ViewHolder tag.
	 */
	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return isAdRow(position) ? 1 : 0;
	}
    
	@Override
	public int getCount() {
		if (list == null) {
			return 0;
		}
		// The ad row adds one to the count even when nativeAdIndex exceeds the card count, since
		// isAdRow then places it last.
		return nativeAdView != null ? list.size() + 1 : list.size();
	}

	@Override
	public Object getItem(int position) {
        return isAdRow(position) ? nativeAdView : list.get(cardPosition(position));
	}
	

	@Override
	public long getItemId(int position) {
		
		// Ids are row positions, with the ad row included.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The supplied ad view is returned as is, and convertView is ignored.
		if (isAdRow(position)) {
			return nativeAdView;
		}
		position = cardPosition(position);

		ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.view_recommend_item, parent, false);
            holder = new ViewHolder();
            holder.img_icon = (ImageView) convertView.findViewById(R.id.img_icon);
            holder.img_main = (ImageView) convertView.findViewById(R.id.image_main);
            holder.install = (TextView) convertView.findViewById(R.id.txt_install);
            holder.desc = (TextView) convertView.findViewById(R.id.txt_Desc);
            holder.btn = (FrameLayout) convertView.findViewById(R.id.install_btn);
            holder.ly_main = (FrameLayout) convertView.findViewById(R.id.fl_main);
            convertView.setTag(holder);
            holderList.add(holder);
        } else {
            // A reused row still holds the previous card's bitmaps; they are detached and recycled
            // here before the new images are loaded.
            holder = (ViewHolder) convertView.getTag();
			holder.img_icon.setImageBitmap(null);
			if (holder.iconBitmap != null && !holder.iconBitmap.isRecycled()) {
				holder.iconBitmap.recycle();
			}
			holder.iconBitmap = null;
			holder.img_main.setImageBitmap(null);
			if (holder.mainBitmap != null && !holder.mainBitmap.isRecycled()) {
				holder.mainBitmap.recycle();
			}
			holder.mainBitmap = null;
        }
        
		// Row height is the image frame height plus 130 dp.
		int t_height = flActualHeight + ScreenUtil.dip2px(context, 130);
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, t_height);
		convertView.setLayoutParams(lp);
		
		final Map<String, Object> map = list.get(position);

		//放置图标
		Bitmap iconBt = null; 
		// An OutOfMemoryError while decoding leaves the bitmap null, so the row shows no image
		// instead of failing; the main image below is handled the same way.
		try {
			iconBt = BitmapUtils.loadBitmap(context.getResources(), String.valueOf(map.get("image_icon")));
		} catch (OutOfMemoryError e) {
		}
		holder.iconBitmap = iconBt;
		holder.img_icon.setImageBitmap(iconBt);
		//放置安装按钮文字
		holder.install.setText(String.valueOf(map.get("txt_install")));
		//放置描述文字
		holder.desc.setText(String.valueOf(map.get("txt_desc")));
		//放置主要内容的图片
		Bitmap mainBt = null;
		try {
			mainBt = BitmapUtils.loadBitmap(context.getResources(), String.valueOf(map.get("image_main")));
		} catch (OutOfMemoryError e) {
		}
		holder.mainBitmap = mainBt;
		holder.img_main.setImageBitmap(mainBt);
		//设置主内容框大小参数
		FrameLayout.LayoutParams lf_main = (FrameLayout.LayoutParams)holder.ly_main.getLayoutParams();
		//设置为微调过的高度
		lf_main.height = flActualHeight;
		//设置安装按钮点击事件
		holder.btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The map is read at click time. type must hold integer text, such as the
				// manager's 0 for installed or 1 for not installed, or Integer.valueOf throws.
				int type = Integer.valueOf(String.valueOf(map.get("type")));
				String packageName = String.valueOf(map.get("packageName"));
				String startActivityName = String.valueOf(map.get("startActivityName"));
				
				if (mListener != null) {
					mListener.operatorEvent(type, packageName, startActivityName);
				}
			}
		});
		
		holder.img_icon.invalidate();
		holder.img_main.invalidate();

        return convertView;

	}
	
	/**
	 * Receives the card's type, package name and start activity name when its install button is
	 * pressed.
	 */
	public interface OnInstallClickListener {
		void operatorEvent(int type, String packageName, String startActivityName);
	}
	
	/**
	 * Caches a card row's views and the bitmaps it currently shows, so they can be recycled when
	 * the row is reused or when recycleAllBitmap runs.
	 */
	public final class ViewHolder {
		public ImageView img_icon;
		public ImageView img_main;
		public TextView install;
		public TextView desc;
		public FrameLayout btn;
		public FrameLayout ly_main;
		public Bitmap iconBitmap;
		public Bitmap mainBitmap;
	}
}
