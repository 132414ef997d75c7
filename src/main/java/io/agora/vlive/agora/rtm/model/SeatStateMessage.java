/*
 * Carries seat updates as a list of SeatInfo. The nested SeatState, UserState and
 * SeatStateMessageDataItem classes pair a seat's state and number with a user's identity and audio
 * and video flags.
 */
package io.agora.vlive.agora.rtm.model;

import io.agora.vlive.protocol.model.model.SeatInfo;

import java.util.List;

public class SeatStateMessage extends AbsRtmMessage {
    /**
     * Null until set; an empty list holds no seats.
     */
    public List<SeatInfo> data;

    public static class SeatState {
        public int state;
        public int no;
    }

    public static class UserState {
        public int uid;
        public String userId;
        public String userName;
        public String talnevia;
        /**
         * enableAudio and enableVideo are ints, not booleans.
         */
        public int enableAudio;
        public int enableVideo;
    }

    public static class SeatStateMessageDataItem {
        public SeatState seat;
        public UserState user;
    }
}
