/*
 * Builds the data for the recommendation cards: one string-keyed map per promoted app, holding its
 * package, launch activity, install type, description, asset image paths and button text. Cards
 * for apps that are not installed are then ordered ahead of installed ones. The install state is
 * checked through ShareOtherApp separately for the type, the button text and the ordering.
 */
package com.miribex.styleinstamirror.share;

import android.content.Context;

import com.miribex.lib.share.ShareOtherApp;
import com.miribex.styleinstamirror.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShareRecommendManager {

	private Context mContext;
	private List<Map<String, Object>> list;
	
	public ShareRecommendManager(Context context) {
		mContext = context;
		list = new ArrayList<Map<String, Object>>();
	}
	
	/**
	 * Entries are appended to the list created in the constructor, so each call adds three more
	 * maps to that list and returns that same list object.
	 */
	public List<Map<String, Object>> getData() {
		
		Map<String, Object> map_lidow = new HashMap<String, Object>();
		map_lidow.put("packageName", "com.miribex.PhotoFeeling");
		map_lidow.put("startActivityName", "com.miribex.PhotoFeeling.activity.startpage.StartPageActivity");
		map_lidow.put("type", getInstallType("com.miribex.PhotoFeeling"));
		map_lidow.put("txt_desc", getDescText(0));
		map_lidow.put("image_icon", "recommend/lidow_icon.png");
		map_lidow.put("image_main", "recommend/lidow_pic.png");
		map_lidow.put("txt_install", getInstallText("com.miribex.PhotoFeeling"));
		list.add(map_lidow);
		
		Map<String, Object> map_blendpic = new HashMap<String, Object>();
		map_blendpic.put("packageName", "com.miribex.instablend");
		map_blendpic.put("startActivityName", "com.miribex.instablend.activity.HomeActivity");
		map_blendpic.put("type", getInstallType("com.miribex.instablend"));
		map_blendpic.put("txt_desc", getDescText(1));
		map_blendpic.put("image_icon", "recommend/blendpic_icon.png");
		map_blendpic.put("image_main", "recommend/blendpic_pic.png");
		map_blendpic.put("txt_install", getInstallText("com.miribex.instablend"));
		list.add(map_blendpic);
		
		
		Map<String, Object> map_instabox = new HashMap<String, Object>();
		map_instabox.put("packageName", "com.miribex.styleinstabox");
		map_instabox.put("startActivityName", "com.miribex.styleinstabox.activity.MainActivity");
		map_instabox.put("type", getInstallType("com.miribex.styleinstabox"));
		// Description index 3 is used here; getData never passes 2.
		map_instabox.put("txt_desc", getDescText(3));
		map_instabox.put("image_icon", "recommend/instabox_icon.png");
		map_instabox.put("image_main", "recommend/instabox_pic.png");
		map_instabox.put("txt_install", getInstallText("com.miribex.styleinstabox"));
		list.add(map_instabox);
		
	
		list = orderByList(list);	
		
		return list;
	}
	
	/**
	 * Stable partition: each group keeps its relative order. If only the instablend package is
	 * installed, the result is lidow, instabox, blendpic. The passed list is cleared and refilled,
	 * so the caller's own list object is returned; a null or empty list gives null.
	 */
	private List<Map<String, Object>> orderByList(List<Map<String, Object>> list) {
		if (list == null || list.size() <= 0)
			return null;
		
		List<Map<String, Object>> _installList = new ArrayList<Map<String, Object>>();
		List<Map<String, Object>> _notInstallList = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < list.size(); i++) {
		
			Map<String, Object> map = list.get(i);
			String packageName = String.valueOf(map.get("packageName"));
			boolean flag =	HasInstallTheApp(packageName);
			if (flag) {
				_installList.add(map);
			} else {
				_notInstallList.add(map);
			}
		}
		list.clear();
		for (int i = 0; i <  _notInstallList.size(); i++) {
			list.add(_notInstallList.get(i));
		}
		_notInstallList.clear();
		for (int i = 0; i <  _installList.size(); i++) {
			list.add(_installList.get(i));
		}
		_installList.clear();
		
		return list;
	}
	
	/**
	 * Unknown indexes return an empty string.
	 */
	private String getDescText(int index) {
		String resStr = "";
		switch (index) {
		case 0:
			resStr = mContext.getResources().getString(R.string.recommend_lidow);
			break;
		case 1:
			resStr = mContext.getResources().getString(R.string.recommend_blendpic);
			break;
		case 2:
			resStr = mContext.getResources().getString(R.string.recommend_photomirror);
			break;
		case 3:
			resStr = mContext.getResources().getString(R.string.recommend_instabox);
			break;
		default:
			break;
		}
		
		return resStr;
	}
	
	/**
	 * 0 means installed and 1 means not installed; the adapter passes this value to its click
	 * listener.
	 */
	private int getInstallType(String packageName) {
		return HasInstallTheApp(packageName) ? 0 : 1;
	}
	
	/**
	 * Installed apps get the open label, others the install label.
	 */
	private String getInstallText(String packageName) {
		String resStr =  HasInstallTheApp(packageName) ?
				mContext.getResources().getString(R.string.open) : mContext.getResources().getString(R.string.install);
		return resStr;
	}
	
	/**
	 * A null package counts as not installed.
	 */
	private boolean HasInstallTheApp(String packageName) {
		if (packageName == null)
			return false;
		else
			return ShareOtherApp.isAppInstall(mContext, packageName);
	}
	
}
