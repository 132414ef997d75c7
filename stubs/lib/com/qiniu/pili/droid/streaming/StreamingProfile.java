// Stand-in for Qiniu PLDroidMediaStreaming (vendor jar, not served): encoding and publishing profile
// (kept only; nothing is encoded).
package com.qiniu.pili.droid.streaming;

public class StreamingProfile {

    public enum ENCODING_ORIENTATION {
        PORT
    }

    public enum EncoderRCModes {
        QUALITY_PRIORITY
    }

    public enum YuvFilterMode {
        Linear
    }

    public enum BitrateAdjustMode {
        Auto
    }

    /**
     * Statistics of a running stream. None are produced, as nothing is sent.
     */
    public static class StreamStatus {
    }

    public static class StreamStatusConfig {
        private final int intervalSec;

        public StreamStatusConfig(int intervalSec) {
            this.intervalSec = intervalSec;
        }
    }

    public static class SendingBufferProfile {
        private final float lowThreshold;
        private final float highThreshold;
        private final float durationLimit;
        private final long lowThresholdTimeoutMs;

        public SendingBufferProfile(float lowThreshold, float highThreshold, float durationLimit, long lowThresholdTimeoutMs) {
            this.lowThreshold = lowThreshold;
            this.highThreshold = highThreshold;
            this.durationLimit = durationLimit;
            this.lowThresholdTimeoutMs = lowThresholdTimeoutMs;
        }
    }

    private boolean quicEnabled;
    private int videoQuality;
    private int encodingSizeLevel;
    private ENCODING_ORIENTATION encodingOrientation;
    private EncoderRCModes encoderRCMode;
    private boolean fpsControllerEnabled;
    private YuvFilterMode yuvFilterMode;
    private BitrateAdjustMode bitrateAdjustMode;
    private int audioQuality;
    private StreamStatusConfig streamStatusConfig;
    private SendingBufferProfile sendingBufferProfile;
    private String publishUrl;

    public void setQuicEnable(boolean enabled) {
        quicEnabled = enabled;
    }

    public void setVideoQuality(int quality) {
        videoQuality = quality;
    }

    public void setEncodingSizeLevel(int level) {
        encodingSizeLevel = level;
    }

    public void setEncodingOrientation(ENCODING_ORIENTATION orientation) {
        encodingOrientation = orientation;
    }

    public void setEncoderRCMode(EncoderRCModes mode) {
        encoderRCMode = mode;
    }

    public void setFpsControllerEnable(boolean enabled) {
        fpsControllerEnabled = enabled;
    }

    public void setYuvFilterMode(YuvFilterMode mode) {
        yuvFilterMode = mode;
    }

    public void setBitrateAdjustMode(BitrateAdjustMode mode) {
        bitrateAdjustMode = mode;
    }

    public void setAudioQuality(int quality) {
        audioQuality = quality;
    }

    public StreamingProfile setStreamStatusConfig(StreamStatusConfig config) {
        streamStatusConfig = config;
        return this;
    }

    public StreamingProfile setSendingBufferProfile(SendingBufferProfile profile) {
        sendingBufferProfile = profile;
        return this;
    }

    /**
     * The URL is stored as given, unchecked, even when malformed; the SDK's setPublishUrl parses
     * it and throws URISyntaxException on a malformed URL.
     */
    public void setPublishUrl(String url) {
        publishUrl = url;
    }

    String getPublishUrl() {
        return publishUrl;
    }
}
