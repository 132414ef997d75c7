// Stand-in for the KSYun player SDK (com.ksyun.media:libksyplayer-java, not served): the player
// state machine shared by KSYTextureView and KSYVideoView. It decodes and renders nothing. A
// prepared source reports onPrepared, start() reports the first frame as rendered
// (MEDIA_INFO_VIDEO_RENDERING_START), and the position follows the wall clock while playing. Size
// and duration are read from the file's metadata when the source is a local file, and are 0 for
// anything else (no network access).
package com.ksyun.media.player;

import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.IOException;

/**
 * Models the player's states on the main thread. prepareAsync posts onPrepared, start posts the
 * rendering-start info, and the position and completion follow the clock. Unlike the SDK, nothing
 * is decoded and errors are never reported.
 */
public class KSYMediaPlayer implements IMediaPlayer {
    private static final String TAG = "KSYMediaPlayer";

    public static final int MEDIA_INFO_VIDEO_RENDERING_START = 3;

    public enum KSYDecodeMode {
        KSY_DECODE_MODE_SOFTWARE,
        KSY_DECODE_MODE_HARDWARE
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private OnPreparedListener onPreparedListener;
    private OnInfoListener onInfoListener;
    /**
     * Stored but never called in this stub, since nothing here fails the way a decoder or network
     * read can.
     */
    private OnErrorListener onErrorListener;
    private OnCompletionListener onCompletionListener;
    private OnVideoSizeChangedListener onVideoSizeChangedListener;

    private String dataSource;
    private boolean preparing;
    private boolean prepared;
    private boolean playing;
    private boolean renderingStarted;
    private boolean looping;
    private int videoWidth;
    private int videoHeight;
    private long durationMs;
    /** Position at the moment playback last started, paused or seeked. */
    private long basePositionMs;
    /** SystemClock.elapsedRealtime() when playback last started; only meaningful while playing. */
    private long startedAtMs;

    private float leftVolume = 1f;
    private float rightVolume = 1f;
    private int videoScalingMode;
    private float scaleRatio = 1f;
    private float scaleCenterX;
    private float scaleCenterY;
    private KSYDecodeMode decodeMode = KSYDecodeMode.KSY_DECODE_MODE_SOFTWARE;
    private int prepareTimeoutSec;
    private int readTimeoutSec;
    private float bufferTimeMaxSec;
    private int bufferSizeMb;
    private boolean inBackground;

    /**
     * Completion is driven by a timer of the remaining duration, not by the end of a stream, so a
     * source with no known duration never completes.
     */
    private final Runnable completionRunnable = new Runnable() {
        @Override
        public void run() {
            if (!playing) {
                return;
            }
            basePositionMs = durationMs;
            playing = false;
            if (onCompletionListener != null) {
                onCompletionListener.onCompletion(KSYMediaPlayer.this);
            }
        }
    };

    KSYMediaPlayer() {
    }

    void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    void setOnInfoListener(OnInfoListener listener) {
        onInfoListener = listener;
    }

    void setOnErrorListener(OnErrorListener listener) {
        onErrorListener = listener;
    }

    void setOnCompletionListener(OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        onVideoSizeChangedListener = listener;
    }

    void setDataSource(String path) throws IOException {
        if (TextUtils.isEmpty(path)) {
            throw new IOException("empty data source");
        }
        if (dataSource != null) {
            reset();
        }
        dataSource = path;
    }

    void prepareAsync() {
        if (dataSource == null) {
            throw new IllegalStateException("no data source");
        }
        if (preparing || prepared) {
            return;
        }
        preparing = true;
        final String source = dataSource;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // reset() or release() in the meantime drops this prepare.
                if (!preparing || !TextUtils.equals(source, dataSource)) {
                    return;
                }
                // Only local files give a size and duration here, and network sources give 0 for
                // both. The SDK reads both from the stream itself.
                readMetadata(source);
                preparing = false;
                prepared = true;
                if (onPreparedListener != null) {
                    onPreparedListener.onPrepared(KSYMediaPlayer.this);
                }
                if ((videoWidth > 0 || videoHeight > 0) && onVideoSizeChangedListener != null) {
                    onVideoSizeChangedListener.onVideoSizeChanged(KSYMediaPlayer.this, videoWidth, videoHeight, 1, 1);
                }
            }
        });
    }

    /**
     * Only local files are probed; anything else keeps size and duration at 0.
     */
    private void readMetadata(String source) {
        String path = source.startsWith("file://") ? source.substring("file://".length()) : source;
        if (!new File(path).isFile()) {
            return;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            videoWidth = parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            videoHeight = parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            durationMs = parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        } catch (RuntimeException e) {
            Log.w(TAG, "cannot read metadata of " + path, e);
        } finally {
            try {
                retriever.release();
            } catch (IOException | RuntimeException ignored) {
            }
        }
    }

    private static int parseInt(String value) {
        if (value == null) {
            return 0;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    void start() {
        if (!prepared || playing) {
            return;
        }
        if (durationMs > 0 && basePositionMs >= durationMs) {
            basePositionMs = 0;
        }
        playing = true;
        startedAtMs = SystemClock.elapsedRealtime();
        scheduleCompletion();
        if (!renderingStarted) {
            renderingStarted = true;
            // Posted on the first start without any frame, unlike the SDK, which reports it once a
            // frame is drawn.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (playing && onInfoListener != null) {
                        onInfoListener.onInfo(KSYMediaPlayer.this, MEDIA_INFO_VIDEO_RENDERING_START, 0);
                    }
                }
            });
        }
    }

    private void scheduleCompletion() {
        mainHandler.removeCallbacks(completionRunnable);
        if (playing && !looping && durationMs > 0) {
            mainHandler.postDelayed(completionRunnable, Math.max(0, durationMs - basePositionMs));
        }
    }

    void pause() {
        if (!playing) {
            return;
        }
        basePositionMs = getCurrentPosition();
        playing = false;
        mainHandler.removeCallbacks(completionRunnable);
    }

    void stop() {
        pause();
        mainHandler.removeCallbacks(completionRunnable);
        prepared = false;
        preparing = false;
        renderingStarted = false;
        basePositionMs = 0;
    }

    /**
     * Back to the idle state with no data source. Listeners and settings are kept.
     */
    void reset() {
        stop();
        dataSource = null;
        videoWidth = 0;
        videoHeight = 0;
        durationMs = 0;
    }

    void release() {
        reset();
        onPreparedListener = null;
        onInfoListener = null;
        onErrorListener = null;
        onCompletionListener = null;
        onVideoSizeChangedListener = null;
    }

    boolean isPlaying() {
        return playing;
    }

    long getDuration() {
        return durationMs;
    }

    long getCurrentPosition() {
        if (!playing) {
            return basePositionMs;
        }
        long position = basePositionMs + (SystemClock.elapsedRealtime() - startedAtMs);
        if (durationMs > 0) {
            position = looping ? position % durationMs : Math.min(position, durationMs);
        }
        return position;
    }

    void seekTo(long positionMs) {
        if (positionMs < 0) {
            positionMs = 0;
        }
        if (durationMs > 0 && positionMs > durationMs) {
            positionMs = durationMs;
        }
        basePositionMs = positionMs;
        startedAtMs = SystemClock.elapsedRealtime();
        scheduleCompletion();
    }

    void setLooping(boolean looping) {
        this.looping = looping;
        scheduleCompletion();
    }

    /**
     * This and the settings below are only stored. The SDK applies them to audio, scaling,
     * decoding and buffering, while here they change nothing.
     */
    void setVolume(float left, float right) {
        leftVolume = left;
        rightVolume = right;
    }

    void setVideoScalingMode(int mode) {
        videoScalingMode = mode;
    }

    void setVideoScaleRatio(float ratio, float centerX, float centerY) {
        scaleRatio = ratio;
        scaleCenterX = centerX;
        scaleCenterY = centerY;
    }

    void setDecodeMode(KSYDecodeMode mode) {
        decodeMode = mode;
    }

    void setTimeout(int prepareTimeoutSec, int readTimeoutSec) {
        this.prepareTimeoutSec = prepareTimeoutSec;
        this.readTimeoutSec = readTimeoutSec;
    }

    void setBufferTimeMax(float seconds) {
        bufferTimeMaxSec = seconds;
    }

    void setBufferSize(int sizeMb) {
        bufferSizeMb = sizeMb;
    }

    void runInBackground(boolean background) {
        inBackground = background;
    }

    void runInForeground() {
        inBackground = false;
    }

    @Override
    public int getVideoWidth() {
        return videoWidth;
    }

    @Override
    public int getVideoHeight() {
        return videoHeight;
    }
}
