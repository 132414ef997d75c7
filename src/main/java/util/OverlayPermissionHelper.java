package util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Asks for the "display over other apps" permission through its system settings page.
 */
public class OverlayPermissionHelper {
    private final Activity activity;

    public OverlayPermissionHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * Opens the app's overlay settings for a result with requestCode, unless the permission is
     * already granted.
     */
    public void request(int requestCode) {
        if (Settings.canDrawOverlays(activity)) {
            return;
        }
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + activity.getPackageName()));
        activity.startActivityForResult(intent, requestCode);
    }
}
