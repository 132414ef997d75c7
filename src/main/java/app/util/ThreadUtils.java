/*
 * Keeps one process-wide worker pool and one main-thread Handler for moving work between
 * background threads and the Android main thread. The static initializer calls getPool, which
 * builds both the ThreadPool and the Handler, so mainHandler is set before cancelMainTask,
 * postDelayed or runOnMain use it. Background work goes through ThreadPool.submit. Main-thread
 * work either runs at once, when the caller is already on the main thread, or is posted to the
 * main looper.
 */
package app.util;

import android.os.Handler;
import android.os.Looper;

import java.io.PrintStream;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public abstract class ThreadUtils {
    private static Handler mainHandler;
    private static ThreadPool pool;

    static {
        ThreadUtils.pool = ThreadUtils.getPool();
    }

    /**
     * Double-checked lock on the class object: the inner check stops a thread that waited on the
     * lock from replacing a pool another thread has just built.
     */
    public static ThreadPool getPool() {
        if (ThreadUtils.pool == null) {
            Class lock = ThreadUtils.class;
            synchronized (lock) {
                if (ThreadUtils.pool != null) {
                    return ThreadUtils.pool;
                }

                // The processor count is only printed; the pool size stays 15 whatever the count.
                int cpuCount = Runtime.getRuntime().availableProcessors();
                PrintStream out = System.out;
                StringBuilder message = new StringBuilder();
                message.append("cpu\u4e2a\u6570:");
                message.append(cpuCount);
                out.println(message.toString());
                // 15 core threads, 15 maximum and a keep-alive of zero seconds.
                ThreadUtils.pool = new ThreadPool(15, 15, 0);
                // Bound to the main looper, so posts from any thread run on the main thread.
                ThreadUtils.mainHandler = new Handler(Looper.getMainLooper());
            }
        }
        return ThreadUtils.pool;
    }

    public static boolean isMainThread() {
        boolean isMain = false;
        // Compares the id of the main looper's thread with the id of the calling thread.
        if (Looper.getMainLooper().getThread().getId() == Thread.currentThread().getId()) {
            isMain = true;
        }

        return isMain;
    }

    public static void cancelMainTask(Runnable runnable) {
        // Removes pending posts of this exact Runnable instance made through postDelayed or
        // runOnMain; a run that has already started is not affected.
        ThreadUtils.mainHandler.removeCallbacks(runnable);
    }

    public static void runOnPool(Runnable runnable) {
        ThreadUtils.pool.submit(runnable);
    }

    public static void postDelayed(Runnable runnable, long delay) {
        // The delay is in milliseconds from now, and the runnable runs on the main thread.
        ThreadUtils.mainHandler.postDelayed(runnable, delay);
    }

    public static void runOnMain(Runnable runnable) {
        if (ThreadUtils.isMainThread()) {
            // Runs synchronously on the caller's stack, so it finishes before runOnMain returns,
            // unlike the posted path.
            runnable.run();
        }
        else {
            ThreadUtils.mainHandler.post(runnable);
        }
    }

    public static class ThreadPool {
        private ThreadPoolExecutor executor;
        private int corePoolSize;
        private int maxPoolSize;
        private long keepAlive;

        /**
         * Only stores the settings; no thread exists until the first submit.
         */
        private ThreadPool(int corePoolSize, int maxPoolSize, long keepAlive) {
            super();
            this.corePoolSize = corePoolSize;
            this.maxPoolSize = maxPoolSize;
            this.keepAlive = keepAlive;
        }

        // The executor is created lazily on the first task.
        public synchronized void submit(Runnable runnable) {
            if (this.executor == null) {
                // With core equal to max and a deque given no capacity, up to 15 tasks run at once
                // and later ones wait in the queue. AbortPolicy throws RejectedExecutionException
                // if the executor refuses a task.
                this.executor = new ThreadPoolExecutor(this.corePoolSize, this.maxPoolSize, this.keepAlive, TimeUnit.SECONDS, new LinkedBlockingDeque(), Executors.defaultThreadFactory(), new ThreadPoolExecutor.AbortPolicy());
            }

            // submit is synchronized on the ThreadPool, so concurrent first calls still create a
            // single executor.
            this.executor.execute(runnable);
        }
    }

}
