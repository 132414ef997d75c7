// Stand-in for the AgoraLive demo's io.agora.vlive code (vendored in part, not published): one seat of a
// party room and the user on it, as the server sends it (enter_room's coVideoSeats and the seat
// state message).
package io.agora.vlive.protocol.model.model;

import io.agora.vlive.protocol.model.response.UserHonourBeanSeat;

public class SeatInfo {
    public Seat seat;
    public User user;

    /**
     * state 1 means the seat is taken.
     */
    public static class Seat {
        public int no;
        public int state;
    }

    /**
     * The enable flags are 1 for on. sex follows the user profile (1 is male) and isHide 1 marks a
     * hidden user.
     */
    public static class User {
        public String userId;
        public int uid;
        public String nickname;
        public String talnevia;
        public int sex;
        public int isHide;
        public int enableAudio;
        public int enableVideo;
        public int enableChat;
        public int level;
        public String vip_type;
        public UserHonourBeanSeat honour;

        public boolean isHidden() {
            return isHide == 1;
        }

        public boolean isBoy() {
            return sex == 1;
        }

        public int getLevel() {
            return level;
        }

        public String getVip_type() {
            return vip_type;
        }

        public UserHonourBeanSeat getHonour() {
            return honour;
        }
    }
}
