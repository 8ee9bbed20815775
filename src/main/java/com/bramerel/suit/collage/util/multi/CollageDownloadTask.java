/*
 * Runs one download task on a worker thread. It checks its paths, marks the task downloading and
 * copies the source from the network or from assets to downloadPath through AsyncSourceLoader. It
 * then moves the file to filePath and may unzip it. Loader events arrive through the inner
 * SimpleCallback, which forwards them to the task's CollageMultiTaskCallback either directly or
 * posted to the main thread, depending on resultInMainThread. The shared MultiTask carries the
 * state that CollageMultipleTaskUtil.isTaskDownloading reads.
 */
package com.bramerel.suit.collage.util.multi;

import android.content.Context;
import android.text.TextUtils;

import com.bramerel.suit.collage.util.AppExecutor;
import com.bramerel.suit.collage.util.AsyncSourceLoader;
import zip.ZipUtil;

import java.io.File;

public class CollageDownloadTask implements Runnable {
    /**
     * Set only by the zip constructor; when true and unzZipPath is non-empty, the moved file is
     * extracted there.
     */
    private boolean isZip = false;
    private String unzZipPath;
    private String fileUrl;
    private Context context;
    private String filePath;
    private String downloadPath;
    /**
     * Chooses whether each result is posted to the main thread or called on the thread that raised
     * the event; the zip constructor leaves it true.
     */
    private boolean resultInMainThread = true;
    /**
     * Adapter handed to AsyncSourceLoader; each override reads task.getCallback() at delivery
     * time, so a wrapper swapped in by configCallback meanwhile gets the event.
     */
    private AsyncSourceLoader.SimpleCallback callback = new AsyncSourceLoader.SimpleCallback() {
        @Override
        public void failed() {
            // A failed download ends the task, so it no longer shows as downloading.
            task.setCurrentState(CollageMultipleTaskUtil.MultiTask.STATE_NOT_DOWNLOAD);
            // The state was already reset above, so when delivery is posted the state changes
            // before the listener runs.
            if (resultInMainThread) {
                AppExecutor.MainThreadExecutor.instance().execute(new Runnable() {
                    @Override
                    public void run() {
                        if (task.getCallback() != null) {
                            task.getCallback().failed(task);
                        }
                    }
                });
            } else if (task.getCallback() != null) {
                task.getCallback().failed(task);
            }
        }

        @Override
        public void down() {
            // The file is complete at downloadPath here; taskDown does the move and optional unzip
            // on the same thread that delivers results.
            super.down();
            if (resultInMainThread) {
                AppExecutor.MainThreadExecutor.instance().execute(new Runnable() {
                    @Override
                    public void run() {
                        taskDown();
                    }
                });
            } else {
                taskDown();
            }

        }

        @Override
        public void downloadProgress(final int current, final int total) {
            super.downloadProgress(current, total);
            // current and total are passed through unchanged from the loader.
            if (resultInMainThread) {
                AppExecutor.MainThreadExecutor.instance().execute(new Runnable() {
                    @Override
                    public void run() {
                        if (task.getCallback() != null) {
                            task.getCallback().progress(task,current,total);
                        }
                    }
                });
            } else {
                if (task.getCallback() != null) {
                    task.getCallback().progress(task,current,total);
                }
            }

        }
    };

    /**
     * The same object is stored in CollageMultipleTaskUtil's map; its state and callback are read
     * and written here.
     */
    private CollageMultipleTaskUtil.MultiTask task;

    /**
     * Constructor for a plain download; isZip stays false.
     */
    public CollageDownloadTask(Context context, CollageMultipleTaskUtil.MultiTask task, String fileUrl, String downloadPath,String filePath,boolean resultInMainThread) {
        this.task = task;
        this.filePath = filePath;
        this.fileUrl = fileUrl;
        this.downloadPath = downloadPath;
        this.context = context;
        this.resultInMainThread = resultInMainThread;
    }

    /**
     * Constructor for a zip download; resultInMainThread keeps its default of true.
     */
    public CollageDownloadTask(Context context, CollageMultipleTaskUtil.MultiTask task,String fileUrl, String downloadPath,
                               String filePath, boolean isZip, String unzZipPath) {
        this.task = task;
        this.downloadPath = downloadPath;
        this.filePath = filePath;
        this.fileUrl = fileUrl;
        this.context = context;
        this.isZip = isZip;
        this.unzZipPath = unzZipPath;
    }

    /**
     * The file is moved to filePath before ZipUtil.unzip is called, because ZipUtil.unzip is given filePath and
     * not downloadPath. Any exception from the move, from ZipUtil.unzip or from the callback ends in
     * failed() and STATE_NOT_DOWNLOAD.
     */
    private void taskDown() {
        try {
            File targetFile = new File(downloadPath);
            File descFile = new File(filePath);
            targetFile.renameTo(descFile);
            // Only zip tasks with a non-empty unzZipPath call ZipUtil.unzip. Other tasks finish right
            // after the move.
            if (isZip && !TextUtils.isEmpty(unzZipPath)) {
                ZipUtil.unzip(filePath, unzZipPath);
            }
            if (task.getCallback() != null) {
                task.getCallback().down(task);
            }
            // The state turns to STATE_DOWNLOADED only after the callback's down returns, so
            // during that callback the state is still STATE_DOWNLOADING.
            task.setCurrentState(CollageMultipleTaskUtil.MultiTask.STATE_DOWNLOADED);
        } catch (Exception e) {
            if (task.getCallback() != null) {
                task.getCallback().failed(task);
            }
            task.setCurrentState(CollageMultipleTaskUtil.MultiTask.STATE_NOT_DOWNLOAD);
        }
    }


    @Override
    public void run() {
        // Any empty file path, URL or download path fails at once without changing the state or
        // starting the loader.
        if (TextUtils.isEmpty(filePath) || TextUtils.isEmpty(fileUrl) || TextUtils.isEmpty(downloadPath)) {

            if(task!=null && task.getCallback() != null){
                if (resultInMainThread) {
                    AppExecutor.MainThreadExecutor.instance().execute(new Runnable() {
                        @Override
                        public void run() {
                            task.getCallback().failed(task);
                        }
                    });
                } else {
                    task.getCallback().failed(task);
                }
            }
            return;
        }
        try {
            // Set before start is reported and before loading begins, so isTaskDownloading is true
            // from this point.
            task.setCurrentState(CollageMultipleTaskUtil.MultiTask.STATE_DOWNLOADING);
            if (resultInMainThread) {
                AppExecutor.MainThreadExecutor.instance().execute(new Runnable() {
                    @Override
                    public void run() {
                        if (task.getCallback() != null) {
                            task.getCallback().start(task);
                        }
                    }
                });
            } else {
                if (task.getCallback() != null) {
                    task.getCallback().start(task);
                }
            }

            // fileUrl is read as a URL for SOURCE_NET and as an asset name for SOURCE_ASSET;
            // outcomes reach the inner callback.
            AsyncSourceLoader sourceLoader = new AsyncSourceLoader();
            if (task.getSource() == CollageMultipleTaskUtil.MultiTask.SOURCE_NET) {
                sourceLoader.saveToDiskFromUrl(fileUrl, downloadPath, callback);
            } else if (task.getSource() == CollageMultipleTaskUtil.MultiTask.SOURCE_ASSET) {
                sourceLoader.saveToDiskFromAsset(context, fileUrl, downloadPath, callback);
            } else {
                if (resultInMainThread) {
                    AppExecutor.MainThreadExecutor.instance().execute(new Runnable() {
                        @Override
                        public void run() {
                            if (task.getCallback() != null) {
                                task.getCallback().failed(task);
                            }
                        }
                    });
                } else {
                    if (task.getCallback() != null) {
                        task.getCallback().failed(task);
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            if (resultInMainThread) {
                AppExecutor.MainThreadExecutor.instance().execute(new Runnable() {
                    @Override
                    public void run() {
                        if (task.getCallback() != null) {
                            task.getCallback().failed(task);
                        }
                    }
                });
            } else {
                if (task.getCallback() != null) {
                    task.getCallback().failed(task);
                }
            }

            task.setCurrentState(CollageMultipleTaskUtil.MultiTask.STATE_NOT_DOWNLOAD);
        }
    }
}
