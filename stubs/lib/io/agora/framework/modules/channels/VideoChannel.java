// Stand-in for the AgoraLive demo's capture/framework modules (not published): a video
// pipeline (source, preprocessing, consumers) identified by a channel id.
package io.agora.framework.modules.channels;

public class VideoChannel {

    /**
     * Per-channel state handed to the preprocessor.
     */
    public static class ChannelContext {
    }

    private final int id;

    public VideoChannel(int id) {
        this.id = id;
    }
}
