package app.instances;

import android.content.Context;

import app.environment.Level;
import app.instance.AppInstanceCache;

/**
 * The cached environment of one package: its strings are that package's string resources.
 */
public class AppInstanceCacheImpl extends AppInstanceCache {
    private final Context context;
    private final String packageName;

    public AppInstanceCacheImpl(Context context, String packageName) {
        this.context = context;
        this.packageName = packageName;
    }

    @Override
    public Level getLevel() {
        return Level.LEVEL_0;
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public String getIdentifier() {
        return packageName;
    }

    /**
     * The string resource named key in the package, or null when there is none.
     */
    @Override
    public String getString(String key) {
        int id = context.getResources().getIdentifier(key, "string", packageName);
        return id == 0 ? null : context.getResources().getString(id);
    }
}
