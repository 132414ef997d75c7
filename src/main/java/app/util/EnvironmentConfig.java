package app.util;

import android.content.pm.ApplicationInfo;

import com.qy.viso.common.constant.ApiDomains;

import app.AppContext;

/**
 * Which server environment and build the app runs with.
 */
public final class EnvironmentConfig {

    private EnvironmentConfig() {
    }

    /**
     * True on the online servers (ApiDomains.localDomainIndex 0), false on the test servers.
     */
    public static boolean isOnline() {
        return ApiDomains.localDomainIndex == 0;
    }

    /**
     * True for a debuggable build.
     */
    public static boolean isDebug() {
        return (AppContext.getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
