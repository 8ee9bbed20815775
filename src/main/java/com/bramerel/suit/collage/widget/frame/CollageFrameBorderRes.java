/*
 * Holds one collage frame border: eight image paths for the edges and corners, a border kind
 * (whole image or nine-patch), and a background that is a solid colour, a two-colour gradient or
 * an image name. getGradientDrawable turns the colour settings into a drawable for the first two
 * background kinds. isContentExits and itemReady both look in the same per-item folder under the
 * app's external files directory, built from uniqId plus "_data". The first checks that all eight
 * PNGs are present; the second points the eight paths at them.
 */
package com.bramerel.suit.collage.widget.frame;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import java.io.File;
import java.util.List;

import org.obvivex.sysresource.resource.WBImageRes;

/*边框的数据*/
public class CollageFrameBorderRes extends WBImageRes{
	/**
	 * These stay null until a setter or itemReady fills them; itemReady stores absolute file
	 * paths.
	 */
	private String topUri,leftUri,rightUri,bottomUri;//边框的图片路径
	private String leftTopCornorUri,leftBottomCornorUri,rightTopCornorUri,rightBottomCornorUri;//边框拐角的图片

	private GradientDrawable.Orientation orientation = GradientDrawable.Orientation.LEFT_RIGHT;//渐变方向
	private int defaultColor;
	/**
	 * Only read in GRADIENT mode, where entries 0 and 1 become the start and end colours; any
	 * further entries are ignored.
	 */
	private List<Integer> gradientColorArray;
	private BackgroundType backgroundType = BackgroundType.NORMAL;
	public String zip;
	public String icon;
	private BorderType borderType;//边框类别(图片或九宫格)
	private String bgImageResName;// 背景图片名称
	public boolean isOnline = false;
	/**
	 * Names the item's folder, <external files dir>/frame/<uniqId>_data, which isContentExits and
	 * itemReady both use, so set it before calling either.
	 */
	public String uniqId;
	public int sort_num = 1;
	public enum BackgroundType{
		NORMAL,//单色背景
		GRADIENT,//渐变色背景
		BGIMAGE;//图片背景
	}

	public enum BorderType{
		IMAGE,
		NINE;
	}

	public BackgroundType getBackgroundType() {
		return backgroundType;
	}

	/**
	 * Stores the value that getBgImageResName returns.
	 */
	public void setBgAssetPath(String bgImageResName){
		this.bgImageResName = bgImageResName;
	}

	public String getBgImageResName(){
		return bgImageResName;
	}

	public BorderType getBorderType() {
		return borderType;
	}

	public void setBorderType(BorderType borderType) {
		this.borderType = borderType;
	}

	public String getBottomUri() {
		return bottomUri;
	}

	public int getDefaultColor(){
		return defaultColor;
	}

	public void setDefaultColor(int defaultColor){
		this.defaultColor = defaultColor;
	}

	public List<Integer> getGradientColorArray(){
		return gradientColorArray;
	}

	public void setGradientColorArray(List<Integer> gradientColors){
		gradientColorArray = gradientColors;
	}

	/**
	 * Builds a linear GradientDrawable from the stored colours in the stored orientation, and
	 * returns null for BGIMAGE, so callers must handle a null result for image backgrounds.
	 */
	public Drawable getGradientDrawable(){
		Drawable drawable = null;
		if(backgroundType == BackgroundType.NORMAL){
			// Two equal stops give a flat fill in defaultColor.
			drawable = new GradientDrawable(orientation,new int[]{defaultColor, defaultColor});
			((GradientDrawable)drawable).setGradientType(GradientDrawable.LINEAR_GRADIENT);
		}else if(backgroundType == BackgroundType.GRADIENT){
			// Uses only the first two list entries: a list with fewer than two throws
			// IndexOutOfBoundsException, and a null list throws NullPointerException.
			drawable = new GradientDrawable(orientation, new int[]{gradientColorArray.get(0),gradientColorArray.get(1)});
			((GradientDrawable)drawable).setGradientType(GradientDrawable.LINEAR_GRADIENT);
		}
		return drawable;
	}

	public GradientDrawable.Orientation getGradientOrientation(){
		return orientation;
	}

	public void setBackgroundType(BackgroundType type){
		backgroundType = type;
	}

	public void setBottomUri(String bottomUri) {
		this.bottomUri = bottomUri;
	}
	public String getLeftBottomCornorUri() {
		return leftBottomCornorUri;
	}
	public void setLeftBottomCornorUri(String leftBottomCornorUri) {
		this.leftBottomCornorUri = leftBottomCornorUri;
	}
	public String getLeftTopCornorUri() {
		return leftTopCornorUri;
	}
	public void setLeftTopCornorUri(String leftTopCornorUri) {
		this.leftTopCornorUri = leftTopCornorUri;
	}
	public String getLeftUri() {
		return leftUri;
	}
	public void setLeftUri(String leftUri) {
		this.leftUri = leftUri;
	}
	public String getRightBottomCornorUri() {
		return rightBottomCornorUri;
	}
	public void setRightBottomCornorUri(String rightBottomCornorUri) {
		this.rightBottomCornorUri = rightBottomCornorUri;
	}

	public void setOrientation(GradientDrawable.Orientation orientation) {
		this.orientation = orientation;
	}

	public String getRightTopCornorUri() {
		return rightTopCornorUri;
	}
	public void setRightTopCornorUri(String rightTopCornorUri) {
		this.rightTopCornorUri = rightTopCornorUri;
	}
	public String getRightUri() {
		return rightUri;
	}
	public void setRightUri(String rightUri) {
		this.rightUri = rightUri;
	}
	public String getTopUri() {
		return topUri;
	}
	public void setTopUri(String topUri) {
		this.topUri = topUri;
	}

	/**
	 * Returns true only when the folder exists, is a directory, lists at least one entry, and
	 * holds all eight of t, b, l, r, l-t, l-b, r-t and r-b .png; any single missing file gives
	 * false.
	 */
	public boolean isContentExits(Context context){
		String dirName = context.getExternalFilesDir(null).getAbsolutePath() +"/frame/"+uniqId+"_data";
		File file = new File(dirName);
		if(file.exists() && file.isDirectory()){
			File[] files = file.listFiles();
			// listFiles returns null on an I/O error, so that case counts as missing content too.
			if(files!=null && files.length>0){
				File file_2 = new File(dirName +"/b.png");
				File file_3 = new File(dirName +"/l.png");
				File file_5 = new File(dirName +"/l-t.png");
				File file_6 = new File(dirName +"/l-b.png");
				File file_4 = new File(dirName +"/r.png");
				File file_8 = new File(dirName +"/r-b.png");
				File file_7 = new File(dirName +"/r-t.png");
				File file_1 = new File(dirName +"/t.png");
				if(file_2.exists() && file_3.exists() && file_5.exists()&& file_6.exists()
						&& file_1.exists() && file_4.exists() && file_7.exists() && file_8.exists()){
					return true;
				}else{
					return false;
				}
			}else{
				return false;
			}
		}
		return false;
	}

	/**
	 * Points all eight paths at the folder's PNGs whenever the folder exists and is not empty,
	 * without checking each file, so the paths can name files that are absent; when the folder is
	 * missing or empty, the previous paths are left untouched.
	 */
	public void itemReady(Context context){
		String dirName = context.getExternalFilesDir(null).getAbsolutePath() +"/frame/"+uniqId+"_data";
		File file = new File(dirName);
		if(file.exists() && file.isDirectory()){
			File[] files = file.listFiles();
			if(files!=null && files.length>0){
				setTopUri(dirName +"/t.png");
				setLeftUri(dirName +"/l.png");
				setRightUri(dirName +"/r.png");
				setBottomUri(dirName +"/b.png");

				//九宫格用到的四个角的资源
				setLeftTopCornorUri(dirName +"/l-t.png");
				setLeftBottomCornorUri(dirName +"/l-b.png");
				setRightTopCornorUri(dirName +"/r-t.png");
				setRightBottomCornorUri(dirName +"/r-b.png");
			}
		}

	}
}
