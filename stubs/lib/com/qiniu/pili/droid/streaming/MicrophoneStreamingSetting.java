// Stand-in for Qiniu PLDroidMediaStreaming (vendor jar, not served): microphone settings.
package com.qiniu.pili.droid.streaming;

import android.media.AudioFormat;

public class MicrophoneStreamingSetting {
    private int channelConfig = AudioFormat.CHANNEL_IN_MONO;

    public void setChannelConfig(int channelConfig) {
        this.channelConfig = channelConfig;
    }
}
