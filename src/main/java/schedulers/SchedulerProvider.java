package schedulers;

import java.util.concurrent.Executor;

import task.AsyncExecutor;

/**
 * Executors for ObservableSource.runOn.
 */
public final class SchedulerProvider {

    private SchedulerProvider() {
    }

    /**
     * The shared background pool, for blocking work such as file compression.
     */
    public static Executor io() {
        return new AsyncExecutor().getExecutor();
    }
}
