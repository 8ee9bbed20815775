/*
 * Describes an image resource that is decoded either from an app resource ID or from a named file,
 * chosen by imageType, and also carries a fit type for callers. getImageBitmap reads imageType to
 * pick the source, so the matching ID or file name must be set along with the type.
 */
package com.miribex.styleinstamirror.manager.resource.background.model;

import android.graphics.Bitmap;
import bitmap.BitmapUtils;

import org.obvivex.sysresource.resource.WBRes;

public class ImageRes extends WBRes {
	public enum FitType {
		TITLE,SCALE
	}

	private String imageFileName;
	private int imageID;
	private LocationType imageType;
	private FitType fitType;
	public String getImageFileName() {
		return imageFileName;
	}
	public void setImageFileName(String image) {
		 imageFileName = image;
	}
	public void setImageID(int imageID) {
		 this.imageID = imageID;
	}
	public LocationType getImageType() {
		 return imageType;
	}
	public void setImageType(LocationType imageType) {
		 this.imageType = imageType;
	}
	
	
	/**
	 * Returns null when imageType is null or is any value other than RES or ASSERT. RES decodes
	 * imageID through BitmapFactory, and ASSERT loads imageFileName through
	 * BitmapUtils.loadBitmap.
	 */
	public Bitmap getImageBitmap(){
		Bitmap bitmap = null;
		if(imageType!=null){
			if(imageType==LocationType.RES)
			{
				bitmap = android.graphics.BitmapFactory.decodeResource(getResources(),imageID);
			}else if(imageType==LocationType.ASSERT){
				bitmap = BitmapUtils.loadBitmap(getResources(),imageFileName);	
			}
		}
		return bitmap;
	}
	
	public FitType getFitType() {
		return fitType;
	}
	public void setScaleType(FitType fitType) {
		this.fitType = fitType;
	}
}
