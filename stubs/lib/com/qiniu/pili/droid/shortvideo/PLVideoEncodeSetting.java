// Stand-in for Qiniu PLDroidShortVideo (vendor jar, not served): video encoder settings.
package com.qiniu.pili.droid.shortvideo;

import android.content.Context;

/**
 * Stores encoder choices without applying them: the Context is ignored and nothing reads the
 * fields back.
 */
public class PLVideoEncodeSetting {

    public enum VIDEO_ENCODING_SIZE_LEVEL {
        VIDEO_ENCODING_SIZE_LEVEL_480P_1,
        VIDEO_ENCODING_SIZE_LEVEL_480P_3
    }

    public enum BitrateMode {
        BITRATE_PRIORITY
    }

    private VIDEO_ENCODING_SIZE_LEVEL sizeLevel;
    private int bitrate;
    private int fps;
    private int iFrameInterval;
    private BitrateMode bitrateMode;
    private boolean hwCodecEnabled;

    public PLVideoEncodeSetting(Context context) {
    }

    public void setEncodingSizeLevel(VIDEO_ENCODING_SIZE_LEVEL level) {
        sizeLevel = level;
    }

    public void setEncodingBitrate(int bitrate) {
        this.bitrate = bitrate;
    }

    public void setEncodingFps(int fps) {
        this.fps = fps;
    }

    public void setIFrameInterval(int interval) {
        iFrameInterval = interval;
    }

    public void setEncodingBitrateMode(BitrateMode mode) {
        bitrateMode = mode;
    }

    public void setHWCodecEnabled(boolean enabled) {
        hwCodecEnabled = enabled;
    }
}
