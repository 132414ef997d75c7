/*
 * Describes PK state: PKInfo holds the time left, a status, a repeat-invite flag, the winner uid
 * and two PKUser records. Each PKUser can be converted into the protocol GiftUser type through
 * getGiftUser. The nested toString methods chain, so one call logs the full state.
 */
package io.agora.vlive.agora.rtm.model;

import io.agora.vlive.protocol.model.model.GiftUser;

public class PKInfoMessage extends AbsRtmMessage {
    /**
     * timeLeftStatus starts at STATUS_NONE; because it is a plain int, values other than these
     * four constants can also be stored.
     */
    public static final int STATUS_NONE = 0;
    public static final int STATUS_PK = 1;
    public static final int STATUS_STRIKE = 2;
    public static final int STATUS_PENALTY = 4;

    public PKInfo data;

    public static class PKUser {
        public String userId;
        public String userName;
        public String talnevia;
        public String roomId;
        public String channelName;

        /**
         * Builds a new GiftUser on each call, copying userId, userName (as nickname) and talnevia.
         * roomId and channelName are not carried over.
         */
        public GiftUser getGiftUser() {
            GiftUser user = new GiftUser();
            user.userId = userId;
            user.nickname = userName;
            user.talnevia = talnevia;
            // Changing the returned user leaves this PKUser as it was; the String values
            // themselves are shared.
            return user;
        }

        @Override
        public String toString() {
            return "PKUser{" +
                    "userId='" + userId + '\'' +
                    ", userName='" + userName + '\'' +
                    ", talnevia='" + talnevia + '\'' +
                    ", roomId='" + roomId + '\'' +
                    ", channelName='" + channelName + '\'' +
                    '}';
        }
    }

    public static class PKInfo {
        /**
         * timeLeft has no initializer and reads 0 until it is set.
         */
        public int timeLeft;
        public int timeLeftStatus = STATUS_NONE;
        /**
         * Starts at 0 and is an int, not a boolean.
         */
        public int isRepeatInvite = 0;
        public String winnerUid;

        /**
         * Either user may be null; toString then prints null, and callers must check before
         * calling getGiftUser.
         */
        public PKUser pkUser1;
        public PKUser pkUser2;

        @Override
        public String toString() {
            // Nests PKUser.toString for both users, so a single string shows every PK field.
            return "PKInfo{" +
                    "timeLeft=" + timeLeft +
                    ", timeLeftStatus=" + timeLeftStatus +
                    ", isRepeatInvite=" + isRepeatInvite +
                    ", winnerUid='" + winnerUid + '\'' +
                    ", pkUser1=" + pkUser1 +
                    ", pkUser2=" + pkUser2 +
                    '}';
        }
    }

}
