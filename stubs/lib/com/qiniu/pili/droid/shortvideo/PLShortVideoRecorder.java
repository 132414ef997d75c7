// Stand-in for Qiniu PLDroidShortVideo (vendor jar, not served): the section recorder. There is no
// camera or encoder behind it: it keeps the section bookkeeping (begin/end, durations from the
// clock, the maximum duration, deletes) and reports it through PLRecordStateListener, but no frame
// is ever captured, so no preview or filter callback fires and concatSections has nothing to join.
// Callbacks are posted to the main thread.
package com.qiniu.pili.droid.shortvideo;

import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.List;

public class PLShortVideoRecorder {
    /** onSaveVideoFailed code: no frame was recorded, so there is no video to write. */
    private static final int ERROR_NOTHING_RECORDED = -1;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private PLRecordStateListener stateListener;
    private PLCameraPreviewListener previewListener;
    private PLVideoFilterListener filterListener;
    private PLCameraSetting cameraSetting;
    private PLRecordSetting recordSetting;

    private boolean prepared;
    private boolean resumed;
    private boolean sectionOpen;
    private long sectionStartedAt;
    private long totalDurationMs;
    private final List<Long> sectionDurations = new ArrayList<>();

    private final Runnable maxDurationReached = new Runnable() {
        @Override
        public void run() {
            if (sectionOpen) {
                closeSection();
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (stateListener != null) {
                            stateListener.onRecordCompleted();
                        }
                    }
                });
            }
        }
    };

    public void setRecordStateListener(PLRecordStateListener listener) {
        stateListener = listener;
    }

    public void setCameraPreviewListener(PLCameraPreviewListener listener) {
        previewListener = listener;
    }

    public void setVideoFilterListener(PLVideoFilterListener listener) {
        filterListener = listener;
    }

    public void prepare(GLSurfaceView preview, PLCameraSetting cameraSetting, PLMicrophoneSetting microphoneSetting,
                        PLVideoEncodeSetting videoEncodeSetting, PLAudioEncodeSetting audioEncodeSetting,
                        PLFaceBeautySetting faceBeautySetting, PLRecordSetting recordSetting) {
        this.cameraSetting = cameraSetting;
        this.recordSetting = recordSetting;
        prepared = true;
    }

    /**
     * Opens the (absent) camera: the recorder is ready once resumed after prepare.
     */
    public void resume() {
        if (!prepared || resumed) {
            return;
        }
        resumed = true;
        post(new Runnable() {
            @Override
            public void run() {
                if (stateListener != null) {
                    stateListener.onReady();
                }
            }
        });
    }

    /**
     * An open section is closed first, as leaving the screen stops recording.
     */
    public void pause() {
        if (sectionOpen) {
            closeSection();
        }
        resumed = false;
    }

    /**
     * Refused before the recorder is ready, while a section is open, or once the maximum duration
     * has been recorded.
     */
    public boolean beginSection() {
        long maxMs = maxDurationMs();
        if (!resumed || sectionOpen || (maxMs > 0 && totalDurationMs >= maxMs)) {
            return false;
        }
        sectionOpen = true;
        sectionStartedAt = SystemClock.elapsedRealtime();
        if (maxMs > 0) {
            mainHandler.postDelayed(maxDurationReached, maxMs - totalDurationMs);
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (stateListener != null) {
                    stateListener.onRecordStarted();
                }
            }
        });
        return true;
    }

    public boolean endSection() {
        if (!sectionOpen) {
            return false;
        }
        closeSection();
        return true;
    }

    private void closeSection() {
        mainHandler.removeCallbacks(maxDurationReached);
        long maxMs = maxDurationMs();
        long duration = SystemClock.elapsedRealtime() - sectionStartedAt;
        if (maxMs > 0 && totalDurationMs + duration > maxMs) {
            duration = maxMs - totalDurationMs;
        }
        sectionOpen = false;
        sectionDurations.add(duration);
        totalDurationMs += duration;
        final long inc = duration;
        final long total = totalDurationMs;
        final int count = sectionDurations.size();
        post(new Runnable() {
            @Override
            public void run() {
                if (stateListener != null) {
                    stateListener.onRecordStopped();
                    stateListener.onSectionIncreased(inc, total, count);
                }
            }
        });
    }

    public boolean deleteLastSection() {
        if (sectionOpen || sectionDurations.isEmpty()) {
            return false;
        }
        final long dec = sectionDurations.remove(sectionDurations.size() - 1);
        totalDurationMs -= dec;
        final long total = totalDurationMs;
        final int count = sectionDurations.size();
        post(new Runnable() {
            @Override
            public void run() {
                if (stateListener != null) {
                    stateListener.onSectionDecreased(dec, total, count);
                }
            }
        });
        return true;
    }

    /**
     * An open section is dropped as well; each removed section is reported.
     */
    public void deleteAllSections() {
        if (sectionOpen) {
            mainHandler.removeCallbacks(maxDurationReached);
            sectionOpen = false;
        }
        while (deleteLastSection()) {
            // one onSectionDecreased per section
        }
    }

    /**
     * No frame is ever captured, so there is never a video to join and the save fails.
     */
    public void concatSections(final PLVideoSaveListener listener) {
        post(new Runnable() {
            @Override
            public void run() {
                listener.onSaveVideoFailed(ERROR_NOTHING_RECORDED);
            }
        });
    }

    public void switchCamera() {
        if (cameraSetting == null) {
            return;
        }
        cameraSetting.setCameraId(cameraSetting.getCameraId() == PLCameraSetting.CAMERA_FACING_ID.CAMERA_FACING_FRONT
                ? PLCameraSetting.CAMERA_FACING_ID.CAMERA_FACING_BACK
                : PLCameraSetting.CAMERA_FACING_ID.CAMERA_FACING_FRONT);
    }

    public void destroy() {
        destroy(false);
    }

    /**
     * Stops everything; with clearSections the recorded sections are discarded too.
     */
    public void destroy(boolean clearSections) {
        mainHandler.removeCallbacksAndMessages(null);
        sectionOpen = false;
        resumed = false;
        prepared = false;
        if (clearSections) {
            sectionDurations.clear();
            totalDurationMs = 0;
        }
        stateListener = null;
        previewListener = null;
        filterListener = null;
    }

    private long maxDurationMs() {
        return recordSetting == null ? 0 : recordSetting.getMaxRecordDuration();
    }

    private void post(Runnable r) {
        mainHandler.post(r);
    }
}
