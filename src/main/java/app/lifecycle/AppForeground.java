package app.lifecycle;

import lifecycle.ActivityTracker;

/**
 * The app is in the foreground while at least one of its activities is started.
 */
public final class AppForeground {

    private AppForeground() {
    }

    public static boolean isForeground() {
        return ActivityTracker.getStartedCount() > 0;
    }
}
