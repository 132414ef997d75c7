package lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import app.util.AppState;
import com.qy.viso.agora.summary.CallSummaryManager;

/**
 * Keeps the app's live activities in creation order (the last one is on top) and counts the
 * started ones; tells the call summary which screen comes to the front or leaves it. It learns about activities through the lifecycle callbacks that init registers
 * on the Application, so init must run in Application.onCreate.
 */
public final class ActivityTracker implements Application.ActivityLifecycleCallbacks {
    private static final List<Activity> stack = new ArrayList<>();
    private static int startedCount;
    private static int resumedCount;
    private static Application registeredOn;

    private ActivityTracker() {
    }

    /** Registers once per Application instance (a new process's Application is watched too). */
    public static synchronized void init(Application application) {
        if (registeredOn != application) {
            application.registerActivityLifecycleCallbacks(new ActivityTracker());
            registeredOn = application;
        }
    }

    /**
     * The newest activity that is not finishing, or null.
     */
    public static synchronized Activity getTopActivity() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity activity = stack.get(i);
            if (!activity.isFinishing()) {
                return activity;
            }
        }
        return null;
    }

    public static Activity getCurrentActivity() {
        return getTopActivity();
    }

    /**
     * The live activity right below the given one, or null when it is the bottom one or unknown.
     */
    public static synchronized Activity getPreviousActivity(Activity activity) {
        int index = stack.indexOf(activity);
        for (int i = index - 1; i >= 0; i--) {
            Activity previous = stack.get(i);
            if (!previous.isFinishing()) {
                return previous;
            }
        }
        return null;
    }

    /**
     * Finds a live activity by its class's toString, e.g. MainActivity.class.toString().
     */
    public static synchronized Activity findActivity(String className) {
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity activity = stack.get(i);
            if (activity.getClass().toString().equals(className)) {
                return activity;
            }
        }
        return null;
    }

    public static Activity getActivity(String className) {
        return findActivity(className);
    }

    public static synchronized int getStartedCount() {
        return startedCount;
    }

    /**
     * Finishes every tracked activity except the given one, so the flow goes on from it alone.
     */
    public static void track(Activity keep) {
        for (Activity activity : snapshot()) {
            if (activity != keep) {
                activity.finish();
            }
        }
    }

    /**
     * Finishes every tracked activity, the given one included. An activity started afterwards is
     * not affected.
     */
    public static void clearStack(Activity from) {
        finishAll();
    }

    public static void closeAll(Activity from) {
        finishAll();
    }

    public static void finishAll() {
        for (Activity activity : snapshot()) {
            activity.finish();
        }
    }

    private static synchronized List<Activity> snapshot() {
        return new ArrayList<>(stack);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        synchronized (ActivityTracker.class) {
            stack.add(activity);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        synchronized (ActivityTracker.class) {
            startedCount++;
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        synchronized (ActivityTracker.class) {
            resumedCount++;
            AppState.paused = false;
        }
        CallSummaryManager.getInstance().onActivityResumed(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        synchronized (ActivityTracker.class) {
            resumedCount--;
            AppState.paused = resumedCount == 0;
        }
        CallSummaryManager.getInstance().onActivityPaused(activity);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        synchronized (ActivityTracker.class) {
            startedCount--;
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        synchronized (ActivityTracker.class) {
            stack.remove(activity);
        }
        CallSummaryManager.getInstance().onActivityDestroyed(activity);
    }
}
