// Stand-in for the app's own server: one-to-one calls (CallApi) beside Store's accounts. A call is
// asked for by its caller, rings at the callee, is answered or declined there and ends when either
// side hangs up; its minutes are paid from the payer's coins and earned by the other side. The
// media go through the RTC engine: the side that is not the app's signed-in user (the peer a test
// drives) joins the call's channel with an engine of its own.
package backend;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import io.agora.rtc.RtcEngine;

public final class CallState {
    /** One call; rtId is also the name of its RTC channel. */
    public static final class Call {
        public final String rtId;
        public final int caller;
        public final int callee;
        /** The one who pays the minutes (a man calling or called by a woman, else the caller), and the other side. */
        public final int payer;
        public final int earner;
        /** 1 audio, 2 video. */
        public int kind;
        /** Where it was started ("fast", "feed", "" for a match). */
        public final String from;
        /** ringing, accepted, declined (by the callee), cancelled (by the caller) or ended. */
        public String state = "ringing";
        public long answered;
        public long ended;
        /** Minutes paid so far, the coins paid and the beans earned for them. */
        public int minutes;
        public int cost;
        public int earned;
        /** The reason the side that ended it gave. */
        public String reason = "";
        /** The peer's RTC clients in the channel (the side a test drives), by uid. */
        final Map<Integer, RtcEngine> peers = new HashMap<>();

        Call(String rtId, int caller, int callee, int payer, int kind, String from) {
            this.rtId = rtId;
            this.caller = caller;
            this.callee = callee;
            this.payer = payer;
            this.earner = payer == caller ? callee : caller;
            this.kind = kind;
            this.from = from;
        }

        public boolean isOpen() {
            return state.equals("ringing") || state.equals("accepted");
        }

        /** Whole seconds from the answer to the end (or now). */
        public long seconds() {
            return answered == 0 ? 0 : ((ended == 0 ? System.currentTimeMillis() : ended) - answered) / 1000;
        }
    }

    /** Calls by rtId, oldest first. */
    public final Map<String, Call> calls = new LinkedHashMap<>();
    /** Users who take voice calls only (their list entries and profiles offer a voice call). */
    public final Set<Integer> voiceOnly = new HashSet<>();
    /** Each user's choice to translate the messages of video calls, by peer. */
    public final Map<Integer, Set<Integer>> videoTranslated = new HashMap<>();
    /** Each earner's call score: one point for every answered call of a minute or more. */
    public final Map<Integer, Integer> scores = new HashMap<>();
    /** The quality reports the apps sent at the end of calls, and the simulated-call events (tuid, event). */
    public final List<Map<String, String>> qualityReports = new ArrayList<>();
    public final List<String[]> events = new ArrayList<>();
    private int next = 1;

    Call newCall(Store.User caller, Store.User callee, int kind, String from) {
        Store.User payer = caller.sex == 2 && callee.sex == 1 ? callee : caller;
        Call call = new Call("rt" + System.currentTimeMillis() % 100000 + "x" + next++, caller.uid, callee.uid, payer.uid, kind, from);
        calls.put(call.rtId, call);
        return call;
    }

    /** The user's ringing or running call, or null. */
    public Call current(int uid) {
        Call found = null;
        for (Call call : calls.values()) {
            if (call.isOpen() && (call.caller == uid || call.callee == uid)) found = call;
        }
        return found;
    }
}
