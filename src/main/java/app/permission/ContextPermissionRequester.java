/*
 * Adapts a plain Context to PermissionRequester for callers without an Activity, so rationale
 * checks always give false.
 */
package app.permission;

import android.content.Context;
import android.content.Intent;

public class ContextPermissionRequester implements PermissionRequester {
    private Context context;

    public ContextPermissionRequester(Context context) {
        this.context = context;
    }

    @Override
    public boolean shouldShowRationale(String... permissions) {
        // Context doesn't support shouldShowRequestPermissionRationale, so return false
        return false;
    }

    @Override
    public void launchIntent(Intent intent) {
        context.startActivity(intent);
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // Context doesn't support startActivityForResult, so just start the activity
        context.startActivity(intent);
    }
}
