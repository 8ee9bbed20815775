package com.miribex.styleinstamirror.manager.resource.mg;

import android.content.Context;

import org.obvivex.sysresource.resource.WBRes;
import com.miribex.styleinstamirror.manager.resource.model.FontRes;

import java.util.ArrayList;
import java.util.List;

/**
 * The fonts of assets/fonts/ as list items, in the order of the text editor's
 * org.obvivex.instatextview.res.manager.FontManager. The list is empty until
 * initManagerLibrary runs, which needs the context set first.
 */
public class FontManager {
	private List<FontRes> resList = new ArrayList<FontRes>();

	private Context mContext;

	public void setContext(Context context) {
		mContext = context;
	}

	public void initManagerLibrary() {
		resList.clear();
		org.obvivex.instatextview.res.manager.FontManager fonts =
				new org.obvivex.instatextview.res.manager.FontManager(mContext);
		for (int i = 0; i < fonts.getCount(); i++) {
			FontRes item = new FontRes();
			item.setContext(mContext);
			item.setName(fonts.getRes(i).getName());
			item.setFontFileName(fonts.getRes(i).getFontFileName());
			item.setLocationType(WBRes.LocationType.ASSERT);
			resList.add(item);
		}
	}

	public int getCount() {
		return resList.size();
	}

	public FontRes getRes(int index) {
		return resList.get(index);
	}
}
