/*
 * Holds at most one MediaRecorder and one MediaPlayer, with null fields meaning idle. A recording
 * goes to recordingFile in the cache "voice" folder, and only a clean stop moves it into lastFile,
 * which play reads; a cancel or a failed stop deletes the file instead. Each outcome is reported
 * through the optional listener, which every call checks for null.
 */
package util;

import android.media.MediaPlayer;
import android.media.MediaRecorder;

import com.qy.viso.utils.common.BaseAppliction;

import java.io.File;
import java.io.IOException;

/**
 * Records one voice clip at a time (AAC in an .m4a file in the app cache) and plays back the
 * last kept clip. Progress is reported to the listener.
 */
public class AudioRecorder {

    public interface RecorderListener {
        void onStartRecorder();

        void onStopRecorder(File file);

        void onRecorderInterrupted();

        void onFailurePlayer();

        void onFailureRecorder();

        void onStartPlayer();

        void onStopPlayer();

        void onCompletePlayer();
    }

    private RecorderListener listener;
    private MediaRecorder mediaRecorder;
    private MediaPlayer mediaPlayer;
    private File recordingFile;
    private File lastFile;

    public void setListener(RecorderListener listener) {
        this.listener = listener;
    }

    /**
     * true starts a new clip; false stops the running one and keeps it.
     */
    public void setRecording(boolean recording) {
        if (recording) {
            startRecorder();
        } else {
            stopRecorder(true);
        }
    }

    private void startRecorder() {
        // A second start while recording is ignored, so the running clip and its file are kept.
        if (mediaRecorder != null) {
            return;
        }
        File dir = new File(BaseAppliction.getInstance().getCacheDir(), "voice");
        dir.mkdirs();
        // The millisecond timestamp in the name gives each clip its own file.
        recordingFile = new File(dir, "voice_" + System.currentTimeMillis() + ".m4a");
        MediaRecorder recorder = new MediaRecorder();
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setOutputFile(recordingFile.getAbsolutePath());
            // Only reports the error; the recorder stays in mediaRecorder until a stop or cancel
            // releases it.
            recorder.setOnErrorListener((mr, what, extra) -> {
                if (listener != null) {
                    listener.onRecorderInterrupted();
                }
            });
            recorder.prepare();
            recorder.start();
        } catch (IOException | RuntimeException e) {
            recorder.release();
            recordingFile = null;
            if (listener != null) {
                listener.onFailureRecorder();
            }
            return;
        }
        // Stored only after start succeeded; its being non-null is what stopRecorder and
        // cancelRecording check.
        mediaRecorder = recorder;
        if (listener != null) {
            listener.onStartRecorder();
        }
    }

    /**
     * Stops the running clip and keeps it; with notify the listener gets the file.
     */
    public void stopRecorder(boolean notify) {
        if (mediaRecorder == null) {
            return;
        }
        boolean ok = true;
        try {
            mediaRecorder.stop();
        } catch (RuntimeException e) {
            // Stopping right after start leaves no valid clip.
            ok = false;
        }
        // Released and cleared on both paths, so a new recording can start even after a failed
        // stop.
        mediaRecorder.release();
        mediaRecorder = null;
        File file = recordingFile;
        recordingFile = null;
        if (!ok) {
            if (file != null) {
                file.delete();
            }
            if (listener != null) {
                listener.onFailureRecorder();
            }
            return;
        }
        // Only a cleanly stopped clip becomes the one play uses; with notify false the clip is
        // still kept but the listener hears nothing.
        lastFile = file;
        if (notify && listener != null) {
            listener.onStopRecorder(file);
        }
    }

    /**
     * Stops the running clip and throws it away.
     */
    public void cancelRecording() {
        if (mediaRecorder == null) {
            return;
        }
        try {
            mediaRecorder.stop();
        } catch (RuntimeException ignored) {
            // Nothing valid was recorded; the file is deleted below anyway.
        }
        mediaRecorder.release();
        mediaRecorder = null;
        // The clip is deleted and lastFile is left as it was, so play still uses the previously
        // kept clip.
        if (recordingFile != null) {
            recordingFile.delete();
            recordingFile = null;
        }
    }

    /**
     * Plays the last kept clip; with toggle, a second call while playing stops instead.
     */
    public void play(boolean toggle) {
        // Running playback is stopped first; with toggle true the call ends there, with toggle
        // false the clip restarts from the beginning.
        if (mediaPlayer != null) {
            stopPlayer();
            if (toggle) {
                return;
            }
        }
        if (lastFile == null || !lastFile.exists()) {
            if (listener != null) {
                listener.onFailurePlayer();
            }
            return;
        }
        MediaPlayer player = new MediaPlayer();
        try {
            player.setDataSource(lastFile.getAbsolutePath());
            // At the natural end the player is released here, so the next play starts fresh and
            // the listener gets onCompletePlayer rather than onStopPlayer.
            player.setOnCompletionListener(mp -> {
                releasePlayer();
                if (listener != null) {
                    listener.onCompletePlayer();
                }
            });
            player.prepare();
            player.start();
        } catch (IOException | RuntimeException e) {
            player.release();
            if (listener != null) {
                listener.onFailurePlayer();
            }
            return;
        }
        // Kept only after start succeeded, so a non-null mediaPlayer means a clip is playing.
        mediaPlayer = player;
        if (listener != null) {
            listener.onStartPlayer();
        }
    }

    private void stopPlayer() {
        try {
            // Reached only while mediaPlayer is non-null, as play checks before calling.
            mediaPlayer.stop();
        } catch (RuntimeException ignored) {
            // Already stopped.
        }
        releasePlayer();
        if (listener != null) {
            listener.onStopPlayer();
        }
    }

    private void releasePlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
