// Stand-in for Qiniu's streaming cloud, the server side a publish URL points at (no registry serves
// it): the streams being published in this process, by publish URL. MediaStreamingManager announces
// its stream here while it streams; the app's own server (the backend stand-in) asks here whether a
// stream is live, as the real one learns it from the cloud.
package com.qiniu.pili.droid.streaming;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class StreamingServer {
    private static final Set<String> LIVE = ConcurrentHashMap.newKeySet();

    private StreamingServer() {
    }

    public static boolean isLive(String publishUrl) {
        return publishUrl != null && LIVE.contains(publishUrl);
    }

    static void publish(String publishUrl) {
        LIVE.add(publishUrl);
    }

    static void unpublish(String publishUrl) {
        if (publishUrl != null) LIVE.remove(publishUrl);
    }
}
