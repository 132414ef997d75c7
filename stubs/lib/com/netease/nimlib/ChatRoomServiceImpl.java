// Stand-in for the NetEase IM SDK (not served): the in-process IM offers no chat room to enter, so
// leaving one has nothing to undo.
package com.netease.nimlib;

import com.netease.nimlib.sdk.chatroom.ChatRoomService;

public class ChatRoomServiceImpl implements ChatRoomService {

    @Override
    public void exitChatRoom(String roomId) {
    }
}
