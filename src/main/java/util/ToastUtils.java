package util;

import app.util.AppUtils;

/**
 * Short toast of a string resource, shown the way AppUtils.showToast shows it.
 */
public final class ToastUtils {

    private ToastUtils() {
    }

    public static void show(int resId) {
        AppUtils.showToast(resId);
    }
}
