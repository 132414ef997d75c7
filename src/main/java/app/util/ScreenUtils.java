package app.util;

import android.content.res.Resources;

/**
 * Screen metrics from the default display.
 */
public abstract class ScreenUtils {

    /**
     * Height of the screen in pixels.
     */
    public static int getScreenHeightDefault() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }
}
