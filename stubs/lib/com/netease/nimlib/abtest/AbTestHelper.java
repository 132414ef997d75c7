// Stand-in for an internal class of the NetEase IM SDK (not served), used by the vendored
// com.netease.nimlib websocket code: timeouts of the web link, in milliseconds.
package com.netease.nimlib.abtest;

public final class AbTestHelper {
    private AbTestHelper() {
    }

    public static long getTimeout() {
        return 30_000L;
    }

    public static long getWebSocketConnectTimeout() {
        return 10_000L;
    }

    public static long getWebSocketReadTimeout() {
        return 10_000L;
    }

    public static long getWebSocketWriteTimeout() {
        return 10_000L;
    }

    public static long getWebSocketCallTimeout() {
        return 15_000L;
    }

    /** How long a probe waits for its result. */
    public static long getWebSocketProbeTimeout() {
        return 20_000L;
    }

    /** Queued probes older than this are skipped. */
    public static long getWebSocketMaxTaskDelay() {
        return 60_000L;
    }
}
