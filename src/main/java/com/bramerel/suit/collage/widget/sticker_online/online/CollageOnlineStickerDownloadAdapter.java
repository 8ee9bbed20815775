/*
 * Supplies grid cells that show thumbnails for one online sticker group. The cell count comes from
 * the group's sticker number. Each cell builds its thumbnail URL from the group's thumbs prefix
 * and its position, then lets Glide fetch the image into a reused or newly inflated cell sized
 * from the screen width.
 */
package com.bramerel.suit.collage.widget.sticker_online.online;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

import util.ScreenUtil;

import com.bramerel.suit.collage.R;
import com.bramerel.suit.collage.widget.sticker_online.scrollviewPager.CollageStickerGroupRes;

import org.obvivex.sysresource.resource.WBRes;

public class CollageOnlineStickerDownloadAdapter extends BaseAdapter {
	private Context mContext;
	CollageStickerGroupRes mGroupRes;

	public CollageOnlineStickerDownloadAdapter(Context context, CollageStickerGroupRes stickerGroupRes) {
		mContext = context;
		mGroupRes = stickerGroupRes;
	}

	@Override
	public int getCount() {
		// A null group gives an empty grid rather than failing.
		if(mGroupRes != null) {
			return mGroupRes.getSticker_Num();
		}
		return 0;
	}

	@Override
	public WBRes getItem(int position) {
		return mGroupRes.getList_res().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MyViewHolder holder = null;
		// New cells are square at a quarter of the screen width, and the image is inset by
		// width/24. For example, 1080 px gives 270 px cells, 45 px margins and a 180 px image. The
		// background keeps a fixed 10 px margin.
		if(convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.collage_sticker_grid_item,parent, false);
			holder = new MyViewHolder();
			holder.imageView_main = (ImageView) convertView.findViewById(R.id.img_main);
			holder.iv_bg = convertView.findViewById(R.id.iv_bg);
			int width = ScreenUtil.getScreenWidth(mContext);
			convertView.getLayoutParams().height = width/4 ;
			convertView.getLayoutParams().width = width/4;
			FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) holder.imageView_main.getLayoutParams();
			int padding = width/24;
			layoutParams.setMargins(padding, padding, padding, padding);
			FrameLayout.LayoutParams param2 = (FrameLayout.LayoutParams) holder.iv_bg.getLayoutParams();
			int bg_pad = 10;
			param2.setMargins(bg_pad, bg_pad, bg_pad, bg_pad);
			convertView.setTag(holder);

		}else {
			holder = (MyViewHolder) convertView.getTag();
			// Clears the old thumbnail so a reused cell does not show another sticker while the
			// new one loads.
			holder.imageView_main.setImageBitmap(null);
		}

		if(mGroupRes != null) {
			int maxSize = mGroupRes.getSticker_Num();
			String imgUrl = mGroupRes.getThumbs();
			if (position < maxSize) {
				// Thumbnails are numbered from 1, so position 0 requests thumbs + "1.png".
				imgUrl = imgUrl + String.valueOf(position+1) + ".png";
				RequestBuilder requestBuilder = Glide.with(mContext).asBitmap();
				BaseRequestOptions options = new RequestOptions();
				options.centerCrop();
				options.placeholder(R.drawable.sticker_res_icon_default);
				((RequestOptions) options.diskCacheStrategy(DiskCacheStrategy.ALL)).skipMemoryCache(true);
				requestBuilder.load(imgUrl).apply(options).into(holder.imageView_main);	
			}
		}

		return convertView;
	}


	class MyViewHolder{
		ImageView imageView_main;
		View iv_bg;
	}





}
