package org.obvivex.sysutillib.onlineImage;

import android.content.Context;

import com.miribex.lib.onlinestore.asyncload.AsyncDownloadFileLoad;

import java.io.IOException;

/**
 * Saves an image URL to a given file on a worker thread (through AsyncDownloadFileLoad, so a broken
 * download leaves nothing at the path) and reports on the main thread.
 */
public class OnlineImageDownloader {

    public interface OnImageDownloadListener {
        void imageDownload(String path);

        void imageDownloadFaile(Exception e);
    }

    private static OnlineImageDownloader instance;

    public static synchronized OnlineImageDownloader getInstance() {
        if (instance == null) {
            instance = new OnlineImageDownloader();
        }
        return instance;
    }

    public void downloadImage(Context context, final String url, final String path, final OnImageDownloadListener listener) {
        new AsyncDownloadFileLoad().download(url, path, new AsyncDownloadFileLoad.AsyncDownloadFileListener() {
            @Override
            public void onProgressUpdate(Integer... values) {
            }

            @Override
            public void onPostExecute(Object result) {
                if (listener != null) {
                    listener.imageDownload(path);
                }
            }

            @Override
            public void onImageDownLoadFaile() {
                if (listener != null) {
                    listener.imageDownloadFaile(new IOException("download failed: " + url));
                }
            }
        });
    }
}
