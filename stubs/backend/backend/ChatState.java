// Stand-in for the app's own server: what the chat screens leave behind (each user's settings for
// the people they chat with, closeness between users, official messages, truth-or-dare rounds),
// beside Store's accounts. The messages themselves go through the IM (NimServer).
package backend;

import com.netease.nimlib.NimServer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class ChatState {
    /** The IM account that sends the official messages (SystemMessageConfig). */
    public static final String OFFICIAL_ACCOUNT = "10000";
    /** Closeness points a level starts at: level 1 (a close friend) from 10 points. */
    static final int[] LEVELS = {0, 10, 50, 200, 500, 1000};

    /** A truth-or-dare round one user asked another to play. */
    public static final class Truth {
        public final int id;
        public final int from;
        public final int to;
        /** The question the invited user got once they agreed (kind * 100 + index into ChatApi.QUESTIONS), or -1. */
        public int question = -1;
        /** The answer given, or null. */
        public String answer;

        Truth(int id, int from, int to) {
            this.id = id;
            this.from = from;
            this.to = to;
        }
    }

    /** An official message (MsgSystemOfficiResponse.MsgSystem): cat 300 opens the page key url, 302 the web address url. */
    public static final class Official {
        public int cat;
        public String title;
        public String content;
        public String url;
        public String value;
        public final long timeline = System.currentTimeMillis();
    }

    public final Map<Integer, Truth> truths = new LinkedHashMap<>();
    /** Each user's remark names for others, their pinned, muted (no push) and translated chats. */
    public final Map<Integer, Map<Integer, String>> remarks = new HashMap<>();
    public final Map<Integer, Set<Integer>> pinned = new HashMap<>();
    public final Map<Integer, Set<Integer>> muted = new HashMap<>();
    public final Map<Integer, Set<Integer>> translated = new HashMap<>();
    /** The close friends each user pinned in their secret space. */
    public final Map<Integer, Set<Integer>> spaceTop = new HashMap<>();
    /** Closeness points of two users ("lower uid:higher uid"), from what they spent on each other. */
    public final Map<String, Integer> closeness = new HashMap<>();
    /** The day two users first became close friends, by the same key. */
    public final Map<String, Long> friendsSince = new HashMap<>();
    /** Each user's official messages, oldest first. */
    public final Map<Integer, List<Official>> officials = new HashMap<>();

    public Truth newTruth(int from, int to) {
        Truth truth = new Truth(truths.size() + 1, from, to);
        truths.put(truth.id, truth);
        return truth;
    }

    public static Set<Integer> of(Map<Integer, Set<Integer>> sets, int uid) {
        return sets.computeIfAbsent(uid, u -> new LinkedHashSet<>());
    }

    public String remark(int owner, int other) {
        return remarks.getOrDefault(owner, Map.of()).getOrDefault(other, "");
    }

    static String pair(int a, int b) {
        return Math.min(a, b) + ":" + Math.max(a, b);
    }

    public int closeness(int a, int b) {
        return closeness.getOrDefault(pair(a, b), 0);
    }

    /** The closeness level of two users: 0 until they are close friends. */
    public int level(int a, int b) {
        int points = closeness(a, b);
        int level = 0;
        while (level + 1 < LEVELS.length && points >= LEVELS[level + 1]) level++;
        return level;
    }

    /** Adds closeness points; the day they reach level 1 is kept. */
    public void addCloseness(int a, int b, int points) {
        closeness.merge(pair(a, b), points, Integer::sum);
        if (level(a, b) > 0) friendsSince.putIfAbsent(pair(a, b), System.currentTimeMillis());
    }

    /**
     * Keeps an official message for the user and sends it through the IM from the official
     * account (a custom message of type 2003, its text as the push text), as the server does.
     */
    public Official sendOfficial(int uid, int cat, String title, String content, String url, String value) {
        Official official = new Official();
        official.cat = cat;
        official.title = title;
        official.content = content;
        official.url = url;
        official.value = value;
        officials.computeIfAbsent(uid, u -> new ArrayList<>()).add(official);
        Map<String, Object> msg = new LinkedHashMap<>();
        msg.put("content", content);
        msg.put("time", official.timeline);
        Map<String, Object> attach = new LinkedHashMap<>();
        attach.put("type", 2003);
        attach.put("msg", msg);
        NimServer.sendCustom(OFFICIAL_ACCOUNT, String.valueOf(uid), new com.google.gson.Gson().toJson(attach), title, true);
        return official;
    }
}
