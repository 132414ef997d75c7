// Stand-in for Qiniu PLDroidShortVideo (vendor jar, not served): recorder state callbacks.
package com.qiniu.pili.droid.shortvideo;

/**
 * Recorder events; PLShortVideoRecorder never calls onError, onDurationTooShort or
 * onSectionRecording.
 */
public interface PLRecordStateListener {
    void onReady();

    void onError(int code);

    void onDurationTooShort();

    void onRecordStarted();

    void onSectionRecording(long sectionDurationMs, long totalDurationMs, int sectionCount);

    void onRecordStopped();

    void onSectionIncreased(long incDurationMs, long totalDurationMs, int sectionCount);

    void onSectionDecreased(long decDurationMs, long totalDurationMs, int sectionCount);

    void onRecordCompleted();
}
