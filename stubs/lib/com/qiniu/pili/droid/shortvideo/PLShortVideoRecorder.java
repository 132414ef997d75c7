// Stand-in for Qiniu PLDroidShortVideo (vendor jar, not served): the section recorder. It keeps the
// section bookkeeping (begin/end, durations from the clock, the maximum duration, deletes) and
// reports it through PLRecordStateListener. The camera is a stand-in device: on a device that has a
// camera it hands blank preview frames (30 a second) to the preview listener while resumed; there
// is no renderer (no filter callback) and no encoder, so concatSections writes the recorded
// sections as a placeholder clip file (a line per section) to the setting's video path, and fails
// when no frame was recorded. Callbacks are posted to the main thread.
package com.qiniu.pili.droid.shortvideo;

import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class PLShortVideoRecorder {
    /** onSaveVideoFailed code: no frame was recorded, so there is no video to write. */
    private static final int ERROR_NOTHING_RECORDED = -1;
    /** onSaveVideoFailed code: the clip file could not be written. */
    private static final int ERROR_WRITE = -2;
    private static final int FRAME_WIDTH = 640;
    private static final int FRAME_HEIGHT = 480;
    private static final long FRAME_INTERVAL_MS = 33;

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
    private final List<Integer> sectionFrames = new ArrayList<>();
    private int openSectionFrames;
    private byte[] frame;

    /** The stand-in camera: one blank frame to the preview listener, counted into an open section. */
    private final Runnable nextFrame = new Runnable() {
        @Override
        public void run() {
            if (!resumed) {
                return;
            }
            if (frame == null) {
                frame = new byte[FRAME_WIDTH * FRAME_HEIGHT * 3 / 2];
            }
            if (sectionOpen) {
                openSectionFrames++;
            }
            if (previewListener != null) {
                previewListener.onPreviewFrame(frame, FRAME_WIDTH, FRAME_HEIGHT, 0, ImageFormat.NV21,
                        SystemClock.elapsedRealtimeNanos());
            }
            mainHandler.postDelayed(this, FRAME_INTERVAL_MS);
        }
    };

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
        if (hasCamera()) {
            mainHandler.postDelayed(nextFrame, FRAME_INTERVAL_MS);
        }
    }

    private static boolean hasCamera() {
        try {
            return Camera.getNumberOfCameras() > 0;
        } catch (RuntimeException e) {
            return false;
        }
    }

    /**
     * An open section is closed first, as leaving the screen stops recording.
     */
    public void pause() {
        if (sectionOpen) {
            closeSection();
        }
        resumed = false;
        mainHandler.removeCallbacks(nextFrame);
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
        openSectionFrames = 0;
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
        sectionFrames.add(openSectionFrames);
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
        sectionFrames.remove(sectionFrames.size() - 1);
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
     * Joins the recorded sections into the clip file at the setting's video path; fails when no
     * frame was recorded.
     */
    public void concatSections(final PLVideoSaveListener listener) {
        int frames = 0;
        StringBuilder clip = new StringBuilder();
        for (int i = 0; i < sectionDurations.size(); i++) {
            frames += sectionFrames.get(i);
            clip.append("section ").append(i + 1).append(": ").append(sectionDurations.get(i)).append(" ms, ")
                    .append(sectionFrames.get(i)).append(" frames of ").append(FRAME_WIDTH).append('x').append(FRAME_HEIGHT).append('\n');
        }
        final String path = recordSetting == null ? null : recordSetting.getVideoFilepath();
        final int result = frames == 0 || path == null ? ERROR_NOTHING_RECORDED : write(path, clip.toString());
        post(new Runnable() {
            @Override
            public void run() {
                if (result == 0) {
                    listener.onSaveVideoSuccess(path);
                } else {
                    listener.onSaveVideoFailed(result);
                }
            }
        });
    }

    private static int write(String path, String clip) {
        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(clip.getBytes(StandardCharsets.UTF_8));
            return 0;
        } catch (IOException e) {
            return ERROR_WRITE;
        }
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
            sectionFrames.clear();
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
