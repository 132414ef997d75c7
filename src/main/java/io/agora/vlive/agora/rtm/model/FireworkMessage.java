/*
 * Wraps a firework payload whose data type extends EnterRoomResponse.RoomInfo, adding message,
 * idle_time and coins to the inherited room fields.
 */
package io.agora.vlive.agora.rtm.model;

import io.agora.vlive.protocol.model.response.EnterRoomResponse;

public class FireworkMessage extends AbsRtmMessage {
    public FireworkData data;

    public static class FireworkData extends EnterRoomResponse.RoomInfo {
        public String message;
        public int idle_time;
        public int coins;

        @Override
        public String toString() {
            // Prints the inherited roomName and roomId plus coins; message and idle_time are left
            // out.
            return "room null, idle "
                    + roomName + ", "
                    + roomId + ", coins " + coins;
        }
    }
}
