// Stand-in for the app's own server: what a user's own profile holds beyond the account (photos,
// voice intro, profile video, relationship, occupation, hobbies, languages, home area, avatar
// frames), gifts received and reports, beside Store's accounts.
package backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class MeState {
    /** One user's profile details. */
    public static final class Details {
        /** Album photo URLs, first shown first. */
        public final List<String> photos = new ArrayList<>();
        public String voiceUrl = "";
        public String voiceDuration = "";
        /** The profile video's URL and its state (0 none, 1 under review, 2 passed). */
        public String video = "";
        public int videoStatus;
        /** 1-based index of marriage_status, 0 unset. */
        public int marriage;
        public int trade;
        /** Hobby tag ids by group (1 sports, 2 food, 3 music). */
        public final Map<Integer, List<Integer>> tags = new LinkedHashMap<>();
        public final List<String> langs = new ArrayList<>();
        /** Home area: a country key and optionally a city key. */
        public String country = "";
        public String city = "";
        /** Avatar frames owned (sub_type) and the one worn, "" for none. */
        public final List<String> frames = new ArrayList<>();
        public String frame = "";
        public boolean taskRewardTaken;
    }

    /** A user reported by another, with the reason chosen. */
    public static final class Report {
        public final int from;
        public final int to;
        public final int rid;
        public final String reason;

        Report(int from, int to, int rid, String reason) {
            this.from = from;
            this.to = to;
            this.rid = rid;
            this.reason = reason;
        }
    }

    /** The intro a profile shows while its user has written none (sent as defaultIntro). */
    public String defaultIntro = "Hi, I'm new here.";
    public final Map<Integer, Details> details = new LinkedHashMap<>();
    /** Gifts each user has received: gift id to count. */
    public final Map<Integer, Map<String, Integer>> giftsReceived = new LinkedHashMap<>();
    public final List<Report> reports = new ArrayList<>();

    public Details of(int uid) {
        return details.computeIfAbsent(uid, u -> new Details());
    }

    /** Counts a gift the user received (for the gift gallery). */
    public void receive(int uid, String giftId, int count) {
        giftsReceived.computeIfAbsent(uid, u -> new LinkedHashMap<>()).merge(giftId, count, Integer::sum);
    }
}
