package com.bramerel.suit.collage.widget.frame;

import android.os.Handler;
import zip.ZipUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.ZipException;

/**
 * Runnable meant for a worker thread. The Handler binds to the Looper of the thread that
 * constructs the task, so posted progress and result callbacks run on that thread.
 */
public class FrameFileDownLoadTask implements Runnable {
    private String downloadUrl;
    private String downloadPath;
    private String dataPath;
    private int len = 0;
    private long total = 0;
    private int lenght = 0;
    private AsyncDownloadFileListener aListener;
    private Handler handler = new Handler();

    public FrameFileDownLoadTask(String downloadurl, String path, String attachPath) {
        downloadUrl = downloadurl;
        downloadPath = path;
        dataPath = attachPath;
    }


    /**
     * Deletes one level only: direct children, then the root. A non-directory root is left
     * untouched.
     */
    public void deleteAllFiles(File root) {
        if (root.isDirectory()) {
            File files[] = root.listFiles();
            for (File f : files)
                f.delete();
            root.delete();
        }
    }

    public void deleteZip(String path) {
        final File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
    }

    protected boolean doInBackground() {
        try {
            URL url = new URL(downloadUrl);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(5000);
            connection.setRequestMethod("GET");
            connection.setDoInput(true);
            if (connection.getResponseCode() != 200) {
                throw new RuntimeException(String.valueOf(connection.getResponseCode()));
            }
            lenght = connection.getContentLength();

            InputStream inputStream = connection.getInputStream();

            FileOutputStream outputStream = new FileOutputStream(downloadPath);
            byte bytes[] = new byte[1024 * 4];
            while ((len = inputStream.read(bytes)) != -1) {
                total += len;
                // Progress is posted once per 4 KB chunk, e.g. 2048 of 8192 bytes gives 25.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        onProgressUpdate((int) ((total * 100) / lenght));
                    }
                });
                outputStream.write(bytes, 0, len);
            }

            inputStream.close();
            outputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
            // This runs directly on the worker thread, not through the handler, and
            // onPostExecute(false) still follows.
            if (aListener != null) {
                aListener.onImageDownLoadFaile();
            }
        }
        // Success needs a nonzero reported length matching the bytes read, so an unknown length
        // (-1) or a short read returns false.
        if (downloadPath != null && lenght != 0 && lenght == total) {
            return true;
        }
        return false;
    }

    protected void onPostExecute(boolean status) {

        // The zip is removed only if extraction returns normally; the listener gets the original
        // status either way.
        if (status) {//status为true，解压到特定的地址
            try {
                upZip(downloadPath, dataPath);
                deleteZip(downloadPath);
            } catch (Exception e) {
                e.printStackTrace();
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
        // The download runs on the calling thread; only the result is handed back through the
        // handler.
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
        ZipUtil.unzip(zipFile, targetDir);
    }

    public interface AsyncDownloadFileListener {
        void onPostExecute(boolean isDecode);

        void onProgressUpdate(int jindu);

        void onImageDownLoadFaile();
    }
}
