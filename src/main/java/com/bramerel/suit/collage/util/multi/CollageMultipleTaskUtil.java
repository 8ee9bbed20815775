/*
 * Starts and tracks downloads keyed by the MD5 hex of the source id. startTask and startZipTask
 * tag the caller's callback with that key, wrap it, record a fresh MultiTask and submit a
 * CollageDownloadTask to AppExecutor's executor. The wrapper removes the entry when the task ends.
 * configCallback swaps in a new listener, and isTaskDownloading reads the stored state.
 */
package com.bramerel.suit.collage.util.multi;

import android.content.Context;
import android.text.TextUtils;

import com.bramerel.suit.collage.util.AppExecutor;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

public class CollageMultipleTaskUtil {


    /**
     * Keyed by key(sourceId); starting the same sourceId again replaces the entry while the older
     * task keeps running.
     */
    private Map<String, CollageMultipleTaskUtil.MultiTask> tasks = new HashMap<>();

    public void startTask(boolean isNet, Context context, String sourceId, String downloadPath, String filePath, CollageTaskCallback callback) {
        startTask(isNet,context,sourceId,downloadPath,filePath,callback,true);
    }

    public void startTask(boolean isNet, Context context, String sourceId, String downloadPath, String filePath, CollageTaskCallback callback,boolean resultInMainThread) {
        // An empty or null sourceId returns without calling the callback.
        if(TextUtils.isEmpty(sourceId)){
            return;
        }
        final String taskKey = key(sourceId);
        if(callback!=null){
            callback.setTag(taskKey);
        }
        CollageMultipleTaskUtil.MultiTask mtask = new CollageMultipleTaskUtil.MultiTask(taskKey);
        // A null callback still gets a wrapper; it ignores every event, so that task also stays in
        // the map after it ends.
        mtask.setCallback(new CollageMultiTaskCallback(callback));
        if (isNet) {
            mtask.setSource(CollageMultipleTaskUtil.MultiTask.SOURCE_NET);
        } else {
            mtask.setSource(CollageMultipleTaskUtil.MultiTask.SOURCE_ASSET);
        }
        tasks.put(taskKey, mtask);
        // sourceId doubles as the URL or asset name; context must be non-null, and the task keeps
        // only its application context.
        AppExecutor.getExecutor().execute(new CollageDownloadTask(context.getApplicationContext(), mtask, sourceId,downloadPath, filePath,resultInMainThread));
    }



    /**
     * Masks each byte with 0xff to get 0..255 and pads to two digits: byte -1 gives "ff", byte 10
     * gives "a" then "0a"; a 16-byte MD5 digest yields 32 characters.
     */
    private static String bytesToHexString(byte[] bArr) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bArr) {
            String hexString = Integer.toHexString(b & 0xff);
            if (hexString.length() == 1) {
                sb.append('0');
            }
            sb.append(hexString);
        }
        return sb.toString();
    }

    private static volatile CollageMultipleTaskUtil instance;

    /**
     * Double-checked locking; the volatile field lets the unlocked first read see a fully built
     * instance.
     */
    public static CollageMultipleTaskUtil getInstance() {
        if (instance == null) {
            synchronized (CollageMultipleTaskUtil.class) {
                if (instance == null) {
                    instance = new CollageMultipleTaskUtil();
                }
            }
        }
        return instance;
    }

    public static String key(String str) {
        try {
            MessageDigest instance = MessageDigest.getInstance("MD5");
            // Uses the platform default charset; without MD5 the key falls back to the decimal
            // String.hashCode, and a null str throws.
            instance.update(str.getBytes());
            return bytesToHexString(instance.digest());
        } catch (NoSuchAlgorithmException unused) {
            return String.valueOf(str.hashCode());
        }
    }

    /**
     * The tag is set even when no task exists; otherwise the new wrapper replaces the old one,
     * whose listener stops getting events.
     */
    public  void configCallback(CollageTaskCallback callback, String sourceId){
        if(callback!=null&&!TextUtils.isEmpty(sourceId)){
            callback.setTag(key(sourceId));
            CollageMultipleTaskUtil.MultiTask multiTask = tasks.get(key(sourceId));
            if(multiTask!=null){
                multiTask.setCallback(new CollageMultiTaskCallback(callback));
            }
        }
    }

    /**
     * Returns the live map, which CollageMultiTaskCallback removes entries from.
     */
    public Map<String, MultiTask> getTasks() {
        return tasks;
    }

    public boolean isTaskDownloading(String sourceId){

        // True only when the key is present and the stored task's state is STATE_DOWNLOADING.
        return sourceId!=null && tasks.get(key(sourceId)) !=null&& tasks.get(key(sourceId)).getCurrentState()==MultiTask.STATE_DOWNLOADING;

    }

    public void startZipTask(boolean isNet, Context context, String sourceId, String downloadPath, String filePath, String unzZipPath, CollageTaskCallback callback) {
        if (TextUtils.isEmpty(sourceId)) {
            return;
        }
        final String taskKey = key(sourceId);
        if (callback != null) {
            callback.setTag(taskKey);
        }
        MultiTask mtask = new MultiTask(taskKey);
        mtask.setCallback(new CollageMultiTaskCallback(callback));
        if (isNet) {
            mtask.setSource(MultiTask.SOURCE_NET);
        } else {
            mtask.setSource(MultiTask.SOURCE_ASSET);
        }
        tasks.put(taskKey, mtask);
        // Same flow as startTask, but results always go to the main thread and the file is
        // unzipped to unzZipPath when that is non-empty.
        AppExecutor.getExecutor().execute(new CollageDownloadTask(context.getApplicationContext(), mtask,sourceId, downloadPath, filePath, true, unzZipPath));
    }

    /**
     * State and source are int codes compared with ==, starting at STATE_NOT_DOWNLOAD and
     * SOURCE_NET.
     */
    public static class MultiTask {
        private int currentState = STATE_NOT_DOWNLOAD;
        private String taskKey;
        public static final int STATE_NOT_DOWNLOAD = 17;
        public static final int STATE_DOWNLOADED = 18;
        public static final int STATE_DOWNLOADING = 19;
        private int source = SOURCE_NET;
        public static final int SOURCE_NET = 20;
        public static final int SOURCE_ASSET = 21;

        private CollageMultiTaskCallback callback;


        public MultiTask(String taskKey) {
            this.taskKey = taskKey;
        }

        public CollageMultiTaskCallback getCallback() {
            return callback;
        }

        public int getCurrentState() {
            return currentState;
        }

        public int getSource() {
            return source;
        }

        public String getTaskKey() {
            return taskKey;
        }

        public void setCallback(CollageMultiTaskCallback callback) {
            this.callback = callback;
        }

        public void setCurrentState(int currentState) {
            this.currentState = currentState;
        }

        public void setSource(int source) {
            this.source = source;
        }
    }

}
