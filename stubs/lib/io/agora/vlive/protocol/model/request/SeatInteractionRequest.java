// Stand-in for the AgoraLive demo's io.agora.vlive code (vendored in part, not published): a seat
// action on a user (the party seat_event request): who asks, in which room, on which user and
// seat, and the event type.
package io.agora.vlive.protocol.model.request;

public class SeatInteractionRequest {
    public String token;
    public String roomId;
    public String userId;
    public int no;
    public int type;

    public SeatInteractionRequest(String token, String roomId, String userId, int no, int type) {
        this.token = token;
        this.roomId = roomId;
        this.userId = userId;
        this.no = no;
        this.type = type;
    }
}
