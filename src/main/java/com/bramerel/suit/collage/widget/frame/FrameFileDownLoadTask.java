/*
 * Downloads a file over HTTP GET to a local path, extracts it as a zip into a target directory,
 * and reports progress and outcome through a listener. run() does the blocking download via
 * doInBackground, then posts onPostExecute to the Handler created with the task. So extraction,
 * zip deletion and every listener callback run on the thread whose Looper was current at
 * construction. The task must therefore be built on a Looper thread, and running run() on that
 * same thread would block it for the whole download.
 */
package com.bramerel.suit.collage.widget.frame;

import android.os.Handler;
import zip.ZipUtil;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.ZipException;

public class FrameFileDownLoadTask implements Runnable {
    private String downloadUrl;
    private String downloadPath;
    private String dataPath;
    private int len = 0;
    /**
     * Running byte count, read by posted progress runnables when they execute rather than when
     * they were posted.
     */
    private long total = 0;
    /**
     * Content length from the response; -1 when the server sends none, which suppresses progress
     * and makes doInBackground return false.
     */
    private int lenght = 0;
    private AsyncDownloadFileListener aListener;
    /**
     * The no-argument Handler binds to the constructing thread's Looper; all callbacks are posted
     * here.
     */
    private Handler handler = new Handler();

    public FrameFileDownLoadTask(String downloadurl, String path, String attachPath) {
        downloadUrl = downloadurl;
        downloadPath = path;
        dataPath = attachPath;
    }


    /**
     * Deletes only the directory's immediate entries before the directory itself, with no
     * recursion; a non-directory argument is left untouched.
     */
    public void deleteAllFiles(File root) {
        if (root.isDirectory()) {
            File files[] = root.listFiles();
            for (File f : files)
                f.delete();
            root.delete();
        }
    }

    private static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }

    public void deleteZip(String path) {
        final File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * Blocks on the network. It returns true only when the bytes written equal a nonzero content
     * length, so a server that omits the length yields false even after a full download.
     */
    protected boolean doInBackground() {
        HttpURLConnection connection = null;
        InputStream inputStream = null;
        FileOutputStream outputStream = null;
        try {
            URL url = new URL(downloadUrl);
            connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(5000);
            connection.setRequestMethod("GET");
            connection.setDoInput(true);
            // The thrown status code is caught below, which posts the failure callback;
            // doInBackground then returns false.
            if (connection.getResponseCode() != 200) {
                throw new RuntimeException(String.valueOf(connection.getResponseCode()));
            }
            lenght = connection.getContentLength();

            inputStream = connection.getInputStream();

            outputStream = new FileOutputStream(downloadPath);
            byte bytes[] = new byte[1024 * 4];
            while ((len = inputStream.read(bytes)) != -1) {
                total += len;
                if (lenght > 0) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Percent is computed in long arithmetic before the cast, e.g. 4096
                            // bytes of 10000 gives 409600 / 10000 = 40.
                            onProgressUpdate((int) ((total * 100) / lenght));
                        }
                    });
                }
                outputStream.write(bytes, 0, len);
            }

            inputStream.close();
            outputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
            // Posted through the handler like the progress, and onPostExecute(false) still follows.
            if (aListener != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        aListener.onImageDownLoadFaile();
                    }
                });
            }
        } finally {
            closeQuietly(inputStream);
            closeQuietly(outputStream);
            if (connection != null) {
                connection.disconnect();
            }
        }
        // After any caught exception, total stays short of lenght or lenght stays 0, so this check
        // fails.
        if (downloadPath != null && lenght != 0 && lenght == total) {
            return true;
        }
        return false;
    }

    /**
     * Runs on the Handler's thread, so the unzip also happens there.
     */
    protected void onPostExecute(boolean status) {

        // The zip is removed only if extraction returns normally; a failed extraction is reported
        // as a failure.
        if (status) {//status为true，解压到特定的地址
            try {
                upZip(downloadPath, dataPath);
                deleteZip(downloadPath);
            } catch (Exception e) {
                e.printStackTrace();
                status = false;
            }
        }
        if (aListener != null) {
            aListener.onPostExecute(status);
        }
    }

    protected void onProgressUpdate(int progress) {
        if (aListener != null) {
            aListener.onProgressUpdate(progress);
        }
    }


    @Override
    public void run() {
        // The result is captured as a final local so the posted runnable can use it.
        final boolean b = doInBackground();
        handler.post(new Runnable() {
            @Override
            public void run() {
                onPostExecute(b);
            }
        });
    }

    public void setAsyncDownloadFileListener(AsyncDownloadFileListener listener) {
        aListener = listener;
    }

    public void upZip(String zipFile, String targetDir) throws ZipException,
            IOException {
        // ZipException and IOException propagate to onPostExecute, which turns them into a false
        // status.
        ZipUtil.unzip(zipFile, targetDir);
    }

    public interface AsyncDownloadFileListener {
        void onPostExecute(boolean isDecode);

        void onProgressUpdate(int jindu);

        void onImageDownLoadFaile();
    }
}
