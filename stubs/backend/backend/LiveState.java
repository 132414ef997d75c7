// Stand-in for the app's own server: the live and party rooms (their members, seats, managers,
// password and notice), beside Store's accounts.
package backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class LiveState {
    /** Party rooms have the owner's seat (1) and nine guest seats; live rooms the owner's only. */
    public static final int PARTY_SEATS = 10;

    /** What a member may send: 1 on, 0 off (EnterRoomUserInfo's and SeatInfo.User's flags). */
    public static final class Member {
        public int enableAudio = 1;
        public int enableVideo = 1;
        public int enableChat = 1;
    }

    public static final class Room {
        public final int id;
        /** 1 party (seats, voice), 2 live (the owner's video). */
        public final int type;
        public final int ownerId;
        public String name;
        /** 1 open, 0 ended. */
        public int state = 1;
        public String password = "";
        public String notice = "";
        public String noticeTitle = "";
        public int noticeStatus;
        /** 1: members take a free seat without asking. */
        public int isOpen;
        public int gameId;
        public final long createTime = System.currentTimeMillis();
        public long endTime;
        /** Members by uid, in order of entry. */
        public final Map<Integer, Member> members = new LinkedHashMap<>();
        /** Everyone who ever entered. */
        public final Set<Integer> visitors = new LinkedHashSet<>();
        /** Seat number to the uid on it. */
        public final Map<Integer, Integer> seats = new LinkedHashMap<>();
        public final Set<Integer> managers = new LinkedHashSet<>();
        /** Who gave the right password since it was set. */
        public final Set<Integer> passed = new LinkedHashSet<>();
        /** Seat applications and invitations waiting for an answer: uid to seat number. */
        public final Map<Integer, Integer> applications = new LinkedHashMap<>();
        public final Map<Integer, Integer> invitations = new LinkedHashMap<>();

        Room(int id, int type, int ownerId, String name) {
            this.id = id;
            this.type = type;
            this.ownerId = ownerId;
            this.name = name;
        }

        public String channel() {
            return String.format("party%08d", id);
        }

        public int seatCount() {
            return type == 1 ? PARTY_SEATS : 1;
        }

        /** The seat the user is on, or 0. */
        public int seatOf(int uid) {
            for (Map.Entry<Integer, Integer> seat : seats.entrySet()) {
                if (seat.getValue() == uid) return seat.getKey();
            }
            return 0;
        }

        /** The lowest free guest seat, or 0 when all are taken. */
        public int freeSeat() {
            for (int no = 2; no <= seatCount(); no++) {
                if (!seats.containsKey(no)) return no;
            }
            return 0;
        }
    }

    /** A PK between two live rooms' owners: the inviter's room first. */
    public static final class Pk {
        public final Room room1;
        public final Room room2;
        /** Seconds it lasts, from its start when the invitation is accepted. */
        public final int duration;
        public long start;
        /** 0 while invited, then 1 running, then 0 again once it ended. */
        public int state;
        public long end;

        Pk(Room room1, Room room2, int duration) {
            this.room1 = room1;
            this.room2 = room2;
            this.duration = duration;
        }

        public boolean running() {
            return state == 1;
        }
    }

    public final Map<Integer, Room> rooms = new LinkedHashMap<>();
    /** PK invitations and PKs, the latest last. */
    public final List<Pk> pks = new ArrayList<>();
    /** The PK's phases, as /live/pk/process serves them: status, seconds left at its start, its length. */
    public final int[][] pkPhases = {{1, 420, 300}, {2, 120, 60}, {4, 60, 60}};
    private int nextId = 1;

    public Room open(int type, Store.User owner, String name) {
        Room room = new Room(nextId++, type, owner.uid, name);
        room.seats.put(1, owner.uid);
        rooms.put(room.id, room);
        return room;
    }

    /** The latest invitation or PK the room takes part in, or null. */
    public Pk pkOf(Room room) {
        for (int i = pks.size() - 1; i >= 0; i--) {
            if (pks.get(i).room1 == room || pks.get(i).room2 == room) return pks.get(i);
        }
        return null;
    }

    /** The open room the user owns, or null. */
    public Room ownedBy(int uid) {
        for (Room room : rooms.values()) {
            if (room.ownerId == uid && room.state == 1) return room;
        }
        return null;
    }
}
