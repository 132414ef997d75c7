/*
 * Tells whether code runs on the Android main thread and creates EventBus posters bound to the
 * main looper. On threads without a looper, myLooper is null, so isMainThread returns false.
 */
package scheduler;

import android.os.Looper;

import org.greenrobot.eventbus.EventBus;
import eventbus.HandlerPoster;
import eventbus.MainThreadSupport;
import eventbus.Poster;

public class MainThreadPlatform implements MainThreadSupport {

    @Override
    public boolean isMainThread() {
        return Looper.getMainLooper() == Looper.myLooper();
    }

    @Override
    public Poster createScheduler(EventBus bus) {
        return new HandlerPoster(bus, Looper.getMainLooper(), 10);
    }
}
