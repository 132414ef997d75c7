package background;

/**
 * Work for task.AsyncTasks: doInBackground runs on a worker thread with the parameter given to the
 * constructor, then onResult receives its return value on the main thread.
 */
public abstract class BackgroundCallback<P, R> {
    private final P param;

    public BackgroundCallback(P param) {
        this.param = param;
    }

    public P getParam() {
        return param;
    }

    public abstract R doInBackground(P param);

    public abstract void onResult(R result);
}
