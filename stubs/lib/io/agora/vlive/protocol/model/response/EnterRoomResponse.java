// Stand-in for the AgoraLive demo's io.agora.vlive code (vendored in part, not published): the enter_room
// reply: the room, the entering user's own state in it, and a running PK or co-host pairing.
package io.agora.vlive.protocol.model.response;

import io.agora.vlive.agora.rtm.model.PKInfoMessage;
import io.agora.vlive.protocol.model.model.EnterRoomUserInfo;
import io.agora.vlive.protocol.model.model.SeatInfo;

import java.util.List;

public class EnterRoomResponse extends Response {
    public EnterRoomData data;

    public static class EnterRoomData {
        public RoomInfo room;
        public EnterRoomUserInfo user;
        public PKInfoMessage.PKInfo pk;
        public PKInfoMessage.PKInfo cohost;
    }

    /**
     * type 1 is a party room (seats, voice) and type 2 a live room with the owner's video. state 0
     * means the room is closed. ownerId is the owner's numeric uid.
     */
    public static class RoomInfo {
        public String roomId;
        public String roomName;
        public String channelName;
        public int type;
        public int state;
        public int ownerId;
        public RoomOwner owner;
        public int currentUsers;
        public int gameId;
        public String notic;
        public String noticTitle;
        public int noticStatus;
        public int isOpen;
        public List<SeatInfo> coVideoSeats;

        public boolean isParty() {
            return type == 1;
        }

        public boolean hasVideo() {
            return type == 2;
        }
    }

    public static class RoomOwner {
        public int uid;
        public String nickname;
        public String talnevia;
        public int level;
        public String vip_type;

        public int getLevel() {
            return level;
        }

        public String getVip_type() {
            return vip_type;
        }
    }
}
