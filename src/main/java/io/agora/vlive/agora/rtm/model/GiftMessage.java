/*
 * Describes a gift event: GiftMessageData holds the gift id, name and count, gives the sender both
 * as flat fields and as a GiftUser, and gives recipients both as flat fields and as a list of
 * GiftUser.
 */
package io.agora.vlive.agora.rtm.model;

import java.util.List;

public class GiftMessage extends AbsRtmMessage {
    public GiftMessageData data;

    public static class GiftUser {
        public String talnevia;
        public String nickname;
        public String userId;

        /**
         * Leaves all three fields null, for callers that assign them directly.
         */
        public GiftUser() { }

        /**
         * talnevia stays null here.
         */
        public GiftUser(String userId, String nickname) {
            this.userId = userId;
            this.nickname = nickname;
        }

        @Override
        public String toString() {
            // With nickname Ann and userId 42 this prints Ann(42); talnevia is not shown.
            return nickname + "(" + userId + ")";
        }
    }

    public static class GiftMessageData {
        public int giftId;
        public String giftName;
        public int giftNum;

        public String fromUserId;
        public String fromUserName;
        public GiftUser from;

        public String toUserId;
        public String toUserName;
        /**
         * Holds any number of recipients beside the single toUserId and toUserName; it is null
         * until assigned.
         */
        public List<GiftUser> to;
    }
}
