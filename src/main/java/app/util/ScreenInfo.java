package app.util;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Screen size in pixels, read once from the display when the class loads (portrait as the app
 * runs). dialogWidth is the width of the app's centred dialogs: the screen less 45dp per side.
 */
public abstract class ScreenInfo {

    public static int width;
    public static int height;
    public static float screenWidth;
    public static float dialogWidth;

    static {
        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        width = dm.widthPixels;
        height = dm.heightPixels;
        screenWidth = dm.widthPixels;
        dialogWidth = dm.widthPixels - 90 * dm.density;
    }
}
