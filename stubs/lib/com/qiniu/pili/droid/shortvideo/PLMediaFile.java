// Stand-in for Qiniu PLDroidShortVideo (vendor jar, not served): reads a video file's properties and
// frames through the platform's MediaMetadataRetriever; a placeholder clip of the recorder stand-in
// gives its own duration, frame count and size, and blank frames. Values the file does not carry
// read as 0.
package com.qiniu.pili.droid.shortvideo;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.util.Log;

import java.io.IOException;

public class PLMediaFile {
    private static final String TAG = "PLMediaFile";

    private MediaMetadataRetriever retriever;
    private final PlaceholderClip clip;

    public PLMediaFile(String path) {
        clip = PlaceholderClip.read(path);
        retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
        } catch (RuntimeException e) {
            Log.w(TAG, "cannot open " + path, e);
            releaseRetriever();
        }
    }

    public int getVideoWidth() {
        return clip != null ? clip.width : intMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
    }

    public int getVideoHeight() {
        return clip != null ? clip.height : intMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
    }

    public int getVideoRotation() {
        return intMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
    }

    public long getDurationMs() {
        return clip != null ? clip.durationMs : intMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
    }

    /**
     * The key-frame flag makes no difference: the count is the one stored in the file.
     */
    public int getVideoFrameCount(boolean keyFrame) {
        return clip != null ? clip.frames : intMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_FRAME_COUNT);
    }

    /**
     * Returns null when the frame cannot be decoded. keyFrame takes the nearest sync frame, which
     * is faster; otherwise the frame closest to the time is decoded.
     */
    public PLVideoFrame getVideoFrameByTime(long timeMs, boolean keyFrame) {
        if (clip != null) {
            return timeMs <= clip.durationMs ? new PLVideoFrame(Bitmap.createBitmap(clip.width, clip.height, Bitmap.Config.RGB_565), 0) : null;
        }
        MediaMetadataRetriever r = retriever;
        if (r == null) {
            return null;
        }
        Bitmap bitmap;
        try {
            bitmap = r.getFrameAtTime(timeMs * 1000,
                    keyFrame ? MediaMetadataRetriever.OPTION_CLOSEST_SYNC : MediaMetadataRetriever.OPTION_CLOSEST);
        } catch (RuntimeException e) {
            Log.w(TAG, "cannot decode frame at " + timeMs, e);
            return null;
        }
        if (bitmap == null) {
            return null;
        }
        return new PLVideoFrame(bitmap, getVideoRotation());
    }

    public void release() {
        releaseRetriever();
    }

    private int intMetadata(int key) {
        MediaMetadataRetriever r = retriever;
        if (r == null) {
            return 0;
        }
        try {
            String value = r.extractMetadata(key);
            return value == null ? 0 : Integer.parseInt(value.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private void releaseRetriever() {
        MediaMetadataRetriever r = retriever;
        retriever = null;
        if (r != null) {
            try {
                r.release();
            } catch (IOException | RuntimeException ignored) {
            }
        }
    }
}
