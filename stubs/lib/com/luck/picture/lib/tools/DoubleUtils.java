// Stand-in for PictureSelector 2.x's DoubleUtils (not served): click throttling. Each window keeps
// its own time of the last accepted call.
package com.luck.picture.lib.tools;

public final class DoubleUtils {

    private static long lastClickTime;
    private static long last2sClickTime;
    private static long last4sClickTime;

    private DoubleUtils() {
    }

    /**
     * True when called again within 800 ms of the last accepted call (this call is to be ignored);
     * otherwise records this call and returns false.
     */
    public static synchronized boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        if (time - lastClickTime < 800) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    /** As isFastDoubleClick, with a 2 s window. */
    public static synchronized boolean isFastDouble2sClick() {
        long time = System.currentTimeMillis();
        if (time - last2sClickTime < 2000) {
            return true;
        }
        last2sClickTime = time;
        return false;
    }

    /** As isFastDoubleClick, with a 4 s window. */
    public static synchronized boolean isFastDouble4sClick() {
        long time = System.currentTimeMillis();
        if (time - last4sClickTime < 4000) {
            return true;
        }
        last4sClickTime = time;
        return false;
    }
}
