package cache;

import com.facebook.drawee.backends.pipeline.Fresco;

/**
 * Clears the image pipeline's memory and disk caches. Fresco must have been initialized.
 */
public final class CacheCleaner {
    private static final CacheCleaner instance = new CacheCleaner();

    private CacheCleaner() {
    }

    public static CacheCleaner getInstance() {
        return instance;
    }

    public void clear() {
        Fresco.getImagePipeline().clearCaches();
    }
}
