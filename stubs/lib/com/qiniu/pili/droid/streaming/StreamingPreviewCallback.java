// Stand-in for Qiniu PLDroidMediaStreaming (vendor jar, not served): receives camera preview frames.
package com.qiniu.pili.droid.streaming;

public interface StreamingPreviewCallback {
    boolean onPreviewFrame(byte[] data, int width, int height, int rotation, int format, long timestampNs);
}
