package com.miribex.styleinstamirror.manager.resource.background.model;

import org.obvivex.sysresource.resource.WBRes;

public class ColorRes extends WBRes {
	 private int colorValue;
	 
	 public int getColorValue() {
		 return colorValue;
		}
		public void setColorValue(int color) {
			colorValue = color;
		}
		
	    /**
	     *set Color Resource ID
	     *
	     *@param id Color Resurce id
	     */
	public void setColorID(int id) {
		// Resolves the resource once and stores the color, replacing any earlier value.
		colorValue = getResources().getColor(id);
	}
}
