// Stand-in for the AgoraLive demo's io.agora.vlive code (vendored in part, not published): the modify_user
// reply; data tells whether the change was applied.
package io.agora.vlive.protocol.model.response;

public class ModifySeatStateResponse extends Response {
    public boolean data;
}
