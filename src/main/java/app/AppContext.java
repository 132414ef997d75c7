package app;

import android.content.Context;

import com.qy.viso.VISOApplication;

/**
 * Application-wide context for code that has no context of its own.
 */
public final class AppContext {

    private AppContext() {
    }

    public static Context getContext() {
        return VISOApplication.getContext();
    }

    public static Context get() {
        return getContext();
    }
}
