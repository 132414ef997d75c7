/*
 * Reads the active network from ConnectivityManager and reduces it to a type code, where -1 means
 * nothing is connected. Every connectivity check compares against that code. The settings helpers
 * build the matching Intent and pass it through start, which adds NEW_TASK when the context is not
 * an Activity.
 */
package app.util;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;

/**
 * Network state checks and shortcuts to the matching system settings pages.
 */
public final class NetworkUtils {
    /**
     * getNetworkType result when there is no connected network.
     */
    private static final int TYPE_NONE = -1;

    private NetworkUtils() {
    }

    /**
     * ConnectivityManager.TYPE_WIFI, TYPE_MOBILE and so on, or -1 with no connected network.
     */
    public static int getNetworkType(Context context) {
        // A missing ConnectivityManager is treated the same as having no network.
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // A network that exists but is not yet connected counts as none; a connected Wi-Fi network
        // returns ConnectivityManager.TYPE_WIFI.
        if (info == null || !info.isConnected()) {
            return TYPE_NONE;
        }
        return info.getType();
    }

    public static boolean isNetworkConnected(Context context) {
        return getNetworkType(context) != TYPE_NONE;
    }

    /**
     * isNetworkAvailable and isEnabled are the same connected check under other names.
     */
    public static boolean isNetworkAvailable(Context context) {
        return isNetworkConnected(context);
    }

    public static boolean isEnabled(Context context) {
        return isNetworkConnected(context);
    }

    public static void openNetworkSettings(Context context) {
        start(context, new Intent(Settings.ACTION_WIRELESS_SETTINGS));
    }

    public static void openSettings(Context context) {
        openNetworkSettings(context);
    }

    /**
     * The app's notification settings page.
     */
    public static void openNotificationSettings(Context context) {
        Intent intent;
        // Android 8.0 and later have a per-app notification page selected by the package extra.
        // Older versions fall back to the app details page, addressed by a package: URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        } else {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(android.net.Uri.fromParts("package", context.getPackageName(), null));
        }
        start(context, intent);
    }

    private static void start(Context context, Intent intent) {
        // Android requires NEW_TASK when an activity is started from a context outside an
        // Activity, so the flag is added only in that case.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
