// Stand-in for Qiniu PLDroidShortVideo (vendor jar, not served): recording limits and output paths.
package com.qiniu.pili.droid.shortvideo;

public class PLRecordSetting {
    private long maxRecordDurationMs;
    private String videoCacheDir;
    private String videoFilepath;

    public void setMaxRecordDuration(long durationMs) {
        maxRecordDurationMs = durationMs;
    }

    long getMaxRecordDuration() {
        return maxRecordDurationMs;
    }

    public void setVideoCacheDir(String dir) {
        videoCacheDir = dir;
    }

    public void setVideoFilepath(String path) {
        videoFilepath = path;
    }

    String getVideoFilepath() {
        return videoFilepath;
    }
}
