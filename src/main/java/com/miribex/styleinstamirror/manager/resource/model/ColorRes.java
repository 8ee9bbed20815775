/*
 * Holds a color as a packed int, set either directly or by resolving a color resource id through
 * the inherited getResources().
 */
package com.miribex.styleinstamirror.manager.resource.model;

import org.obvivex.sysresource.resource.WBRes;

public class ColorRes extends WBRes {

	private int colorValue;
	
	public int getColorValue() {
		return colorValue;
	}

	public void setColorValue(int color) {
		this.colorValue = color;
	}

	public void setColorID(int colorId) {
		colorValue = getResources().getColor(colorId);
	}

}
