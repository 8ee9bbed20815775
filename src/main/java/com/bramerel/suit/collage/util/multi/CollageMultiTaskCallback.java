/*
 * Guards one CollageTaskCallback so it hears only its own task. Each method forwards only while
 * the callback's tag is a String equal to the task key, which lets configCallback retarget a
 * reused callback. down and failed are final: they drop the callback so later events are ignored,
 * and they remove the task from the shared map.
 */
package com.bramerel.suit.collage.util.multi;

import android.text.TextUtils;

public class CollageMultiTaskCallback {

    private CollageTaskCallback callback;

    public CollageMultiTaskCallback(CollageTaskCallback callback) {
        this.callback = callback;
    }

    public void down(CollageMultipleTaskUtil.MultiTask task) {
        // Locks the class object, so events from all wrappers and all tasks are serialized on one
        // lock.
        synchronized (CollageMultiTaskCallback.class){
            if (callback != null&&callback.getTag() instanceof String&&TextUtils.equals(task.getTaskKey(),(String)callback.getTag())) {
                callback.down();
                callback = null;
                try {
                    // The identity check keeps a newer task with the same key, which replaced this
                    // one in the map, from being removed.
                    if (CollageMultipleTaskUtil.getInstance().getTasks().get(task.getTaskKey()) == task) {
                        CollageMultipleTaskUtil.getInstance().getTasks().remove(task.getTaskKey());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void failed(CollageMultipleTaskUtil.MultiTask task) {

        synchronized (CollageMultiTaskCallback.class){
            if (callback != null&&callback.getTag() instanceof String&&TextUtils.equals(task.getTaskKey(),(String)callback.getTag())) {
                callback.failed();
                callback = null;
                try {
                    if (CollageMultipleTaskUtil.getInstance().getTasks().get(task.getTaskKey()) == task) {
                        CollageMultipleTaskUtil.getInstance().getTasks().remove(task.getTaskKey());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void progress(CollageMultipleTaskUtil.MultiTask task, int current, int total) {
        synchronized (CollageMultiTaskCallback.class){
            // progress and start keep the callback in place, so later events still arrive.
            if (callback != null&&callback.getTag() instanceof String&&TextUtils.equals(task.getTaskKey(),(String)callback.getTag())) {
                callback.progress(current, total);
            }
        }
    }

    public void start(CollageMultipleTaskUtil.MultiTask task) {
        synchronized (CollageMultiTaskCallback.class){
            if (callback != null&&callback.getTag() instanceof String&&TextUtils.equals(task.getTaskKey(),(String)callback.getTag())) {
                callback.start();
            }
        }
    }
}
