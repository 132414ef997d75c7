// Stand-in for the AgoraLive demo's capture/framework modules (not published): the
// process-wide set of video channels. Channel 0 is the camera channel.
package io.agora.capture.video.camera;

import io.agora.framework.modules.channels.VideoChannel;

public class VideoModule {
    private static final int CHANNEL_ID_CAMERA = 0;

    private static VideoModule instance;

    private final CameraVideoChannel cameraChannel = new CameraVideoChannel(CHANNEL_ID_CAMERA);

    private VideoModule() {
    }

    public static synchronized VideoModule instance() {
        if (instance == null) {
            instance = new VideoModule();
        }
        return instance;
    }

    /**
     * Null for an id that has no channel.
     */
    public VideoChannel getVideoChannel(int id) {
        return id == CHANNEL_ID_CAMERA ? cameraChannel : null;
    }
}
