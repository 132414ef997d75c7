package scheduler;

import org.greenrobot.eventbus.Logger;

/**
 * Builds the Android PlatformSchedulers when the Android main looper is there.
 */
final class PlatformSchedulersLoader {

    private PlatformSchedulersLoader() {
    }

    static boolean isPlatformAvailable() {
        try {
            return android.os.Looper.getMainLooper() != null;
        } catch (RuntimeException | LinkageError e) {
            return false;
        }
    }

    static PlatformSchedulers createInstance() {
        return new PlatformSchedulers(Logger.Default.get(), new MainThreadPlatform()) {
        };
    }
}
