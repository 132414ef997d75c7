/*
 * Bitmap requests pass down a chain: getArgb8888 fixes the config to ARGB_8888, getWithConfig adds
 * a null key, and getWithKey ignores the key and calls the subclass's allocate.
 */
package graphics.pool;

import android.graphics.Bitmap;

import com.facebook.common.references.CloseableReference;

public abstract class AbstractBitmapAllocator {
    public CloseableReference getArgb8888(int w, int h) {
        return getWithConfig(w, h, Bitmap.Config.ARGB_8888);
    }

    public CloseableReference getWithConfig(int w, int h, Bitmap.Config config) {
        return getWithKey(w, h, config, null);
    }

    public CloseableReference getWithKey(int w, int h, Bitmap.Config config, Object key) {
        return allocate(w, h, config);
    }

    public abstract CloseableReference allocate(int w, int h, Bitmap.Config config);
}
