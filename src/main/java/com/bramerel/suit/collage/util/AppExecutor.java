/*
 * Gives the collage code one lazily created pool of four worker threads, which nothing here shuts
 * down, and a singleton executor that posts tasks to the main looper.
 */
package com.bramerel.suit.collage.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The collage module's background pool and main-thread executor.
 */
public class AppExecutor {
    private static ExecutorService executor;

    public static synchronized ExecutorService getExecutor() {
        if (executor == null) {
            executor = Executors.newFixedThreadPool(4);
        }
        return executor;
    }

    /**
     * Runs tasks on the main looper.
     */
    public static class MainThreadExecutor implements Executor {
        private static MainThreadExecutor instance;
        private final Handler handler = new Handler(Looper.getMainLooper());

        /**
         * Created once under the class lock.
         */
        public static synchronized MainThreadExecutor instance() {
            if (instance == null) {
                instance = new MainThreadExecutor();
            }
            return instance;
        }

        @Override
        public void execute(Runnable command) {
            // Posting queues the task even when called on the main thread, so it runs later rather
            // than inline.
            handler.post(command);
        }
    }
}
