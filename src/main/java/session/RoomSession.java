package session;

import io.agora.vlive.protocol.model.model.RoomInfo;
import io.agora.vlive.protocol.model.response.EnterRoomResponse;

/**
 * One live room the viewer can switch to by swiping: its id, name, type and cover image. The
 * first-frame flag records whether the room's video has been seen since the session was made.
 */
public class RoomSession {
    public final String roomId;
    public final String roomName;
    public final int type;
    private final String coverUrl;
    private boolean firstFrameShown;

    RoomSession(String roomId, String roomName, int type, String coverUrl) {
        this.roomId = roomId;
        this.roomName = roomName;
        this.type = type;
        this.coverUrl = coverUrl;
    }

    /**
     * Session for a room just entered. The room carries no cover of its own, so the session has
     * none.
     */
    public static RoomSession create(String roomId, String roomName, int type, EnterRoomResponse.RoomInfo room) {
        return new RoomSession(roomId, roomName, type, null);
    }

    /**
     * Session for an entry of the room list; the thumbnail is the cover, and the owner's avatar
     * stands in when the room has no thumbnail.
     */
    public static RoomSession fromRoomInfo(RoomInfo info) {
        String cover = info.thumbnail != null && !info.thumbnail.isEmpty() ? info.thumbnail : info.avatar;
        return new RoomSession(info.roomId, info.roomName, info.type, cover);
    }

    public void markFirstFrame() {
        firstFrameShown = true;
    }

    public boolean isFirstFrameShown() {
        return firstFrameShown;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    /**
     * The image preloaded for the room before the viewer swipes to it, the same as the cover.
     */
    public String getImageUrl() {
        return coverUrl;
    }

    @Override
    public String toString() {
        return "RoomSession{roomId='" + roomId + "', roomName='" + roomName + "', type=" + type + '}';
    }
}
