/*
 * Keeps at most one MediaPlayer. startRinging stops any current ring before building a new player,
 * and stopRinging stops, releases and clears it. Both are synchronized on the single instance, so
 * a start and a stop from different threads do not interleave. play, stop and instance() only
 * delegate.
 */
package com.qy.viso.agora.helper;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.qy.viso.R;
import com.qy.viso.VISOApplication;

/**
 * Plays the looping ring of an outgoing or incoming call until it is stopped. Nothing plays while
 * the phone is in silent or vibrate mode.
 */
public class AVChatSoundPlayer {

    public enum RingerTypeEnum {
        RING
    }

    private static AVChatSoundPlayer instance;

    private MediaPlayer player;

    private AVChatSoundPlayer() {
    }

    public static synchronized AVChatSoundPlayer getInstance() {
        if (instance == null) {
            instance = new AVChatSoundPlayer();
        }
        return instance;
    }

    public static AVChatSoundPlayer instance() {
        return getInstance();
    }

    /**
     * Replaces a ring already playing.
     */
    public synchronized void startRinging(RingerTypeEnum type) {
        stopRinging();
        Context context = VISOApplication.getAppContext();
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // The earlier stopRinging still runs in silent or vibrate mode, so a ring already playing
        // ends then. A null AudioManager does not block the ring.
        if (audioManager != null && audioManager.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            return;
        }
        // create returns null when the player cannot be built; player then stays null and nothing
        // plays.
        player = MediaPlayer.create(context, R.raw.avchat_ring);
        if (player != null) {
            player.setLooping(true);
            player.start();
        }
    }

    public synchronized void stopRinging() {
        if (player != null) {
            player.stop();
            player.release();
            // Clearing the field lets stopRinging run again without touching a released player.
            player = null;
        }
    }

    public void play(RingerTypeEnum type) {
        startRinging(type);
    }

    public void stop() {
        stopRinging();
    }
}
