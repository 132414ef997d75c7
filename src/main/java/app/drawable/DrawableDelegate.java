/*
 * Contract for the drawing target a wrapper forwards to: opacity, bounds, alpha, color filter,
 * callback, clearing and per-child drawing. It inherits frame and size queries from SizedDrawable.
 */
package app.drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public interface DrawableDelegate extends SizedDrawable {
    int getOpacity();

    void clear();

    void setBounds(Rect rect);

    int getMinimumHeight();

    void setColorFilter(ColorFilter colorFilter);

    void setCallback(Callback callback);

    boolean drawChild(Drawable drawable, Canvas canvas, int i);

    void setAlpha(int i);

    /**
     * Declares no methods.
     */
    interface Callback {
    }
}
