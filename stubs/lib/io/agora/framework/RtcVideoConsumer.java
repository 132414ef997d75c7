// Stand-in for the AgoraLive demo's capture/framework modules (not published): the custom
// video source that hands the camera channel's frames to the RTC engine. The camera stand-in
// produces no frames, so the consumer the engine gives it never receives any.
package io.agora.framework;

import io.agora.capture.video.camera.VideoModule;
import io.agora.rtc.mediaio.IVideoFrameConsumer;
import io.agora.rtc.mediaio.IVideoSource;
import io.agora.rtc.mediaio.MediaIO;

public class RtcVideoConsumer implements IVideoSource {
    private final VideoModule videoModule;
    private volatile IVideoFrameConsumer consumer;
    private volatile boolean started;

    public RtcVideoConsumer(VideoModule videoModule) {
        this.videoModule = videoModule;
    }

    @Override
    public boolean onInitialize(IVideoFrameConsumer consumer) {
        this.consumer = consumer;
        return true;
    }

    @Override
    public boolean onStart() {
        started = true;
        return true;
    }

    @Override
    public void onStop() {
        started = false;
    }

    @Override
    public void onDispose() {
        started = false;
        consumer = null;
    }

    @Override
    public int getBufferType() {
        return MediaIO.BufferType.TEXTURE.intValue();
    }

    @Override
    public int getCaptureType() {
        return MediaIO.CaptureType.CAMERA.intValue();
    }

    @Override
    public int getContentHint() {
        return MediaIO.ContentHint.NONE.intValue();
    }
}
