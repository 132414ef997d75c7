// Stand-in for the NetEase IM SDK (not served): chat rooms of the IM service.
package com.netease.nimlib.sdk.chatroom;

public interface ChatRoomService {
    void exitChatRoom(String roomId);
}
