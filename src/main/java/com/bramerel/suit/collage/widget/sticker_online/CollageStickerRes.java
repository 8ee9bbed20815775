/*
 * Image resource for collage stickers that loads its icon and full image from a file path, the app
 * assets or the online sticker folder, depending on the location type. It overrides WBImageRes
 * loading for the CACHE, ASSERT and ONLINE types and leaves other types to the base class. The
 * position field picks which numbered file inside an online group folder is loaded.
 */
package com.bramerel.suit.collage.widget.sticker_online;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import bitmap.BitmapUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.obvivex.sysresource.resource.WBImageRes;
import org.obvivex.sysresource.resource.WBRes;

public class CollageStickerRes extends WBImageRes {
	/**
	 * Defaults to 1; used as the file name of the image inside an online group folder.
	 */
	private int position=1;

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public CollageStickerRes() {
	}
	//icon的 bitmap
	@Override
	public Bitmap getIconBitmap() {
		Bitmap bitmap = null;
		// Without an icon name there is nothing to load, whatever the location type.
		if(getIconFileName() == null) {
			return null;
		}
		if (getIconType() == LocationType.CACHE) {
			String path = getIconFileName();
			// Cache icons decode at full size (sample 1), while asset icons below use sample 2,
			// which halves width and height.
			bitmap = getCacheBitmap(context, path, 1);
			return bitmap;
		} else if (getIconType() == LocationType.ASSERT) {
			bitmap = getImageFromAssetsFile(context, getIconFileName(), 2);
			return bitmap;
		} else {
			return super.getIconBitmap();
		}
	}

	private Bitmap getCacheBitmap(Context mcontext, String path, int sampleSize) {
		Bitmap image = null;
		try {
			// A missing file throws FileNotFoundException, which is caught below, so null is
			// returned.
			InputStream in = new FileInputStream(path);
			try {
				// 初始化位图工厂的属性
				BitmapFactory.Options opt = new BitmapFactory.Options();
				opt.inSampleSize = sampleSize;
				// ARGB_8888 keeps the alpha channel, unlike the RGB_565 used for assets.
				// inPurgeable and inInputShareable have no effect from Android 5.0 on.
				opt.inPurgeable = true;
				opt.inInputShareable = true;
				opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
				image = BitmapFactory.decodeStream(in, null, opt);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return image;
	}

	public static Bitmap getImageFromAssetsFile(Context context,String fileName,int sizeLv) {
		Bitmap image = null;
		if (fileName == null) {
			return null;
		}
		try {
			AssetManager am = context.getResources().getAssets();
			InputStream in = am.open(fileName);
			try {
				// 初始化位图工厂的属性
				BitmapFactory.Options opt = new BitmapFactory.Options();
				// RGB_565 takes 2 bytes per pixel instead of 4 and drops transparency.
				opt.inPreferredConfig = Bitmap.Config.RGB_565;
				// sizeLv is the sample size: 2 decodes at half width and half height, so a quarter
				// of the pixels.
				opt.inSampleSize = sizeLv;
				opt.inPurgeable = true;
				opt.inInputShareable = true;
				image = BitmapFactory.decodeStream(in, null, opt);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			// Any failure, including a missing asset, yields null rather than an exception.
			e.printStackTrace();
		}
		return image;
	}

	@Override
	public void getImageBitmap(Context context, OnResImageLoadListener l) {
		if(imageType==null && l!=null) {
			l.onImageLoadFaile();
		}
		if(imageType == LocationType.RES) {
			if(l!=null) {
				l.onImageLoadFinish(BitmapUtils.loadBitmap(context.getResources(), imageFileName));
			}
		}else if(imageType == LocationType.ASSERT) {
			if(l!=null) {
				l.onImageLoadFinish(BitmapUtils.loadBitmap(context.getResources(), imageFileName));
			}
		}else if(imageType == LocationType.CACHE) {
			Bitmap bitmap=getCacheBitmap(context,getImageFileName(),1);
			if(l!=null) {
				l.onImageLoadFinish(bitmap);
			}
		}else if(imageType == LocationType.ONLINE) {
			// Online images are looked up with the resource name as the group folder and the
			// position as the file name.
			Bitmap bitmap=getOnlineSdCardBitmap(context,getName(),getPosition());
			if(l!=null) {
				l.onImageLoadFinish(bitmap);
			}
		}
	
	}

	@Override
	public Bitmap getLocalImageBitmap() {
		if(imageType == null) {
			return null;
		}
		if (imageType == LocationType.CACHE) {
			// Only the CACHE type is handled here; every other type goes to the base class.
			return getCacheBitmap(context,getImageFileName(), 1);
		}
		return super.getLocalImageBitmap();
	}

	/**
	 * Builds the same path as CollageStickerConfig.initOnLineStickersPath.
	 */
	public String initOnLineStickersPath(Context context) {
		return context.getExternalFilesDir(null).getAbsolutePath() + "/"+CollageStickerConfig.SDRootDirName+"/"+CollageStickerConfig.SDFnncDirName;
	}

	public Bitmap getOnlineSdCardBitmap(Context context, String groupId, int imageId) {
		Bitmap bitmap = null;
		String imageName = imageId+"";
		// For example, name g1 with position 3 resolves to the external files root plus
		// /Material/Stickers/g1/3, with no file extension.
		File file=new File(initOnLineStickersPath(context)+File.separator+groupId+"/"+imageName);
		if(!file.exists()) {
			return null;
		}
		bitmap=BitmapUtils.loadFileBitmap(file.getAbsolutePath());
		return bitmap;
	}

}
