package com.miribex.lib.onlinestore.resource;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.miribex.lib.onlinestore.asyncload.AsyncDownloadFileLoad;

import org.obvivex.sysresource.resource.WBImageRes;

import java.io.File;
import java.io.IOException;
import java.util.zip.ZipException;

import zip.ZipUtil;

/**
 * A material pack of the online store: its zip (contentUriPath) is downloaded to
 * contentDownFilePath and unzipped into the folder contentFilePath. Its icon, when ONLINE, is
 * downloaded from iconUriPath into the file iconFileName. Two packs are equal when their unique
 * names are.
 */
public class WBMaterialRes extends WBImageRes {

    private String uniqueName;

    private String rootFileName;

    private String iconUriPath;

    private String contentUriPath;

    private String contentFilePath;

    private String contentDownFilePath;

    private LocationType contentType;

    public String getUniqueName() {
        return uniqueName;
    }

    public void setUniqueName(String uniqueName) {
        this.uniqueName = uniqueName;
    }

    public String getRootFileName() {
        return rootFileName;
    }

    public void setRootFileName(String rootFileName) {
        this.rootFileName = rootFileName;
    }

    public String getIconUriPath() {
        return iconUriPath;
    }

    public void setIconUriPath(String iconUriPath) {
        this.iconUriPath = iconUriPath;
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

    public void setContentType(LocationType contentType) {
        this.contentType = contentType;
    }

    /**
     * The file an ONLINE icon is downloaded to: <files>/<root>/icons/<uniqueName>.
     */
    public String getIconWebToLocalPath() {
        if (context == null || uniqueName == null) {
            return getIconFileName();
        }
        return new File(new File(context.getFilesDir(), rootFileName + "/icons"), uniqueName).getPath();
    }

    /**
     * An ONLINE icon is read from its downloaded file; other icons as for every resource.
     */
    @Override
    public Bitmap getIconBitmap() {
        if (getIconType() == LocationType.ONLINE) {
            String path = getIconFileName();
            if (path == null || !new File(path).isFile()) {
                return null;
            }
            return BitmapFactory.decodeFile(path);
        }
        return super.getIconBitmap();
    }

    /**
     * True when the pack has been unzipped: its content folder exists and is not empty.
     */
    public boolean isContentExist() {
        if (contentFilePath == null) {
            return false;
        }
        String[] names = new File(contentFilePath).list();
        return names != null && names.length > 0;
    }

    public void downloadFileOnlineRes(Context ctx, AsyncDownloadFileLoad.AsyncDownloadFileListener listener) {
        new AsyncDownloadFileLoad().download(contentUriPath, contentDownFilePath, listener);
    }

    public void downloadIconOnlineRes(Context ctx, AsyncDownloadFileLoad.AsyncDownloadFileListener listener) {
        new AsyncDownloadFileLoad().download(iconUriPath, getIconFileName(), listener);
    }

    /**
     * Unzips the downloaded pack into contentFilePath and deletes the zip. Entries that would
     * land outside the folder are refused.
     */
    public void upZip() throws ZipException, IOException {
        ZipUtil.unzip(contentDownFilePath, contentFilePath);
        new File(contentDownFilePath).delete();
    }

    /**
     * Removes the unzipped content and any downloaded zip, so the pack counts as not downloaded.
     */
    public void delContentFromFile() {
        if (contentFilePath != null) {
            delete(new File(contentFilePath));
        }
        if (contentDownFilePath != null) {
            new File(contentDownFilePath).delete();
        }
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof WBMaterialRes)) {
            return false;
        }
        String other = ((WBMaterialRes) o).uniqueName;
        return uniqueName == null ? other == null && o == this : uniqueName.equals(other);
    }

    @Override
    public int hashCode() {
        return uniqueName == null ? 0 : uniqueName.hashCode();
    }
}
