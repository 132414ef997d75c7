package logging;

import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

/**
 * The app's log helper, reached through getInstance. Messages go to logcat under "VISO" unless a
 * tag is given; report also records the exception with Crashlytics as a non-fatal.
 */
public class Logger {
    private static final String TAG = "VISO";
    private static final Logger instance = new Logger();

    private Logger() {
    }

    public static Logger getInstance() {
        return instance;
    }

    public void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public void debug(Object msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public void info(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public void infoWithTag(String tag, String msg) {
        info(tag, msg);
    }

    public void log(String msg) {
        Log.v(TAG, String.valueOf(msg));
    }

    public void log(String tag, String msg) {
        Log.v(tag, String.valueOf(msg));
    }

    public void logWithTag(String tag, String msg) {
        log(tag, msg);
    }

    public void logValue(String name, String value) {
        Log.v(TAG, name + value);
    }

    public void json(String prefix, String json) {
        Log.d(TAG, prefix + json);
    }

    public void error(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public void error(Throwable e) {
        Log.e(TAG, String.valueOf(e), e);
    }

    public void error(String tag, Throwable e) {
        Log.e(tag, String.valueOf(e), e);
    }

    public void logError(Object error) {
        if (error instanceof Throwable) {
            error((Throwable) error);
        } else {
            error(String.valueOf(error));
        }
    }

    public void logException(Throwable e) {
        error(e);
    }

    public void printException(Throwable e) {
        error(e);
    }

    /**
     * Logs the exception and records it with Crashlytics as a non-fatal. Crashlytics failures
     * (for example before Firebase is set up) are ignored, so reporting never throws.
     */
    public void report(Throwable e) {
        error(e);
        try {
            FirebaseCrashlytics.getInstance().recordException(e);
        } catch (RuntimeException ignored) {
        }
    }
}
