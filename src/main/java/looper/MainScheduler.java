/*
 * Gives one shared Executor that posts each task to the main looper's queue, so tasks run on the
 * main thread in posting order.
 */
package looper;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

/**
 * Executor that runs tasks on the main thread.
 */
public final class MainScheduler {
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static final Executor mainThread = new Executor() {
        @Override
        public void execute(Runnable command) {
            // Never runs the task inline, even when called from the main thread.
            handler.post(command);
        }
    };

    private MainScheduler() {
    }

    public static Executor mainThread() {
        return mainThread;
    }
}
