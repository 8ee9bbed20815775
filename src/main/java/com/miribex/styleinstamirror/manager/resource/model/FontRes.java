/*
 * Describes a selectable font by file name and location type, builds its Typeface from the app's
 * assets and draws a small preview icon with it. getIconBitmap depends on getFontTypeface, and
 * both yield nothing useful until a location type has been set. The text add height is only stored
 * and returned here.
 */
package com.miribex.styleinstamirror.manager.resource.model;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import org.obvivex.sysresource.resource.WBRes;
import com.miribex.styleinstamirror.application.InstaMirrorApplication;

public class FontRes extends WBRes {

	private String fontFileName;

	private LocationType locationType;
	
	private int mTextAddHeight = 0;
	

	public String getFontFileName() {
		return fontFileName;
	}

	public void setFontFileName(String fileName) {
		fontFileName = fileName;
	}

	public LocationType getLocationType() {
		return locationType;
	}

	public void setLocationType(LocationType type) {
		this.locationType = type;
	}

	public String getType() {
		return "FontRes";
	}

	/**
	* Icon for the list: "Aa" drawn in this font.
	*/
	public Bitmap getIconBitmap() {
		
		if (locationType == null) {
			return null;
		}
		// RGB_565 has no alpha, so the new 100x100 bitmap starts black and the white 50px "Aa" is
		// drawn with its baseline at y=70. A null typeface from getFontTypeface goes to the paint
		// unchanged.
		Bitmap bmp = Bitmap.createBitmap(100, 100, Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(bmp);
		Paint p = new Paint();
		p.setColor(Color.WHITE);
		p.setTypeface(getFontTypeface());
		p.setTextSize(50);
		canvas.drawText("Aa", 5, 70, p);
		return bmp;
	}

	public int getTextAddHeight() {
		return mTextAddHeight;
	}

	public void setTextAddHeight(int mTextAddHeight) {
		this.mTextAddHeight = mTextAddHeight;
	}

	public Typeface getFontTypeface() {
		Typeface ty = null;
		if (locationType != null) {
			
			if (locationType == LocationType.ASSERT) {
				try {
					// Only the ASSERT location loads a font. Any exception while creating it is
					// swallowed and leaves the result null, as does a null or other location type.
					ty = (getName() == "Default") ? Typeface.DEFAULT : Typeface.createFromAsset(InstaMirrorApplication.getAppContext().getAssets(), fontFileName);
				} catch (Exception ex) {

				}
			}
		}
		return ty;

	}
}
