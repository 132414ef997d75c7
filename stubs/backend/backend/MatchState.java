// Stand-in for the app's own server: the random match's state (men's match requests, women standing
// by for them, the match filters), beside Store's accounts.
package backend;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public final class MatchState {
    /** A man's random match (a mission): type 3 voice, 4 video. */
    public static final class Mission {
        public final int id;
        public final int boy;
        public final int type;
        /** The woman matched with him, 0 while he waits. */
        public int girl;
        /** "waiting", "matched" or "left" (he left the wait before her call). */
        public String state = "waiting";
        public final long time = System.currentTimeMillis();
        public long matchedAt;
        /** Women who declined this match. */
        public final Set<Integer> denied = new HashSet<>();

        Mission(int id, int boy, int type) {
            this.id = id;
            this.boy = boy;
            this.type = type;
        }
    }

    /** A woman's standing by: the publish URL her video match streams to, her match screen's wait. */
    public static final class Standby {
        public String rtmp;
        public boolean waiting;
        public long tick;
    }

    public final Map<Integer, Mission> missions = new LinkedHashMap<>();
    public final Map<Integer, Standby> standby = new LinkedHashMap<>();
    /** The video-match filter (/live/videopa/setCfg) by uid: area sid, age sid. */
    public final Map<Integer, String[]> filters = new LinkedHashMap<>();
    private int nextId = 1;

    public Standby standby(int uid) {
        return standby.computeIfAbsent(uid, u -> new Standby());
    }

    public Mission ask(int boy, int type) {
        Mission mission = new Mission(nextId++, boy, type);
        missions.put(mission.id, mission);
        return mission;
    }

    public String[] filter(int uid) {
        return filters.getOrDefault(uid, new String[]{"0", "0"});
    }
}
