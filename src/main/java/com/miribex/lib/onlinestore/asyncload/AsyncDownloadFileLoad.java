package com.miribex.lib.onlinestore.asyncload;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a URL into a file on a worker thread. The listener hears, on the main thread, the
 * progress in percent, then onPostExecute(Boolean.TRUE) once the whole file is in place, or
 * onImageDownLoadFaile (and no file is left behind) when the answer is not 200 or shorter than its
 * Content-Length. The app's other downloaders hand their transfers to it.
 */
public class AsyncDownloadFileLoad {

    /**
     * All three calls arrive on the main thread.
     */
    public interface AsyncDownloadFileListener {
        void onProgressUpdate(Integer... values);

        void onPostExecute(Object result);

        void onImageDownLoadFaile();
    }

    /**
     * Bound to the main looper, so the posts below run on the main thread whatever thread calls
     * download.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public void download(final String url, final String filePath, final AsyncDownloadFileListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A null URL or path counts as a failure without any connection being opened.
                final boolean ok = url != null && filePath != null && fetch(url, new File(filePath), listener);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener == null) {
                            return;
                        }
                        if (ok) {
                            listener.onPostExecute(Boolean.TRUE);
                        } else {
                            listener.onImageDownLoadFaile();
                        }
                    }
                });
            }
        }).start();
    }

    private boolean fetch(String url, File file, final AsyncDownloadFileListener listener) {
        // The body goes to a side file, so an existing target stays untouched until the download
        // is complete.
        File tmp = new File(file.getPath() + ".tmp");
        HttpURLConnection conn = null;
        try {
            File dir = file.getParentFile();
            if (dir != null) {
                dir.mkdirs();
            }
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            // Any answer but 200, including redirects that are not followed, is a failure.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            // -1 when the server gives no length; then no progress is posted and the length check
            // is skipped.
            long total = conn.getContentLength();
            long done = 0;
            int lastPercent = -1;
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(tmp)) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                    done += n;
                    if (total > 0 && listener != null) {
                        // E.g. 40960 of 81920 bytes gives 50.
                        final int percent = (int) (done * 100 / total);
                        // Posts only when the whole percent changes, so there are at most 101
                        // posts per file.
                        if (percent != lastPercent) {
                            lastPercent = percent;
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onProgressUpdate(percent);
                                }
                            });
                        }
                    }
                }
            }
            // A body cut short of the announced length fails here, before it can replace the
            // target.
            if (total > 0 && done != total) {
                return false;
            }
            // Removes any old target first, since renameTo may fail onto an existing file; success
            // needs the rename.
            return (file.delete() || !file.exists()) && tmp.renameTo(file);
        } catch (Exception e) {
            return false;
        } finally {
            // After a successful rename the temp file is gone and this does nothing; on failure it
            // removes the partial data.
            tmp.delete();
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
