// Stand-in for the NetEase NIM UIKit (not served): screen metrics and dp conversion from the system display.
package com.netease.nim.uikit.common.util.sys;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

public class ScreenUtil {
    public static float density = Resources.getSystem().getDisplayMetrics().density;

    public static int dip2px(float dipValue) {
        return (int) (dipValue * density + 0.5f);
    }

    private static DisplayMetrics metrics() {
        return Resources.getSystem().getDisplayMetrics();
    }

    public static int getDisplayWidth() {
        return metrics().widthPixels;
    }

    public static int getDisplayHeight() {
        return metrics().heightPixels;
    }

    /** Height of the status bar from the system dimension, 0 when the system has none. */
    @SuppressLint({"DiscouragedApi", "InternalInsetResource"})
    public static int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }
}
