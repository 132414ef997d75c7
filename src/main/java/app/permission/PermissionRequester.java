/*
 * Hides whether rationale checks and activity launches come from an Activity or a plain Context.
 */
package app.permission;

import android.content.Context;
import android.content.Intent;

public interface PermissionRequester {
    boolean shouldShowRationale(String... permissions);
    void launchIntent(Intent intent);
    Context getContext();
    void startActivityForResult(Intent intent, int requestCode);
}
