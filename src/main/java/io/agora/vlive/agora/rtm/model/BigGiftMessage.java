/*
 * Carries a big-gift event in one public data field, whose nested Data names the sender, the
 * recipient (tuid, tuserName) and the gift; both levels override toString, so logging the outer
 * object also prints the gift details.
 */
package io.agora.vlive.agora.rtm.model;

public class BigGiftMessage extends AbsRtmMessage {
    public Data data;

    public static class Data {
        public String userId;
        public String userName;
        public String talnevia;
        public String tuid;
        public String tuserName;
        public int giftId;
        public int giftNumber;

        @Override
        public String toString() {
            // String fields are quoted and ints are not; a null field prints as null and does not
            // throw.
            return "Data{" +
                    "userId='" + userId + '\'' +
                    ", userName='" + userName + '\'' +
                    ", talnevia='" + talnevia + '\'' +
                    ", tuid='" + tuid + '\'' +
                    ", tuserName='" + tuserName + '\'' +
                    ", giftId=" + giftId +
                    ", giftNumber=" + giftNumber +
                    '}';
        }
    }

    @Override
    public String toString() {
        return "BigGiftMessage{" +
                "data=" + data +
                '}';
    }
}
