// Stand-in for Qiniu PLDroidMediaStreaming (vendor jar, not served): process-wide SDK settings. There
// is no native SDK log here, so the log level and log file switch are only kept.
package com.qiniu.pili.droid.streaming;

public final class StreamingEnv {
    private static int logLevel;
    private static boolean logFileEnabled;

    private StreamingEnv() {
    }

    public static void setLogLevel(int level) {
        logLevel = level;
    }

    public static void startLogFile() {
        logFileEnabled = true;
    }

    public static void stopLogFile() {
        logFileEnabled = false;
    }
}
