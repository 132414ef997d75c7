package eventbus;

import org.greenrobot.eventbus.EventBus;

/**
 * Tells whether the caller is on the main thread and makes a Poster that delivers there.
 */
public interface MainThreadSupport {
    boolean isMainThread();

    Poster createScheduler(EventBus bus);
}
