package download;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one file (a group's zip) on a worker thread. Progress, the end and a failure are
 * reported on the main thread, as an AsyncTask would.
 */
public class ZipDownloadTask {

    public interface OnDownloadListener {
        void onProgressUpdate(Integer... values);

        /** The download is complete in the destination file; result is its path. */
        void onPostExecute(Object result);

        void onImageDownLoadFaile();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private String url;
    private String destPath;

    public void setDownloadInfo(String url, String destPath) {
        this.url = url;
        this.destPath = destPath;
    }

    public void start(final OnDownloadListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final boolean ok = download(listener);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (ok) {
                            listener.onPostExecute(destPath);
                        } else {
                            new File(destPath).delete();
                            listener.onImageDownLoadFaile();
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * True when the answer was 200 and as long as its Content-Length says (when it says one).
     */
    private boolean download(final OnDownloadListener listener) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            long length = conn.getContentLengthLong();
            long done = 0;
            int lastPercent = -1;
            File dest = new File(destPath);
            dest.getParentFile().mkdirs();
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(dest)) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                    done += n;
                    if (length > 0) {
                        final int percent = (int) (done * 100 / length);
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
            return length < 0 || done == length;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
