/*
 * Downloads a file over HTTP GET to downloadPath, unzips it into dataPath and reports progress and
 * the outcome to an AsyncDownloadFileListener. run() does the download on the calling thread
 * through doInBackground(), then posts the result to the Handler created with the task, so
 * onPostExecute() and every listener call run on that Handler's thread. Progress for each chunk is
 * posted to the same Handler and reads the total and lenght fields that the download loop keeps
 * updating. On success onPostExecute() extracts the archive, deletes it and removes the
 * subdirectories found in dataPath before reporting.
 */
package com.bramerel.suit.collage.widget.sticker_online.online;

import android.os.Handler;
import android.text.TextUtils;
import zip.ZipUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.ZipException;

/**
 * 异步下载资源的类，通过接口把下载进度传出去
 *
 */
public class CollageStickersFileLoadTask implements Runnable {

    /**
     * 下载进度的回调
     */
    private AsyncDownloadFileListener aListener;

    /**
     * Built with the no-argument constructor, so it binds to the Looper of the thread that
     * constructs the task, and that thread must have one.
     */
    private Handler handler = new Handler();

    // 资源所在的网络地址
    private String downloadUrl;
    // 资源所在的sdcard路径
    private String downloadPath;
    // 要解压到的路径
    private String dataPath;
    // 以下变量记录下载进度
    private int len = 0;
    /**
     * The posted progress runnables read this later, so they see the count at the moment they run,
     * not the count when they were posted.
     */
    private long total = 0;
    /**
     * Content length reported by the server, or -1 when the response gives none.
     */
    private int lenght = 0;

    public CollageStickersFileLoadTask(String downloadUrl, String downloadPath, String dataPath) {
        super();
        this.downloadUrl = downloadUrl;
        this.downloadPath = downloadPath;
        this.dataPath = dataPath;
    }

    /**
     * 删除所有文件
     *
     * @param root
     */
    public void deleteAllFiles(File root) {
        // Only direct children are deleted before root, so a child that is a non-empty directory
        // stays, and then root stays too.
        if (root.isDirectory()) {
            File files[] = root.listFiles();
            for (File f : files)
                f.delete();
            root.delete();
        }
    }

    public void deleteZip(String filePath) {
        File f = new File(filePath);
        if (f.exists())
            f.delete();
    }

    protected boolean doInBackground() {


        try {
            // 向url发送请求
            URL url = new URL(downloadUrl);
            HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
            httpURLConnection.setConnectTimeout(5000);
            httpURLConnection.setRequestMethod("GET");
            httpURLConnection.setDoInput(true);
            int code = httpURLConnection.getResponseCode();
            if (code == 200) {
                lenght = httpURLConnection.getContentLength();
                InputStream inputStream = httpURLConnection.getInputStream();
                FileOutputStream fileOutputStream = null;
                try {
                    fileOutputStream = new FileOutputStream(downloadPath);
                    byte buffer[] = new byte[4096];
                    while ((len = inputStream.read(buffer)) != -1) {
                        total += len;
                        // Skips progress when the length is unknown or zero, which also avoids
                        // dividing by zero.
                        if (lenght > 0) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Percentage received, e.g. total 2048 of lenght 4096 gives
                                    // 2048 * 100 / 4096 = 50.
                                    onProgressUpdate((int) (total * 100 / lenght));
                                }
                            });
                        }
                        fileOutputStream.write(buffer, 0, len);
                    }
                } finally {
                    // Nested finally, so the input stream and the connection are still closed if
                    // closing the output file throws.
                    try {
                        if (fileOutputStream != null) {
                            fileOutputStream.close();
                        }
                    } finally {
                        inputStream.close();
                        httpURLConnection.disconnect();
                    }
                }

            } else {
                throw new RuntimeException(String.valueOf(code));
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        // The byte count must match the reported length exactly, so a response without a
        // Content-Length (-1) counts as a failure even though the file was written.
        if (!TextUtils.isEmpty(downloadPath) && lenght != 0 && lenght == total) {
            return true;
        }
        return false;
    }

    /**
     * Runs on the Handler thread only after a successful download and, when a listener is set,
     * ends in one call: false if unzipping throws or dataPath has no entries, true otherwise.
     */
    protected void onPostExecute() {
        try {

            upZip(downloadPath, dataPath);
            if (!TextUtils.isEmpty(downloadPath)) {
                deleteZip(downloadPath);
                // 处理list文件价的东西，若文件价为空则删除该文件夹
                File file = new File(dataPath);
                // listFiles returns null when dataPath is not a readable directory, and that case
                // is handled like an empty one.
                File files[] = file.listFiles();
                if (files != null && files.length > 0) {
                    for (File f : files) {
                        if (f.isDirectory()) {
                            deleteAllFiles(f);
                        }
                    }
                } else {
                    //若未找到路径，删除zip
                    deleteZip(dataPath);
                    //解压失败：缺少素材文件，需重新下载
                    if (aListener != null) {
                        aListener.onPostExecute(false);
                        return;
                    }
                }
            }
        } catch (Exception e) {
            //解压过程发生异常：需重新下载
            if (aListener != null) {
                aListener.onPostExecute(false);
                return;
            }
        }
        if (aListener != null) {
            aListener.onPostExecute(true);
        }
    }

    /**
     * 实现对外部类的资源进行加载 并且处理进度的回调
     *
     * @param progress 下载进度 处理为0-100的区间
     */
    protected void onProgressUpdate(int progress) {
        if (aListener != null) {
            aListener.onProgressUpdate(progress);
        }
    }

    @Override
    public void run() {
        // Blocks the calling thread for the whole download; only the handling of the result moves
        // to the Handler.
        final boolean result = doInBackground();
        handler.post(new Runnable() {
            @Override
            public void run() {
                // A failed download goes straight to onImageDownLoadFaile, so onPostExecute never
                // runs for it.
                if (result) {
                    onPostExecute();
                    return;
                }
                if (aListener != null) {
                    aListener.onImageDownLoadFaile();
                }
            }
        });
    }

    /**
     * 设置处理资源进度的call back
     */
    public void setAsyncDownloadFileListener(AsyncDownloadFileListener aListener) {
        this.aListener = aListener;
    }

    public void upZip(String zipFilePath, String descDir) throws ZipException, IOException {
        ZipUtil.unzip(zipFilePath, descDir);
    }

    /**
     * 下载的监听
     *
     */
    public interface AsyncDownloadFileListener {

        /**
         * 下载进度的call back
         *
         * @param values
         */
        public abstract void onProgressUpdate(int values);

        /**
         * 加载完成
         */
        public abstract void onPostExecute(boolean result);

        /**
         * 加载出错
         */
        public abstract void onImageDownLoadFaile();
    }
}
