// Stand-in for an internal class of the NetEase IM SDK (not served), used by the vendored
// com.netease.nimlib websocket code.
package com.netease.nimlib.util;

import android.os.SystemClock;

public final class TimeUtil {
    private TimeUtil() {
    }

    public static long currentMillis() {
        return System.currentTimeMillis();
    }

    public static long elapsedMillis() {
        return SystemClock.elapsedRealtime();
    }
}
