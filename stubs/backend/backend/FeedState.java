// Stand-in for the app's own server: the moments (feed) state beside Store's accounts: the moments
// published, their likes, comments and payers, the authors each user hides, and reports.
package backend;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class FeedState {
    /** One moment: "pic" with image URLs, "video" with a video URL, or text only (""). */
    public static final class Moment {
        public final int id;
        public final int uid;
        public final String type;
        public final String content;
        public final List<String> imgs;
        public final String video;
        /** 2 everyone, 0 close friends (mutual follows), 1 only the author. */
        public final int visible;
        /** Coins a viewer pays to see the photos; 0 when free. */
        public final int gold;
        public final long time = System.currentTimeMillis();
        public final List<Like> likes = new ArrayList<>();
        public final List<Comment> comments = new ArrayList<>();
        /** Viewers who paid to see it. */
        public final Set<Integer> payers = new LinkedHashSet<>();
        public int gifts;

        Moment(int id, int uid, String type, String content, List<String> imgs, String video, int visible, int gold) {
            this.id = id;
            this.uid = uid;
            this.type = type;
            this.content = content;
            this.imgs = imgs;
            this.video = video;
            this.visible = visible;
            this.gold = gold;
        }

        public Like like(int uid) {
            return likes.stream().filter(l -> l.uid == uid).findFirst().orElse(null);
        }
    }

    public static final class Like {
        public final int uid;
        public final long time = System.currentTimeMillis();

        Like(int uid) {
            this.uid = uid;
        }
    }

    /** A comment, or a gift sent on the moment (type "gift"). */
    public static final class Comment {
        public final int uid;
        public final String type;
        public final String content;
        public String giftid = "";
        public String giftname = "";
        public int giftnum;
        public final long time = System.currentTimeMillis();

        public Comment(int uid, String type, String content) {
            this.uid = uid;
            this.type = type;
            this.content = content;
        }
    }

    public static final class Report {
        public final int uid;
        public final int momentId;
        public final String reason;

        Report(int uid, int momentId, String reason) {
            this.uid = uid;
            this.momentId = momentId;
            this.reason = reason;
        }
    }

    /** Moments by id, oldest first; a deleted moment is removed. */
    public final Map<Integer, Moment> moments = new LinkedHashMap<>();
    /** The authors whose moments each user hid (/feed/users/black). */
    public final Map<Integer, Set<Integer>> hidden = new HashMap<>();
    public final List<Report> reports = new ArrayList<>();
    /**
     * When each user last opened the likes list: the likes after the earlier mark are new, those
     * before it earlier ones ({earlier mark, latest mark}).
     */
    public final Map<Integer, long[]> likeMarks = new HashMap<>();
    private int nextId = 1;

    public Moment add(int uid, String type, String content, List<String> imgs, String video, int visible, int gold) {
        Moment moment = new Moment(nextId++, uid, type, content, imgs, video, visible, gold);
        moments.put(moment.id, moment);
        return moment;
    }

    public Set<Integer> hidden(int uid) {
        return hidden.computeIfAbsent(uid, u -> new LinkedHashSet<>());
    }

    public void report(int uid, int momentId, String reason) {
        reports.add(new Report(uid, momentId, reason));
    }
}
