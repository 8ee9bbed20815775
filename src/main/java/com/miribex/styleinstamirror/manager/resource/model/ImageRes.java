/*
 * Describes an image by location type, file name or resource id, and fit type, and decodes it on
 * demand. getImageBitmap picks the decoder from the location type. The fit type is stored through
 * setScaleType and read through getFitType.
 */
package com.miribex.styleinstamirror.manager.resource.model;

import android.graphics.Bitmap;
import bitmap.BitmapUtils;

import org.obvivex.sysresource.resource.WBRes;

public class ImageRes extends WBRes {

	private String imageFileName;

	private LocationType imageType;

	private int imageID;

	private FitType fitType;

	public String getImageFileName() {
		return imageFileName;
	}

	public void setImageFileName(String image) {
		this.imageFileName = image;
	}

	public LocationType getImageType() {
		return imageType;
	}

	public void setImageType(LocationType type) {
		this.imageType = type;
	}

	public Bitmap getImageBitmap() {
		if (imageType == null) {
			return null;
		}
		Bitmap bmp = null;
		// RES decodes imageID from resources, and ASSERT loads imageFileName through BitmapUtils.
		// Any other type returns null without decoding.
		if (imageType == LocationType.RES) {
			bmp = android.graphics.BitmapFactory.decodeResource(getResources(), imageID);
		} else if (imageType == LocationType.ASSERT) {
			bmp = BitmapUtils.loadBitmap(getResources(), imageFileName);
		}
		return bmp;
	}

	public FitType getFitType() {
		return fitType;
	}

	public void setScaleType(FitType type) {
		this.fitType = type;
	}

	public enum FitType {
		TITLE, SCALE
	}

}
