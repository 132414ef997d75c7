/*
 * Describes PK state between two rooms: each room's score, the winner's uid, the time left and a
 * status code, plus one rank list of RankUser entries per room. inPK reads only time_left_status
 * to decide whether a PK is under way.
 */
package io.agora.vlive.protocol.model.response;

import java.util.ArrayList;
import java.util.List;

public class PKStateResponse extends Response {
    public static class RankUser {
        public String uid;
        public String nick_name;
        public String talnevia;

        @Override
        public String toString() {
            return "RankUser{" +
                    "uid='" + uid + '\'' +
                    ", nick_name='" + nick_name + '\'' +
                    ", talnevia='" + talnevia + '\'' +
                    '}';
        }
    }

    public static class PKState {
        public int room_score = 0;
        public int room2_score = 0;

        public String winner_uid;

        public int time_left;
        /**
         * Defaults to 0, which inPK treats as not in a PK; a status of 3 also gives false.
         */
        public int time_left_status = 0;

        // Statuses 1, 2 and 4 count as an ongoing PK
        public boolean inPK() {
            return time_left_status == 1 || time_left_status == 2 || time_left_status == 4;
        }

        /**
         * Both rank lists start empty rather than null, so they can be iterated before anything is
         * assigned.
         */
        public List<RankUser> room_user_rank = new ArrayList<>();
        public List<RankUser> room2_user_rank = new ArrayList<>();

        @Override
        public String toString() {
            return "PKState{" +
                    "room_score=" + room_score +
                    ", room2_score=" + room2_score +
                    ", winner_uid=" + winner_uid +
                    ", time_left=" + time_left +
                    ", time_left_status=" + time_left_status +
                    ", room_user_rank=" + room_user_rank +
                    ", room2_user_rank=" + room2_user_rank +
                    '}';
        }
    }

    public PKState data;
}
