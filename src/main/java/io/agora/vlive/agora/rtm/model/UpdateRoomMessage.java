/*
 * Carries room setting changes: a name, a notice with a title and status, and an int open flag.
 */
package io.agora.vlive.agora.rtm.model;

public class UpdateRoomMessage extends AbsRtmMessage {
    public UpdateRoomData data;

    public static class UpdateRoomData {
        public String roomName;
        public String notic;
        public int noticStatus;
        public String noticTitle;
        public int isOpen;

        @Override
        public String toString() {
            // For roomName A, notic B, noticTitle T, noticStatus 1 and isOpen 0, this prints name:
            // A, notic: B, T, 1, open 0.
            return "name: " + roomName + ", notic: " + notic + ", "
                    + noticTitle + ", " + noticStatus + ", open " + isOpen;
        }
    }
}
