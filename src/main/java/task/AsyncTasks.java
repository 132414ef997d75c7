/*
 * Runs a callback's doInBackground with its own getParam on the shared cached pool from
 * AsyncExecutor, then posts the result to the main looper so onResult runs on the UI thread;
 * execute only forwards to submit.
 */
package task;

import android.os.Handler;
import android.os.Looper;

import background.BackgroundCallback;

/**
 * Runs a BackgroundCallback: doInBackground on the shared pool, onResult on the main thread.
 */
public final class AsyncTasks {
    /**
     * Bound to the main looper, so a Runnable posted here runs on the UI thread whichever thread
     * posts it.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private AsyncTasks() {
    }

    public static <P, R> void submit(final BackgroundCallback<P, R> callback) {
        new AsyncExecutor().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                final R result = callback.doInBackground(callback.getParam());
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(result);
                    }
                });
            }
        });
    }

    public static <P, R> void execute(BackgroundCallback<P, R> callback) {
        submit(callback);
    }
}
