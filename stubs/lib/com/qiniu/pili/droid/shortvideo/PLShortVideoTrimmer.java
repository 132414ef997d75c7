// Stand-in for Qiniu PLDroidShortVideo (vendor jar, not served): cuts a time range out of a video
// by copying its samples (no re-encoding), so the cut starts at the sync frame at or before the
// requested start even in ACCURATE mode. Save callbacks arrive on a worker thread.
package com.qiniu.pili.droid.shortvideo;

import android.content.Context;

public class PLShortVideoTrimmer {

    public enum TRIM_MODE {
        ACCURATE
    }

    private final String srcPath;
    private final String destPath;
    private final Remuxer remuxer = new Remuxer();

    public PLShortVideoTrimmer(Context context, String srcPath, String destPath) {
        this.srcPath = srcPath;
        this.destPath = destPath;
    }

    public void trim(long beginMs, long endMs, TRIM_MODE mode, PLVideoSaveListener listener) {
        remuxer.start(srcPath, destPath, beginMs, endMs, listener);
    }

    /**
     * A trim still running is cancelled and reports onSaveVideoCanceled.
     */
    public void destroy() {
        remuxer.cancel();
    }
}
