package task;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Gives access to the app's shared background thread pool.
 */
public class AsyncExecutor {
    private static final ExecutorService executor = Executors.newCachedThreadPool();

    public ExecutorService getExecutor() {
        return executor;
    }
}
