// Stand-in for Qiniu PLDroidShortVideo (vendor jar, not served): copies the tracks of a video file
// into a new MP4 with the platform's MediaExtractor and MediaMuxer, optionally keeping only a time
// range, without decoding; a placeholder clip of the recorder stand-in is cut as a clip. Used by the
// trimmer and the transcoder stand-ins.
package com.qiniu.pili.droid.shortvideo;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.nio.ByteBuffer;

final class Remuxer {
    private static final String TAG = "Remuxer";
    /** onSaveVideoFailed code for an input that cannot be read or an output that cannot be written. */
    static final int ERROR_IO = -2;
    /** onSaveVideoFailed code for an input without any audio or video track. */
    static final int ERROR_NO_TRACK = -3;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean cancelled;
    private Thread worker;

    /**
     * Starts the copy on a worker thread. beginMs below 0 or endMs below 0 mean the start or the
     * end of the file. The video is cut at the sync frame at or before beginMs, since frames are
     * not re-encoded. Returns false when a copy is already running.
     */
    synchronized boolean start(final String srcPath, final String destPath, final long beginMs, final long endMs,
                               final PLVideoSaveListener listener) {
        if (worker != null && worker.isAlive()) {
            return false;
        }
        cancelled = false;
        worker = new Thread(new Runnable() {
            @Override
            public void run() {
                copy(srcPath, destPath, beginMs, endMs, listener);
            }
        }, "remuxer");
        worker.start();
        return true;
    }

    void cancel() {
        cancelled = true;
    }

    private void copy(String srcPath, String destPath, long beginMs, long endMs, PLVideoSaveListener listener) {
        PlaceholderClip clip = PlaceholderClip.read(srcPath);
        if (clip != null) {
            report(clip.cut(destPath, beginMs, endMs) ? 0 : ERROR_IO, destPath, listener);
            return;
        }
        MediaExtractor extractor = new MediaExtractor();
        MediaMuxer muxer = null;
        boolean muxerStarted = false;
        int result = 0;
        try {
            extractor.setDataSource(srcPath);
            int trackCount = extractor.getTrackCount();
            int[] trackMap = new int[trackCount];
            long durationUs = 0;
            int bufferSize = 1024 * 1024;
            File dest = new File(destPath);
            File parent = dest.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            muxer = new MediaMuxer(destPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            boolean anyTrack = false;
            for (int i = 0; i < trackCount; i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                if (mime == null || !(mime.startsWith("video/") || mime.startsWith("audio/"))) {
                    trackMap[i] = -1;
                    continue;
                }
                if (mime.startsWith("video/") && format.containsKey(MediaFormat.KEY_ROTATION)) {
                    muxer.setOrientationHint(format.getInteger(MediaFormat.KEY_ROTATION));
                }
                if (format.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE)) {
                    bufferSize = Math.max(bufferSize, format.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE));
                }
                if (format.containsKey(MediaFormat.KEY_DURATION)) {
                    durationUs = Math.max(durationUs, format.getLong(MediaFormat.KEY_DURATION));
                }
                trackMap[i] = muxer.addTrack(format);
                extractor.selectTrack(i);
                anyTrack = true;
            }
            if (!anyTrack) {
                result = ERROR_NO_TRACK;
                return;
            }
            long beginUs = beginMs > 0 ? beginMs * 1000 : 0;
            long endUs = endMs >= 0 ? endMs * 1000 : durationUs;
            if (beginUs > 0) {
                // Seeking to the previous sync frame keeps frames that lie before beginMs, whereas
                // the library's ACCURATE trim mode re-encodes so that the output begins at the
                // requested time.
                extractor.seekTo(beginUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
            }
            muxer.start();
            muxerStarted = true;
            ByteBuffer buffer = ByteBuffer.allocate(bufferSize);
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            long firstSampleUs = -1;
            long span = Math.max(1, endUs - beginUs);
            while (!cancelled) {
                int size = extractor.readSampleData(buffer, 0);
                if (size < 0) {
                    break;
                }
                long timeUs = extractor.getSampleTime();
                if (endUs > 0 && timeUs > endUs) {
                    break;
                }
                int track = trackMap[extractor.getSampleTrackIndex()];
                if (track >= 0) {
                    if (firstSampleUs < 0) {
                        firstSampleUs = timeUs;
                    }
                    info.offset = 0;
                    info.size = size;
                    info.presentationTimeUs = Math.max(0, timeUs - firstSampleUs);
                    info.flags = (extractor.getSampleFlags() & MediaExtractor.SAMPLE_FLAG_SYNC) != 0
                            ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0;
                    muxer.writeSampleData(track, buffer, info);
                    final float progress = Math.min(1f, Math.max(0f, (timeUs - beginUs) / (float) span));
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onProgressUpdate(progress);
                        }
                    });
                }
                extractor.advance();
            }
        } catch (Exception e) {
            Log.w(TAG, "remux " + srcPath + " -> " + destPath + " failed", e);
            result = ERROR_IO;
        } finally {
            extractor.release();
            if (muxer != null) {
                try {
                    if (muxerStarted) {
                        muxer.stop();
                    }
                    muxer.release();
                } catch (RuntimeException e) {
                    Log.w(TAG, "closing " + destPath + " failed", e);
                    if (result == 0) {
                        result = ERROR_IO;
                    }
                }
            }
            report(result, destPath, listener);
        }
    }

    private void report(int result, String destPath, PLVideoSaveListener listener) {
        if (cancelled) {
            new File(destPath).delete();
            listener.onSaveVideoCanceled();
        } else if (result != 0) {
            new File(destPath).delete();
            listener.onSaveVideoFailed(result);
        } else {
            listener.onProgressUpdate(1f);
            listener.onSaveVideoSuccess(destPath);
        }
    }
}
