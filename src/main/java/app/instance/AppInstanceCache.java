/*
 * Process-wide cache holding one AppInstanceCacheImpl per package name, created lazily under a
 * static lock. getInstance switches to the application context when there is one, so a new
 * instance receives that context.
 */
package app.instance;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import app.environment.Environment;

import app.instances.AppInstanceCacheImpl;

public abstract class AppInstanceCache implements Environment {
    private static final Object lock = new Object();
    private static final Map instances = new HashMap();

    public static AppInstanceCache getInstance(Context context) {
        Context applicationContext = context.getApplicationContext();
        if (applicationContext != null) {
            context = applicationContext;
        }
        return getInstanceForPackage(context, context.getPackageName());
    }

    public static AppInstanceCache getInstanceForPackage(Context context, String str) {
        AppInstanceCache appInstanceCache;
        synchronized (lock) {
            appInstanceCache = (AppInstanceCache) instances.get(str);
            if (appInstanceCache == null) {
                // The context is used only at first creation; later calls for the same package
                // return the cached instance whatever context they pass.
                appInstanceCache = new AppInstanceCacheImpl(context, str);
                instances.put(str, appInstanceCache);
            }
        }
        return appInstanceCache;
    }
}
