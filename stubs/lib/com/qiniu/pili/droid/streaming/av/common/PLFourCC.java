// Stand-in for Qiniu PLDroidMediaStreaming (vendor jar, not served): pixel format codes of preview
// frames.
package com.qiniu.pili.droid.streaming.av.common;

public final class PLFourCC {
    public static final int FOURCC_I420 = 0x30323449; // 'I' '4' '2' '0'

    private PLFourCC() {
    }
}
