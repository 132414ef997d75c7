// Stand-in for the AgoraLive demo's io.agora.vlive code (vendored in part, not published): the create_room
// reply; data is the new room's id.
package io.agora.vlive.protocol.model.response;

public class CreateRoomResponse extends Response {
    public String data;
}
