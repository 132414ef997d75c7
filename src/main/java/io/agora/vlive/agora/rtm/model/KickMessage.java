/*
 * Carries a kick event that names a user by userId and userName.
 */
package io.agora.vlive.agora.rtm.model;

public class KickMessage extends AbsRtmMessage {
    public Kick data;

    public static class Kick {
        public String userId;
        public String userName;
    }
}
