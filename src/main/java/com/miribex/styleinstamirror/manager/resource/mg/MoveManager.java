/*
 * Holds six fixed background image resources loaded from assets and serves them by position or by
 * name through TManager. The constructor fills the list once, nothing shown adds or removes
 * entries later, and isRes answers false for every name.
 */
package com.miribex.styleinstamirror.manager.resource.mg;

import android.content.Context;

import org.obvivex.sysresource.resource.WBRes;
import com.miribex.styleinstamirror.manager.resource.TManager;
import com.miribex.styleinstamirror.manager.resource.model.ImageRes;

import java.util.ArrayList;
import java.util.List;

public class MoveManager implements TManager {
	List<ImageRes> resList = new ArrayList<ImageRes>();
	Context mContext;

	public MoveManager(Context context) {
		mContext = context;
		resList.add(initAssetItem("01", ImageRes.FitType.TITLE,
				"bg/01.png", "bg/01.png"));
		resList.add(initAssetItem("02", ImageRes.FitType.TITLE,
				"bg/02.png", "bg/02.png"));
		resList.add(initAssetItem("03", ImageRes.FitType.TITLE,
				"bg/03.png", "bg/03.png"));
		resList.add(initAssetItem("04", ImageRes.FitType.TITLE,
				"bg/04.png", "bg/04.png"));
		// Entries "05" and "06" reuse the asset files of "03" and "04"; lookups still tell them
		// apart because their names differ.
		resList.add(initAssetItem("05", ImageRes.FitType.TITLE,
				"bg/03.png", "bg/03.png"));
		resList.add(initAssetItem("06", ImageRes.FitType.TITLE,
				"bg/04.png", "bg/04.png"));
	}

	/**
	 * Unlike the template builder, this sets no context on the item, and the icon and image paths
	 * are passed separately.
	 */
	protected ImageRes initAssetItem(String name, ImageRes.FitType type,
			String iconName, String imageName) {
		ImageRes item = new ImageRes();
		item.setName(name);
		item.setIconFileName(iconName);
		item.setIconType(WBRes.LocationType.ASSERT);
		item.setImageFileName(imageName);
		item.setImageType(WBRes.LocationType.ASSERT);
		item.setScaleType(type);
		return item;
	}

	@Override
	public int getCount() {
		return resList.size();
	}

	@Override
	public WBRes getRes(int pos) {
		return resList.get(pos);
	}

	@Override
	public WBRes getRes(String name) {
		WBRes res = null;
		// Returns the first exact name match, or null if none matches; a null name throws on
		// compareTo once the list has entries.
		for (int i = 0; i < resList.size(); i++) {
			WBRes r = resList.get(i);
			if (r.getName().compareTo(name) == 0) {
				res = r;
				break;
			}
		}
		return res;
	}
	@Override
	public boolean isRes(String name) {
		return false;
	}

}
