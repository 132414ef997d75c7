/*
 * Callback that receives a Bitmap once it is ready.
 */
package call.ui;

import android.graphics.Bitmap;

public interface BitmapCallback {
    void onBitmapReady(Bitmap bitmap);
}
