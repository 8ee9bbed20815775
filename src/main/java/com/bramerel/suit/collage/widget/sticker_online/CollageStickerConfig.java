/*
 * Builds the folder paths under the app's external files directory where online sticker groups,
 * home groups, stickers, banners and images are kept. Every path is the external files root, then
 * SDRootDirName, then one subfolder constant. mkdirsFile creates a folder on demand.
 * clearStickerPath checks a preference flag, so deleteAllFiles wipes the stickers folder only
 * while that flag has never been written.
 */
package com.bramerel.suit.collage.widget.sticker_online;

import c8.PreferenceHelper;
import android.content.Context;
import android.text.TextUtils;

import java.io.File;

public class CollageStickerConfig {
	public static final String STICKER_CONFIG="stickerconfig";
	public static final String CONFIG="config";
	public static final String STICKER_NEW_HTTP = "sticker_newhttp";
	
	//贴纸路径
	public static final String SDRootDirName= "Material";
	public static final String SDFuncStickerGroup= "StickersGroup";
	public static final String SDFuncStickerHomeGroup= "StickersHomeGroup";
	public static final String SDFnncDirName= "Stickers";
	public static final String SDFuncStickerBanner= "StickersBanner";
	public static final String SDFuncStickerImage= "StickersImage";

	/**
	 * Needs mounted external storage, because getExternalFilesDir(null) returns null when it is
	 * unavailable; each builder below has the same requirement.
	 */
	public static String initOnLineStickersGroupPath(Context context) {
		return context.getExternalFilesDir(null).getAbsolutePath() + "/"+CollageStickerConfig.SDRootDirName+"/"+CollageStickerConfig.SDFuncStickerGroup;
	}

	public static String initOnLineStickersHomeGroupPath(Context context) {
		return context.getExternalFilesDir(null).getAbsolutePath() + "/"+CollageStickerConfig.SDRootDirName+"/"+CollageStickerConfig.SDFuncStickerHomeGroup;
	}

	public static String initOnLineStickersPath(Context context) {
		return context.getExternalFilesDir(null).getAbsolutePath() + "/"+CollageStickerConfig.SDRootDirName+"/"+CollageStickerConfig.SDFnncDirName;
	}

	public static String initOnlineStickersBannerPath(Context context) {
		return context.getExternalFilesDir(null).getAbsolutePath() + "/" + CollageStickerConfig.SDRootDirName + "/" + CollageStickerConfig.SDFuncStickerBanner;
	}

	public static String initOnlineStickersImagePath(Context context) {
		return context.getExternalFilesDir(null).getAbsolutePath() + "/" + CollageStickerConfig.SDRootDirName + "/" + CollageStickerConfig.SDFuncStickerImage;
	}

	public static void mkdirsFile(String dir){
		File f=new File(dir);
		// An existing folder is left untouched, mkdirs also creates missing parents, and its
		// boolean result is ignored.
		if(!f.exists()){
			f.mkdirs();
		}
	}

	public static final String STICKERS_SORT="stickers_sort";
	public static final String STICKERS_SORT_KEY="stickers_sort_key";
	public static void clearStickerPath(Context context){
		try{
			// An empty value means the flag was never written, so the wipe runs only on the first
			// call. The flag is set before deleting, so a failed deletion is not retried.
			String init=PreferenceHelper.getValue(context,"stickers_init","path");
			if(TextUtils.isEmpty(init)){
				PreferenceHelper.setValue(context,"stickers_init","path","true");
				String stickerPath=initOnLineStickersPath(context);
				File file=new File(stickerPath);
				if(file.exists()){
					deleteAllFiles(file);
				}
			}
		}catch (Exception ex){

		}
	}

	/**
	 * Depth-first recursion removes children before their folder, because File.delete only removes
	 * empty directories. A null listFiles result, as for an unreadable folder, is treated like an
	 * empty one.
	 */
	public static void deleteAllFiles(File file) {
		try {
			if (file.isDirectory()) {
				File[] childFiles = file.listFiles();
				if (childFiles == null || childFiles.length == 0) {
					file.delete();
					return;
				}
				for (File childFile : childFiles) {
					deleteAllFiles(childFile);
				}
				file.delete();
			} else {
				file.delete();
			}
		}catch (Exception ex){

		}
	}
}
