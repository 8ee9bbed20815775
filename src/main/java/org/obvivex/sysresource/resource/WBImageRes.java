package org.obvivex.sysresource.resource;

import android.content.Context;
import android.graphics.Bitmap;

import com.miribex.lib.onlinestore.asyncload.AsyncDownloadFileLoad;

import java.io.File;
import java.security.MessageDigest;

/**
 * A resource that has an image beside its icon. The image's LocationType follows the same rules as
 * the icon's; an ONLINE image is a URL that downloadImageOnlineRes saves into the files dir.
 */
public class WBImageRes extends WBRes {

    public enum FitType {
        TITLE, SCALE
    }

    public interface OnResImageLoadListener {
        void onImageLoadFinish(Bitmap bitmap);

        void onImageLoadFaile();
    }

    public interface OnResImageDownLoadListener {
        void onImageDownLoadFinish(String path);

        void onImageDownLoadFaile();
    }

    static final String ONLINE_DIR = "online_res";

    protected String imageFileName;

    protected LocationType imageType;

    protected int imageID;

    private FitType fitType = FitType.TITLE;

    public String getImageFileName() {
        return imageFileName;
    }

    public void setImageFileName(String imageFileName) {
        this.imageFileName = imageFileName;
    }

    public LocationType getImageType() {
        return imageType;
    }

    public void setImageType(LocationType imageType) {
        this.imageType = imageType;
    }

    public void setImageID(int imageID) {
        this.imageID = imageID;
    }

    public FitType getFitType() {
        return fitType;
    }

    public void setScaleType(FitType fitType) {
        this.fitType = fitType;
    }

    /**
     * The image when it is on the device (an ONLINE one only after its download), else null.
     */
    public Bitmap getLocalImageBitmap() {
        if (context == null || imageType == null) {
            return null;
        }
        return loadBitmap(context, imageType, imageFileName, imageID);
    }

    /**
     * Local images are decoded and reported at once; an ONLINE image not yet on the device is
     * downloaded first and reported on the main thread. A missing or undecodable image goes to
     * onImageLoadFaile.
     */
    public void getImageBitmap(final Context ctx, final OnResImageLoadListener listener) {
        if (ctx != null && context == null) {
            context = ctx;
        }
        if (imageType == LocationType.ONLINE && !isImageResInLocal(ctx)) {
            downloadImageOnlineRes(ctx, new OnResImageDownLoadListener() {
                @Override
                public void onImageDownLoadFinish(String path) {
                    report(listener, decodeFile(new File(path)));
                }

                @Override
                public void onImageDownLoadFaile() {
                    report(listener, null);
                }
            });
            return;
        }
        Bitmap bitmap = (ctx == null || imageType == null) ? null : loadBitmap(ctx, imageType, imageFileName, imageID);
        report(listener, bitmap);
    }

    private static void report(OnResImageLoadListener listener, Bitmap bitmap) {
        if (listener == null) {
            return;
        }
        if (bitmap == null) {
            listener.onImageLoadFaile();
        } else {
            listener.onImageLoadFinish(bitmap);
        }
    }

    /**
     * Only an ONLINE image can be absent: it is local once its download is in the files dir.
     */
    public boolean isImageResInLocal(Context ctx) {
        if (imageType != LocationType.ONLINE) {
            return true;
        }
        return imageFileName != null && getLocalFile(ctx, imageFileName).isFile();
    }

    /**
     * Fetches the image URL over HTTP on a worker thread into the files dir (through a temporary
     * file, so a broken download leaves nothing behind) and calls back on the main thread.
     */
    public void downloadImageOnlineRes(final Context ctx, final OnResImageDownLoadListener listener) {
        final String url = imageFileName;
        final File file = url == null ? null : getLocalFile(ctx, url);
        new AsyncDownloadFileLoad().download(url, file == null ? null : file.getPath(), new AsyncDownloadFileLoad.AsyncDownloadFileListener() {
            @Override
            public void onProgressUpdate(Integer... values) {
            }

            @Override
            public void onPostExecute(Object result) {
                if (listener != null) {
                    listener.onImageDownLoadFinish(file.getAbsolutePath());
                }
            }

            @Override
            public void onImageDownLoadFaile() {
                if (listener != null) {
                    listener.onImageDownLoadFaile();
                }
            }
        });
    }

    /**
     * Where the download of an online URL is kept: files/online_res/<md5 of the URL>.
     */
    public static File getLocalFile(Context ctx, String url) {
        return new File(new File(ctx.getFilesDir(), ONLINE_DIR), md5(url));
    }

    private static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return Integer.toHexString(s.hashCode());
        }
    }
}
