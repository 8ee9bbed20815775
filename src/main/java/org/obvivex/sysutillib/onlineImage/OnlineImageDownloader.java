package org.obvivex.sysutillib.onlineImage;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Saves an image URL to a given file on a worker thread and reports on the main thread.
 */
public class OnlineImageDownloader {

    public interface OnImageDownloadListener {
        void imageDownload(String path);

        void imageDownloadFaile(Exception e);
    }

    private static OnlineImageDownloader instance;

    private final Handler handler = new Handler(Looper.getMainLooper());

    public static synchronized OnlineImageDownloader getInstance() {
        if (instance == null) {
            instance = new OnlineImageDownloader();
        }
        return instance;
    }

    /**
     * The file is written through a temporary file, so a broken download leaves nothing at path.
     */
    public void downloadImage(Context context, final String url, final String path, final OnImageDownloadListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Exception error = null;
                try {
                    save(url, new File(path));
                } catch (Exception e) {
                    error = e;
                }
                final Exception result = error;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener == null) {
                            return;
                        }
                        if (result == null) {
                            listener.imageDownload(path);
                        } else {
                            listener.imageDownloadFaile(result);
                        }
                    }
                });
            }
        }).start();
    }

    private static void save(String url, File file) throws IOException {
        File tmp = new File(file.getPath() + ".tmp");
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + conn.getResponseCode() + " for " + url);
            }
            file.getParentFile().mkdirs();
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(tmp)) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
            }
            if (!tmp.renameTo(file)) {
                throw new IOException("cannot write " + file);
            }
        } finally {
            tmp.delete();
            conn.disconnect();
        }
    }
}
