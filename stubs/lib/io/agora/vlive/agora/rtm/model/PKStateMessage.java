// Stand-in for the AgoraLive demo's io.agora.vlive code (vendored in part, not published): a PK state
// event. The app's listener takes the body but reads nothing from it.
package io.agora.vlive.agora.rtm.model;

public class PKStateMessage extends AbsRtmMessage {
    public PKStateMessageBody data;

    public static class PKStateMessageBody {
    }
}
