// Stand-in for the AgoraLive demo's io.agora.vlive code (vendored in part, not published): the leave_room
// reply. Only code and msg are read.
package io.agora.vlive.protocol.model.response;

public class LeaveRoomResponse extends Response {
}
