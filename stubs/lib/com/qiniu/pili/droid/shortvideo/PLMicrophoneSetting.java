// Stand-in for Qiniu PLDroidShortVideo (vendor jar, not served): microphone settings.
package com.qiniu.pili.droid.shortvideo;

import android.media.AudioFormat;

public class PLMicrophoneSetting {
    private int channelConfig = AudioFormat.CHANNEL_IN_MONO;

    public void setChannelConfig(int channelConfig) {
        this.channelConfig = channelConfig;
    }
}
