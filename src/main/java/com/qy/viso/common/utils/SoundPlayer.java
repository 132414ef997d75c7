/*
 * Plays one bundled sound at a time through a one-stream SoundPool, chosen by RingerTypeEnum.
 * setRingerType maps the type to a raw resource and a looping flag, then loads it. Loading first
 * stops the previous sound and re-registers a ringer-mode receiver, and it loads only in normal
 * ringer mode. Playback starts in the load-complete callback. When the ringer mode changes, the
 * receiver calls setRingerType again with the current type, so the sound is reloaded or dropped to
 * match the new mode.
 */
package com.qy.viso.common.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Looper;

import com.qy.viso.R;

import app.AppContext;

public class SoundPlayer {

    /**
     * Ringer type
     */
    public enum RingerTypeEnum {
        RING, // 响铃
        VIDEO_PA_RING,
        CASTLE_MUSIC, // 城堡音乐
        FLY_MUSIC,
        SHOUHU_MUSIC, // 守护音乐

    }

    private static SoundPlayer instance;

    private AudioManager audioManager;
    /**
     * -1 means no baseline has been read yet; it is set when the pool is first created, and
     * RingerModeReceiver ignores every broadcast while it is still -1.
     */
    private int lastRingerMode = -1;


    public static SoundPlayer getInstance() {
        if (instance == null) {
            synchronized (SoundPlayer.class) {
                if (instance == null) {
                    instance = new SoundPlayer();
                }
            }
        }

        return instance;
    }

    private SoundPool soundPool;
    private Context context;
    private int soundId;
    private int streamId;
    /**
     * Set by setRingerType: true for RING and VIDEO_PA_RING, which are played with loop count -1
     * and repeat until stopped, false for the three music types, which play once.
     */
    private boolean looping;
    private RingerTypeEnum ringerType;

    public SoundPlayer() {
        this.context = AppContext.getContext();
    }

    private void initSoundPool() {
        // Stopping first makes each new sound replace the old one: the old stream is halted, its
        // sample unloaded and the receiver unregistered, so the registration below never stacks a
        // second one.
        stop();

        // init sound pool
        if (soundPool == null) {
            soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
            soundPool.setOnLoadCompleteListener(loadCompleteListener);
            audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            lastRingerMode = audioManager.getRingerMode();
        }

        // register ringer receiver
        setRingerReceiverEnabled(true);
    }

    private SoundPool.OnLoadCompleteListener loadCompleteListener = new SoundPool.OnLoadCompleteListener() {
        @Override
        public void onLoadComplete(SoundPool soundPool, int sampleId,
                                   int status) {
            // play only when load complete
            if (soundId != 0 && status == 0) {
                switch (audioManager.getRingerMode()) {

                }
                if (ringerType == RingerTypeEnum.CASTLE_MUSIC) {
                    // The last argument is the playback rate: CASTLE_MUSIC plays at 1.1x,
                    // FLY_MUSIC at 0.77x and every other type at 1x.
                    streamId = soundPool.play(soundId, 1, 1, 1, looping ? -1 : 0, 1.1f);
                } else if (ringerType == RingerTypeEnum.FLY_MUSIC) {
                    streamId = soundPool.play(soundId, 1, 1, 1, looping ? -1 : 0, 0.77f);
                } else {
                    streamId = soundPool.play(soundId, 1, 1, 1, looping ? -1 : 0, 1f);
                }
            }
        }
    };

    // ringer mode receiver
    private class RingerModeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Acts only after a baseline exists and the mode has really changed; it then records
            // the new mode and re-runs setRingerType, which stops, re-registers and reloads only
            // if the mode is now normal.
            if (lastRingerMode != -1) {
                if (lastRingerMode == audioManager.getRingerMode()) {
                    return;
                }
                if (intent.getAction().equals(AudioManager.RINGER_MODE_CHANGED_ACTION)) {
                    lastRingerMode = audioManager.getRingerMode();
                    setRingerType(ringerType);
                }
            }
        }
    }

    private RingerModeReceiver ringerModeReceiver;
    private boolean receiverRegistered = false;

    /**
     * The pool is reset and the receiver registered before the mode check, so in silent or vibrate
     * mode the old sound still stops but no sample loads and nothing plays.
     */
    private void loadSound(int resId) {
        initSoundPool();
        switch (audioManager.getRingerMode()) {
             case  AudioManager.RINGER_MODE_NORMAL:
                break;
            default:
                return;
        }
        soundId = soundPool.load(context, resId, 1);
    }

    private void setRingerReceiverEnabled(boolean enable) {
        if (ringerModeReceiver == null) {
            ringerModeReceiver = new RingerModeReceiver();
        }

        if (enable) {
            receiverRegistered = true;
            IntentFilter filter = new IntentFilter();
            filter.addAction(AudioManager.RINGER_MODE_CHANGED_ACTION);
            context.registerReceiver(ringerModeReceiver, filter);
        } else {
            context.unregisterReceiver(ringerModeReceiver);
            receiverRegistered = false;
        }
    }

    /**
     * 设置响铃类型
     */
    synchronized public void setRingerType(RingerTypeEnum ringerType) {

        this.ringerType = ringerType;

        int resId = 0;

        switch (ringerType) {
            case RING:
                resId = R.raw.avchat_ring;
                looping = true;
                break;
            case VIDEO_PA_RING:
                resId = R.raw.avchat_videopa_ring;
                looping = true;
                break;
            case CASTLE_MUSIC:
                resId = R.raw.castle_music;
                looping = false;
                break;
            case FLY_MUSIC:
                resId = R.raw.fly_music;
                looping = false;
                break;
            case SHOUHU_MUSIC:
                resId = R.raw.shouhu_music;
                looping = false;
                break;
        }

        if (resId != 0) {
            loadSound(resId);
        }
    }

    /**
     * stop ring
     */
    public void stop() {
        if (soundPool != null) {
            if (streamId != 0) {
                soundPool.stop(streamId);
                streamId = 0;
            }

            if (soundId != 0) {
                soundPool.unload(soundId);
                soundId = 0;
            }
        }

        if (receiverRegistered) {
            setRingerReceiverEnabled(false);
        }
    }

    /**
     * The check runs inside the posted task on the main thread, so it sees ringerType as it is
     * then; only the two ring types are stopped, and music keeps playing.
     */
    public void stopRingingOnMainThread() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (ringerType != RingerTypeEnum.RING && ringerType != RingerTypeEnum.VIDEO_PA_RING) {
                return;
            }

            stop();
        });
    }

}
