// Stand-in for Qiniu PLDroidMediaStreaming (vendor jar, not served): state change callback.
package com.qiniu.pili.droid.streaming;

public interface StreamingStateChangedListener {
    void onStateChanged(StreamingState state, Object extra);
}
