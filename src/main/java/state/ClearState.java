package state;

import android.os.Environment;

/**
 * Whether a cache clear may run now: clearing is allowed, and it is ready once external storage
 * (where part of the cache lives) is mounted or not present at all.
 */
public final class ClearState {
    private static final ClearState instance = new ClearState();

    private ClearState() {
    }

    public static ClearState getInstance() {
        return instance;
    }

    public boolean isAllowed() {
        return true;
    }

    public boolean isReady() {
        String state = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED.equals(state) || Environment.MEDIA_REMOVED.equals(state);
    }
}
