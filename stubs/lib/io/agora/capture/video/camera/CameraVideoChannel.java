// Stand-in for the AgoraLive demo's capture/framework modules (not published): the video
// channel fed by the camera. No camera is behind it here, so it carries no frames.
package io.agora.capture.video.camera;

import io.agora.framework.modules.channels.VideoChannel;

public class CameraVideoChannel extends VideoChannel {
    public CameraVideoChannel(int id) {
        super(id);
    }
}
