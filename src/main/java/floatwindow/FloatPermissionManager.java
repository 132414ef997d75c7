package floatwindow;

import android.content.Context;
import android.provider.Settings;

/**
 * Answers whether the app may draw floating windows over other apps.
 */
public class FloatPermissionManager {

    private static final FloatPermissionManager INSTANCE = new FloatPermissionManager();

    private FloatPermissionManager() {
    }

    public static FloatPermissionManager getInstance() {
        return INSTANCE;
    }

    public boolean checkPermission(Context context) {
        return context != null && Settings.canDrawOverlays(context);
    }
}
