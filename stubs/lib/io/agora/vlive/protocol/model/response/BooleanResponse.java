// Stand-in for the AgoraLive demo's io.agora.vlive code (vendored in part, not published): a reply whose
// data is a single true/false.
package io.agora.vlive.protocol.model.response;

public class BooleanResponse extends Response {
    public boolean data;
}
