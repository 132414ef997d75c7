// Stand-in for the KSYun player SDK (com.ksyun.media:libksyplayer-java, not served): a TextureView
// that drives a KSYMediaPlayer. Nothing is drawn into the texture.
package com.ksyun.media.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

import java.io.IOException;

/**
 * Passes calls through to its own KSYMediaPlayer. Unlike the SDK's view, it never draws video into
 * the texture, so the view shows nothing while the player's position and callbacks advance.
 */
public class KSYTextureView extends TextureView {
    /**
     * Created with the view and released only through release(). setDataSource replaces an earlier
     * source, but prepareAsync without one throws IllegalStateException.
     */
    private final KSYMediaPlayer player = new KSYMediaPlayer();
    private boolean screenOnWhilePlaying;

    public KSYTextureView(Context context) {
        super(context);
    }

    public KSYTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KSYTextureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener listener) {
        player.setOnPreparedListener(listener);
    }

    public void setOnInfoListener(IMediaPlayer.OnInfoListener listener) {
        player.setOnInfoListener(listener);
    }

    public void setOnErrorListener(IMediaPlayer.OnErrorListener listener) {
        player.setOnErrorListener(listener);
    }

    public void setDataSource(String path) throws IOException {
        player.setDataSource(path);
    }

    public void prepareAsync() {
        player.prepareAsync();
    }

    public void start() {
        player.start();
    }

    public void stop() {
        player.stop();
    }

    public void release() {
        player.release();
    }

    public int getVideoWidth() {
        return player.getVideoWidth();
    }

    public int getVideoHeight() {
        return player.getVideoHeight();
    }

    public void setLooping(boolean looping) {
        player.setLooping(looping);
    }

    public void setVolume(float left, float right) {
        player.setVolume(left, right);
    }

    public void setVideoScalingMode(int mode) {
        player.setVideoScalingMode(mode);
    }

    public void setVideoScaleRatio(float ratio, float centerX, float centerY) {
        player.setVideoScaleRatio(ratio, centerX, centerY);
    }

    public void setDecodeMode(KSYMediaPlayer.KSYDecodeMode mode) {
        player.setDecodeMode(mode);
    }

    public void setTimeout(int prepareTimeoutSec, int readTimeoutSec) {
        player.setTimeout(prepareTimeoutSec, readTimeoutSec);
    }

    public void setBufferTimeMax(float seconds) {
        player.setBufferTimeMax(seconds);
    }

    public void setBufferSize(int sizeMb) {
        player.setBufferSize(sizeMb);
    }

    /**
     * Only kept: nothing is played on a display, so the screen is not held on by the player.
     */
    public void setScreenOnWhilePlaying(boolean screenOn) {
        screenOnWhilePlaying = screenOn;
    }

    public void runInBackground(boolean background) {
        player.runInBackground(background);
    }

    public void runInForeground() {
        player.runInForeground();
    }
}
