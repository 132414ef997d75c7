package chat;

import android.text.TextUtils;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;

/**
 * Chat rooms of the live rooms, one per room id on the IM service.
 */
public class ChatRoomManager {
    private static final ChatRoomManager INSTANCE = new ChatRoomManager();

    private ChatRoomManager() {
    }

    public static ChatRoomManager getInstance() {
        return INSTANCE;
    }

    /**
     * Leaves the chat room of the live room; an empty id is ignored.
     */
    public void quitRoom(String roomId) {
        if (TextUtils.isEmpty(roomId)) {
            return;
        }
        NIMClient.getService(ChatRoomService.class).exitChatRoom(roomId);
    }
}
