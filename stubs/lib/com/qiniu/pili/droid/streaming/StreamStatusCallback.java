// Stand-in for Qiniu PLDroidMediaStreaming (vendor jar, not served): periodic stream statistics.
package com.qiniu.pili.droid.streaming;

public interface StreamStatusCallback {
    void notifyStreamStatusChanged(StreamingProfile.StreamStatus status);
}
