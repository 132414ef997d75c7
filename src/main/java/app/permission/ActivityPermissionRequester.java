/*
 * Adapts an Activity to PermissionRequester, forwarding each call to that activity so rationale
 * checks and launches that return a result both work.
 */
package app.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class ActivityPermissionRequester implements PermissionRequester {
    private Activity activity;

    public ActivityPermissionRequester(Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldShowRationale(String... permissions) {
        // True as soon as any one permission needs a rationale; an empty argument list gives
        // false.
        for (String permission : permissions) {
            if (activity.shouldShowRequestPermissionRationale(permission)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void launchIntent(Intent intent) {
        activity.startActivity(intent);
    }

    @Override
    public Context getContext() {
        return activity;
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        activity.startActivityForResult(intent, requestCode);
    }
}
