/*
 * Both entry points stream into the file through copy, which creates the parent folders, writes in
 * 8 KB chunks and reports progress after each chunk. fail deletes the file and calls failed. A
 * download also fails on a non-200 status, an IOException or a byte count different from
 * Content-Length; an asset copy has no length check.
 */
package com.bramerel.suit.collage.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Saves a URL (HTTP GET) or an asset to a file on the calling thread (the download tasks already
 * run on AppExecutor's pool) and reports through a SimpleCallback. A download whose byte count
 * differs from its Content-Length counts as failed and its file is removed.
 */
public class AsyncSourceLoader {

    public static class SimpleCallback {
        public void down() {
        }

        public void downloadProgress(int current, int total) {
        }

        public void failed() {
        }
    }

    public void saveToDiskFromUrl(String url, String path, SimpleCallback callback) {
        File file = new File(path);
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            // Asks for an unencoded body so the bytes read can be compared with Content-Length.
            conn.setRequestProperty("Accept-Encoding", "identity");
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                fail(file, callback);
                return;
            }
            // −1 when the server sends no length, in which case the check below is skipped.
            int total = conn.getContentLength();
            int read;
            try (InputStream in = conn.getInputStream()) {
                read = copy(in, file, total, callback);
            }
            if (total >= 0 && read != total) {
                fail(file, callback);
                return;
            }
            if (callback != null) {
                callback.down();
            }
        } catch (IOException e) {
            fail(file, callback);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    public void saveToDiskFromAsset(Context context, String assetPath, String path, SimpleCallback callback) {
        File file = new File(path);
        try (InputStream in = context.getAssets().open(assetPath)) {
            // available() serves only as the progress total and may be an estimate.
            copy(in, file, in.available(), callback);
            if (callback != null) {
                callback.down();
            }
        } catch (IOException e) {
            fail(file, callback);
        }
    }

    private static int copy(InputStream in, File file, int total, SimpleCallback callback) throws IOException {
        File parent = file.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        int count = 0;
        try (OutputStream out = new FileOutputStream(file)) {
            byte[] buf = new byte[8192];
            int n;
            // Stops at end of stream (−1), and also on a read of 0.
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
                count += n;
                if (callback != null) {
                    callback.downloadProgress(count, total);
                }
            }
        }
        return count;
    }

    private static void fail(File file, SimpleCallback callback) {
        // Deletes any file already at the path, including one left from before when the download
        // fails before writing.
        file.delete();
        if (callback != null) {
            callback.failed();
        }
    }
}
