// Stand-in for Qiniu PLDroidShortVideo (vendor jar, not served): callbacks of a save (trim,
// transcode or section concat).
package com.qiniu.pili.droid.shortvideo;

public interface PLVideoSaveListener {
    void onSaveVideoSuccess(String path);

    void onSaveVideoFailed(int errorCode);

    void onSaveVideoCanceled();

    void onProgressUpdate(float progress);
}
