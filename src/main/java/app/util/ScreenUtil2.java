package app.util;

import android.content.Context;
import android.util.DisplayMetrics;

public abstract class ScreenUtil2 {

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

}
