package app.util;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Screen width and height in pixels.
 */
public abstract class ScreenUtils {

    /**
     * 获得屏幕宽度
     * @param context Context
     * @return int
     */
    public static final int getScreenWidth(Context context) {
        // The value is for the current orientation, so it changes when the device rotates.
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    /**
     * Height of the screen in pixels.
     */
    public static int getScreenHeightDefault() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }
}
