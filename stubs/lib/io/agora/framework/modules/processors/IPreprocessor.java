// Stand-in for the AgoraLive demo's capture/framework modules (not published): a step that
// processes each camera frame (beauty) before it is sent.
package io.agora.framework.modules.processors;

import io.agora.capture.video.camera.VideoCaptureFrame;
import io.agora.framework.modules.channels.VideoChannel;

public interface IPreprocessor {
    VideoCaptureFrame onPreProcessFrame(VideoCaptureFrame frame, VideoChannel.ChannelContext context);

    void initPreprocessor();

    void startPreprocessor();

    void stopPreprocessor();

    void releasePreprocessor(VideoChannel.ChannelContext context);

    void enablePreProcess(boolean enabled);

    void setBlurValue(float blur);

    void setWhitenValue(float whiten);

    void setCheekValue(float cheek);

    void setEyeValue(float eye);
}
