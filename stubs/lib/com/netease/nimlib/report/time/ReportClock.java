// Stand-in for an internal class of the NetEase IM SDK (not served), used by the vendored
// com.netease.nimlib websocket code: time stamps of report events.
package com.netease.nimlib.report.time;

import android.os.SystemClock;

public final class ReportClock {
    private ReportClock() {
    }

    /** Wall-clock milliseconds when wallClock is true, otherwise milliseconds since boot. */
    public static long now(boolean wallClock) {
        return wallClock ? System.currentTimeMillis() : SystemClock.elapsedRealtime();
    }
}
