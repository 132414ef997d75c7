/*
 * Recycles bitmaps when a ResourceReleaser hands them back, through one lazily created shared
 * instance that getInstance returns on every call.
 */
package graphics.pool;

import android.graphics.Bitmap;

import com.facebook.common.references.ResourceReleaser;

public class BitmapRecycler implements ResourceReleaser {
    private static BitmapRecycler instance;

    private BitmapRecycler() {

    }

    public static BitmapRecycler getInstance() {
        if (instance == null) {
            instance = new BitmapRecycler();
        }
        return instance;
    }

    @Override
    public void release(Object value) {
        // The cast throws ClassCastException if anything other than a Bitmap is released.
        recycle((Bitmap) value);
    }

    public void recycle(Bitmap bitmap) {
        bitmap.recycle();
    }
}
