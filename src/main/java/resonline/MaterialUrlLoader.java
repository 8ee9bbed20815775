/*
 * load runs fetch on a new thread and posts either onSuccess or onFailure to the main looper, so
 * the callback may touch views. fetch blocks, so it can also be called directly from a worker
 * thread; it throws on a null URL, on any status other than 200, or on an I/O error.
 */
package resonline;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import netrequest.AsyncRequest;

/**
 * Asks the material server, on a worker thread, for the text at a URL (the address of an online
 * item's image) and hands it, trimmed, to the callback on the main thread.
 */
public class MaterialUrlLoader {

    public static void load(final String url, final AsyncRequest.Callback callback) {
        // Created on the calling thread but bound to the main looper, so load can be called from
        // any thread.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                String text = null;
                Exception error = null;
                try {
                    text = fetch(url);
                } catch (Exception e) {
                    error = e;
                }
                final String result = text;
                final Exception failure = error;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (failure != null) {
                            callback.onFailure(failure);
                        } else {
                            callback.onSuccess(result);
                        }
                    }
                });
            }
        }).start();
    }

    public static String fetch(String url) throws IOException {
        if (url == null) {
            throw new IOException("no url");
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            // 15 s to connect and 30 s between reads; a timeout surfaces as an IOException.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + conn.getResponseCode());
            }
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
                // The body is decoded as UTF-8 and trimmed, so surrounding whitespace such as a
                // final newline is not part of the returned address.
                return out.toString("UTF-8").trim();
            }
        } finally {
            // Runs on the error-status path as well, so the connection is always released.
            conn.disconnect();
        }
    }
}
