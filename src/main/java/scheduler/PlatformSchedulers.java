/*
 * Holds one process-wide instance, created in the static initializer only when the loader reports
 * the platform available. Otherwise it stays null, which isAvailable reports and getInstance
 * returns.
 */
package scheduler;

import org.greenrobot.eventbus.Logger;
import eventbus.MainThreadSupport;

public abstract class PlatformSchedulers {

    private static final PlatformSchedulers instance;

    static {
        instance = PlatformSchedulersLoader.isPlatformAvailable() ? PlatformSchedulersLoader.createInstance() : null;
    }

    public final Logger scheduler;

    public final MainThreadSupport platform;

    public PlatformSchedulers(Logger scheduler, MainThreadSupport platform) {
        this.scheduler = scheduler;
        this.platform = platform;
    }

    public static boolean isAvailable() {
        return null != instance;
    }

    public static PlatformSchedulers getInstance() {
        return instance;
    }

}
