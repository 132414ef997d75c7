// Stand-in for the AgoraLive demo's io.agora.vlive code (vendored in part, not published): a reply whose
// data is a single number.
package io.agora.vlive.protocol.model.response;

public class LongResponse extends Response {
    public long data;
}
