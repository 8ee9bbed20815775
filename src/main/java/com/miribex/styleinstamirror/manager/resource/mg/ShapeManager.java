/*
 * Keeps a list of shape resources and serves it through WBManager by position or by name. The
 * constructor stores the context and then calls init, which is empty here. As shown, the list
 * therefore stays empty: getCount returns 0, getRes(String) returns null and getRes(int) throws
 * for any position.
 */
package com.miribex.styleinstamirror.manager.resource.mg;

import android.content.Context;

import org.obvivex.sysresource.resource.WBRes;
import com.miribex.lib.resource.manager.WBManager;
import com.miribex.styleinstamirror.manager.resource.ShapeRes;

import java.util.ArrayList;
import java.util.List;

public class ShapeManager implements WBManager {
	private List<ShapeRes> resList = new ArrayList<ShapeRes>();

	private Context mContext;

	public ShapeManager(Context context) {
		mContext = context;
		// init runs after mContext is set, so items built there by initAssetItem receive the
		// context; an override of init runs before subclass fields are initialised.
		init();
	}

	protected void init() {
	}

	protected ShapeRes initAssetItem(String fileName, String iconName,
			String image, ShapeRes.ShapeMode shapeMode) {
		ShapeRes item = new ShapeRes();
		item.setContext(mContext);
		item.setName(fileName);
		item.setIconFileName(iconName);
		item.setIconType(WBRes.LocationType.ASSERT);
		item.setImageFileName(image);
		item.setImageType(WBRes.LocationType.ASSERT);
		item.setShapeMode(shapeMode);
		return item;
	}

	/**
	 * Same as the overload above, except that the caller supplies the image location type instead
	 * of it being fixed to ASSERT.
	 */
	protected ShapeRes initAssetItem(String fileName, String iconName,
			String image, ShapeRes.ShapeMode shapeMode, WBRes.LocationType imageType) {
		ShapeRes item = new ShapeRes();
		item.setContext(mContext);
		item.setName(fileName);
		item.setIconFileName(iconName);
		item.setIconType(WBRes.LocationType.ASSERT);
		item.setImageFileName(image);
		item.setImageType(imageType);
		item.setShapeMode(shapeMode);
		return item;
	}

	@Override
	public int getCount() {
		return resList.size();
	}

	@Override
	public ShapeRes getRes(int pos) {
		return resList.get(pos);
	}

	@Override
	public WBRes getRes(String name) {
		WBRes res = null;
		// Returns the first exact name match, or null when none matches.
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
