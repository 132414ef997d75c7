// Stand-in for Qiniu PLDroidShortVideo (vendor jar, not served): there is no encoder here, so
// "transcoding" copies the input's tracks unchanged into the output file; the requested size,
// bitrate and frame rate are kept but not applied. Save callbacks arrive on a worker thread.
package com.qiniu.pili.droid.shortvideo;

import android.content.Context;

public class PLShortVideoTranscoder {
    private final String srcPath;
    private final String destPath;
    private final Remuxer remuxer = new Remuxer();
    private int maxFrameRate;
    private int width;
    private int height;
    private int bitrate;

    public PLShortVideoTranscoder(Context context, String srcPath, String destPath) {
        this.srcPath = srcPath;
        this.destPath = destPath;
    }

    public void setMaxFrameRate(int fps) {
        maxFrameRate = fps;
    }

    /**
     * Returns false when a transcode of this instance is still running.
     */
    public boolean transcode(int width, int height, int bitrate, PLVideoSaveListener listener) {
        this.width = width;
        this.height = height;
        this.bitrate = bitrate;
        return remuxer.start(srcPath, destPath, -1, -1, listener);
    }
}
