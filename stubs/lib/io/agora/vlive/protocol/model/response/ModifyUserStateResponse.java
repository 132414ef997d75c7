// Stand-in for the AgoraLive demo's io.agora.vlive code (vendored in part, not published): the reply to a
// user state change through Client. Only code and msg are read.
package io.agora.vlive.protocol.model.response;

public class ModifyUserStateResponse extends Response {
}
