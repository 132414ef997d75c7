// Stand-in for the AgoraLive demo's io.agora.vlive code (vendored in part, not published): base of
// every RTM message. Messages travel as JSON; cmd tells the receiver which message class the text
// holds.
package io.agora.vlive.agora.rtm.model;

public class AbsRtmMessage {
    public int cmd;
}
