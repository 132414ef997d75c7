// Stand-in for Qiniu PLDroidMediaStreaming (vendor jar, not served): the camera streaming session.
// There is no camera, encoder or network behind it. It walks the state machine the app listens to
// (PREPARING and READY once resumed after prepare, CONNECTING and STREAMING on start, SHUTDOWN on
// stop), but no frame is captured, so the preview, surface and audio callbacks never fire and no
// frame is sent: the stream is announced to StreamingServer under its publish URL while it runs.
// State changes are posted to the main thread.
package com.qiniu.pili.droid.streaming;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class MediaStreamingManager {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final AVCodecType codecType;

    private CameraStreamingSetting cameraSetting;
    private MicrophoneStreamingSetting microphoneSetting;
    private StreamingProfile profile;
    private boolean autoRefreshOverlay;

    private StreamingSessionListener sessionListener;
    private StreamStatusCallback statusCallback;
    private AudioSourceCallback audioSourceCallback;
    private StreamingStateChangedListener stateListener;
    private SurfaceTextureCallback surfaceTextureCallback;
    private StreamingPreviewCallback previewCallback;

    private boolean prepared;
    private boolean ready;
    private boolean streaming;
    /** The publish URL of the running stream. */
    private String publishedUrl;

    public MediaStreamingManager(Context context, GLSurfaceView preview, AVCodecType codecType) {
        this.codecType = codecType;
    }

    /**
     * The third argument is the watermark setting, which this stand-in does not support; callers
     * pass null.
     */
    public boolean prepare(CameraStreamingSetting cameraSetting, MicrophoneStreamingSetting microphoneSetting,
                           Object watermarkSetting, StreamingProfile profile) {
        this.cameraSetting = cameraSetting;
        this.microphoneSetting = microphoneSetting;
        this.profile = profile;
        prepared = true;
        return true;
    }

    public void setAutoRefreshOverlay(boolean autoRefresh) {
        autoRefreshOverlay = autoRefresh;
    }

    public void setStreamingSessionListener(StreamingSessionListener listener) {
        sessionListener = listener;
    }

    public void setStreamStatusCallback(StreamStatusCallback callback) {
        statusCallback = callback;
    }

    public void setAudioSourceCallback(AudioSourceCallback callback) {
        audioSourceCallback = callback;
    }

    public void setStreamingStateListener(StreamingStateChangedListener listener) {
        stateListener = listener;
    }

    public void setSurfaceTextureCallback(SurfaceTextureCallback callback) {
        surfaceTextureCallback = callback;
    }

    public void setStreamingPreviewCallback(StreamingPreviewCallback callback) {
        previewCallback = callback;
    }

    public void setStreamingProfile(StreamingProfile profile) {
        this.profile = profile;
    }

    /**
     * Opens the session after prepare: PREPARING then READY.
     */
    public void resume() {
        if (!prepared || ready) {
            return;
        }
        ready = true;
        notifyState(StreamingState.PREPARING, null);
        notifyState(StreamingState.READY, null);
    }

    /**
     * Closes the session; a running stream ends with SHUTDOWN.
     */
    public void pause() {
        stopStreaming();
        ready = false;
    }

    /**
     * Refused before READY. A profile without a publish URL reports INVALID_STREAMING_URL.
     */
    public boolean startStreaming() {
        if (!ready) {
            return false;
        }
        if (streaming) {
            return true;
        }
        String url = profile == null ? null : profile.getPublishUrl();
        if (TextUtils.isEmpty(url)) {
            notifyState(StreamingState.INVALID_STREAMING_URL, url);
            return false;
        }
        streaming = true;
        publishedUrl = url;
        StreamingServer.publish(url);
        notifyState(StreamingState.CONNECTING, null);
        notifyState(StreamingState.STREAMING, null);
        return true;
    }

    public boolean stopStreaming() {
        if (!streaming) {
            return false;
        }
        streaming = false;
        StreamingServer.unpublish(publishedUrl);
        notifyState(StreamingState.SHUTDOWN, null);
        return true;
    }

    public void destroy() {
        streaming = false;
        StreamingServer.unpublish(publishedUrl);
        ready = false;
        prepared = false;
        mainHandler.removeCallbacksAndMessages(null);
        stateListener = null;
        sessionListener = null;
        statusCallback = null;
        audioSourceCallback = null;
        surfaceTextureCallback = null;
        previewCallback = null;
    }

    private void notifyState(final StreamingState state, final Object extra) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (stateListener != null) {
                    stateListener.onStateChanged(state, extra);
                }
            }
        });
    }
}
