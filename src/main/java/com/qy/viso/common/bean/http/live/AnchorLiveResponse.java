/*
 * Carries one AnchorLive record in the response's data field, bundling a room id, chat room, room
 * token, nickname, honor and several raw strings. Every member is a plain getter or setter with no
 * checks, conversion or defaults. Values go in through the setters and come out through the
 * getters unchanged.
 */
package com.qy.viso.common.bean.http.live;

import com.qy.viso.common.bean.RoomHonor;
import com.qy.viso.common.bean.chatroom.ChatRoom;
import com.qy.viso.common.net.HttpBaseResponse;

public class AnchorLiveResponse extends HttpBaseResponse {
    /**
     * AnchorLive is an inner, non-static class, so creating one outside the outer class needs an
     * enclosing instance, as in response.new AnchorLive(); every field stays null until its setter
     * runs.
     */
    public class AnchorLive {
        /**
         * The room id is held as a String here, unlike AnchorState, which holds roomid as an int,
         * so code that moves the value between the two must parse or format it.
         */
        private String roomid;
        private ChatRoom chatRoom;
        private String ag_key;
        private String rtmp;
        private String roomtoken;
        private String talnevia;
        private String nickname;
        private RoomHonor honor;

        public String getAg_key() {
            return ag_key;
        }

        public String getTalnevia() {
            return talnevia;
        }

        public ChatRoom getChatRoom() {
            return chatRoom;
        }

        public RoomHonor getHonor() {
            return honor;
        }

        public String getNickname() {
            return nickname;
        }

        public String getRoomid() {
            return roomid;
        }

        public String getRoomtoken() {
            return roomtoken;
        }

        public String getRtmp() {
            return rtmp;
        }

        public void setAg_key(String ag_key) {
            this.ag_key = ag_key;
        }

        public void setTalnevia(String talnevia) {
            this.talnevia = talnevia;
        }

        public void setChatRoom(ChatRoom chatRoom) {
            this.chatRoom = chatRoom;
        }

        public void setHonor(RoomHonor honor) {
            this.honor = honor;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public void setRoomid(String roomid) {
            this.roomid = roomid;
        }

        public void setRoomtoken(String roomtoken) {
            this.roomtoken = roomtoken;
        }

        public void setRtmp(String rtmp) {
            this.rtmp = rtmp;
        }

    }


    /**
     * Stays null until setData is called, so callers of getData must handle a missing payload.
     */
    private AnchorLive data;

    public AnchorLive getData() {
        return data;
    }
    public void setData(AnchorLive data) {
        this.data = data;
    }


}
