/*
 * Returns a RoomInfo and an integer role together inside UserPartyData.
 */
package io.agora.vlive.protocol.model.response;

import io.agora.vlive.protocol.model.model.RoomInfo;

public class UserPartyResponse extends Response {

    public static class UserPartyData {
        public RoomInfo room;
        public int role;
    }

    public UserPartyData data;
}
