// Stand-in for an internal class of the NetEase IM SDK (not served), used by the vendored
// com.netease.nimlib code: writes to the Android log.
package com.netease.nimlib.log.core.base;

import android.util.Log;

public final class NimLog {
    private NimLog() {
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable throwable) {
        Log.e(tag, msg, throwable);
    }
}
