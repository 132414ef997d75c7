// Stand-in for the app's own server: the random match's state (men's match requests, women standing
// by for them, the match filters), beside Store's accounts. A woman stands by while her video-match
// stream is live on the streaming cloud (StreamingServer) or while her match screen waits and ticks.
package backend;

import com.qiniu.pili.droid.streaming.StreamingServer;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public final class MatchState {
    /** A woman waiting on the match screen counts as standing by while she ticked within this time. */
    static final long TICK_TIMEOUT_MS = 90_000;

    /** A man's random match (a mission): type 3 voice, 4 video. */
    public static final class Mission {
        public final int id;
        public final int boy;
        public final int type;
        /** The woman matched with him, 0 while he waits. */
        public int girl;
        /** "waiting", "matched", "left" (he left the wait) or "done" (she stood by again after it). */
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

    /** She streams or waits on her match screen, and no match with her is under way. */
    public boolean available(int girl) {
        Standby s = standby.get(girl);
        if (s == null) return false;
        boolean standing = StreamingServer.isLive(s.rtmp) || (s.waiting && System.currentTimeMillis() - s.tick < TICK_TIMEOUT_MS);
        return standing && missions.values().stream().noneMatch(m -> m.girl == girl && m.state.equals("matched"));
    }

    /** She stands by again: the matches she had are over. */
    void standingBy(int girl) {
        for (Mission m : missions.values()) {
            if (m.girl == girl && m.state.equals("matched")) m.state = "done";
        }
    }

    public String[] filter(int uid) {
        return filters.getOrDefault(uid, new String[]{"0", "0"});
    }
}
