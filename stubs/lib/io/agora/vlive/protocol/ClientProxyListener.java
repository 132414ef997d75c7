// Stand-in for the AgoraLive demo's io.agora.vlive code (vendored in part, not published): receives the
// outcome of each Client request. onResponseError carries the request kind, then the server code
// (or -1 when the request failed, -2 when the reply was empty) and the message.
package io.agora.vlive.protocol;

import io.agora.vlive.protocol.model.response.AudienceListResponse;
import io.agora.vlive.protocol.model.response.CreateRoomResponse;
import io.agora.vlive.protocol.model.response.EnterRoomResponse;
import io.agora.vlive.protocol.model.response.LeaveRoomResponse;
import io.agora.vlive.protocol.model.response.ModifyUserStateResponse;
import io.agora.vlive.protocol.model.response.RoomListResponse;

public interface ClientProxyListener {
    void onCreateRoomResponse(CreateRoomResponse response);

    void onEnterRoomResponse(EnterRoomResponse response);

    void onLeaveRoomResponse(LeaveRoomResponse response);

    void onRoomListResponse(RoomListResponse response);

    void onAudienceListResponse(AudienceListResponse response);

    void onModifyUserStateResponse(ModifyUserStateResponse response);

    void onSeatInteractionResponse(long processId, String userId, int seatNo, int type);

    void onResponseError(int requestType, int errorCode, String message);
}
