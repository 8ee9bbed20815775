/*
 * Extends the image resource with fields for downloadable background content (directory, URI and
 * file paths, a material id, and downloaded and downloading flags) and with loading for the CACHE
 * location type. For CACHE, the stored file names are used as file-system paths and decoded
 * directly at full size. Other location types fall back to WBImageRes, or, for image loading, go
 * through BitmapUtils.
 */
package com.bramerel.suit.collage.widget.groupbg;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileInputStream;
import java.io.IOException;

import bitmap.BitmapUtils;

import org.obvivex.sysresource.resource.WBImageRes;

public class CollageBgRes extends WBImageRes {
    /**
     * Starts true and materialID starts at 0 until the setters change them.
     */
    private boolean isDownloadRes = true;
    private String contentDirectory;
    private String contentUriPath;
    private String contentFilePath;
    private String contentDownFilePath;
    private int materialID = 0;

    private boolean isDownloading = false;

    public String getContentDirectory() {
        return contentDirectory;
    }

    public void setContentDirectory(String contentDirectory) {
        this.contentDirectory = contentDirectory;
    }

    public String getContentUriPath() {
        return contentUriPath;
    }

    public void setContentUriPath(String contentUriPath) {
        this.contentUriPath = contentUriPath;
    }

    public String getContentFilePath() {
        return contentFilePath;
    }

    public void setContentFilePath(String contentFilePath) {
        this.contentFilePath = contentFilePath;
    }

    public String getContentDownFilePath() {
        return contentDownFilePath;
    }

    public void setContentDownFilePath(String contentDownFilePath) {
        this.contentDownFilePath = contentDownFilePath;
    }

    public int getMaterialId() {
        return materialID;
    }

    public void setMaterialId(int materialID) {
        this.materialID = materialID;
    }

    public boolean isDownloadRes() {
        return isDownloadRes;
    }

    public void setIsDownloadRes(boolean isDownloadRes) {
        this.isDownloadRes = isDownloadRes;
    }

    @Override
    public Bitmap getIconBitmap() {
        // A missing icon name gives null before any location check; a CACHE icon is read from disk
        // on the calling thread.
        if (getIconFileName() == null) {
            return null;
        }
        if (getIconType() == LocationType.CACHE) {
            return getCacheBitmap(context, getIconFileName(), 1);
        }
        return super.getIconBitmap();
    }

    @Override
    public Bitmap getLocalImageBitmap() {
        if (imageType == LocationType.CACHE) {
            return getCacheBitmap(context, getImageFileName(), 1);
        }
        return super.getLocalImageBitmap();
    }

    @Override
    public void getImageBitmap(Context context, OnResImageLoadListener loadListener) {
        // A null type reports failure, and since none of the branches below match null, no second
        // callback follows.
        if (imageType == null) {
            if (loadListener != null) {
                loadListener.onImageLoadFaile();
            }
        }

        // RES and ASSERT load the same way, by the image name through the resources.
        if (imageType == LocationType.RES) {
            if (loadListener != null) {
                loadListener.onImageLoadFinish(BitmapUtils.loadBitmap(getResources(), imageFileName));
            }
        } else if (imageType == LocationType.ASSERT) {
            if (loadListener != null) {
                loadListener.onImageLoadFinish(BitmapUtils.loadBitmap(getResources(), imageFileName));
            }
        } else if (imageType == LocationType.CACHE) {
            Bitmap bitmap = getCacheBitmap(context, getImageFileName(), 1);
            if (loadListener != null) {
                loadListener.onImageLoadFinish(bitmap);
            }
        }
    }

    /**
     * Opens the name as a file path and decodes it. inSampleSize 1 keeps full resolution and
     * ARGB_8888 takes four bytes per pixel, so a 1000x1000 image needs about 4 MB. A missing or
     * unreadable file gives null after the stack trace is printed, and finally closes the stream
     * even if decoding throws.
     */
    private Bitmap getCacheBitmap(Context context, String imageFileName, int inSampleSize) {
        Bitmap bitmap = null;
        try {
            FileInputStream fis = new FileInputStream(imageFileName);
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = inSampleSize;
                options.inPurgeable = true;
                options.inInputShareable = true;
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                bitmap = BitmapFactory.decodeStream(fis, null, options);
            } finally {
                fis.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    public boolean isDownloading() {
        return isDownloading;
    }

    /**
     * Set and read only by callers; nothing in this class changes it.
     */
    public void setDownloading(boolean downloading) {
        this.isDownloading = downloading;
    }
}
