package app.util;

/**
 * Whether the app has no resumed activity at the moment; kept up to date by
 * lifecycle.ActivityTracker.
 */
public final class AppState {
    public static volatile boolean paused;

    private AppState() {
    }
}
