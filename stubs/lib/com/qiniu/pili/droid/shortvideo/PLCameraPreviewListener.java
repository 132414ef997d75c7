// Stand-in for Qiniu PLDroidShortVideo (vendor jar, not served): receives camera preview frames.
package com.qiniu.pili.droid.shortvideo;

public interface PLCameraPreviewListener {
    boolean onPreviewFrame(byte[] data, int width, int height, int rotation, int format, long timestampNs);
}
