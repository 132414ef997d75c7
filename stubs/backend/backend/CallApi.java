// Stand-in for the app's own server: the one-to-one calls' endpoints (ask for a call, the callee's
// check, accept and deny, the minutes paid while it runs, its cost at the end and the earner's
// summary, the call screen's peer card, report reasons and quality reports), from CallState and
// the stored users. An invitation reaches the callee as the IM notice the app reads as a call
// (type 234). The side a test drives answers, declines, calls and hangs up through the public
// methods below, joining and leaving the call's RTC channel as that account's own client would.
package backend;

import com.netease.nimlib.NimServer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import app.AppContext;
import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;

public final class CallApi {
    /** Coins a minute of a call costs its payer, and beans it earns the other side. */
    public static final int PRICE = 60;
    static final int INVITE = 234;

    private CallApi() {
    }

    static void register(Backend backend) {
        Store store = backend.store;
        CallState calls = store.avchat;
        // the caller asks for a call (ImCheckResponse): refused when the payer can't pay a minute
        backend.route("/social/im/askforrealtime", request -> {
            Store.User user = HomeApi.viewer(store, request);
            if (user == null) return Backend.fail("Please log in again");
            Store.User other = store.users.get(request.getInt("touid", 0));
            if (other == null || other == user) return Backend.fail("User not found");
            if (calls.current(other.uid) != null) return HomeApi.reply(-10013, other.nickname + " is in another call, please try again later");
            int kind = "1".equals(request.get("type")) || "3".equals(request.get("type")) ? 1 : 2;
            String from = !request.params.containsKey("chat_from") ? "" : request.get("chat_from").isEmpty() ? "yueliao" : request.get("chat_from");
            CallState.Call call = start(store, user, other, kind, from);
            if (call == null) return check(HomeApi.reply(-5, "Not enough coins for a call, please recharge"), store, null, user);
            return check(Backend.ok(null), store, call, user);
        });
        // the callee's check of an invitation (the app opens the call screen on result 1)
        backend.route("/social/im/check_realtime", request -> {
            Store.User user = HomeApi.viewer(store, request);
            if (user == null) return Backend.fail("Please log in again");
            CallState.Call call = calls.calls.get(request.get(""));
            if (call == null || call.callee != user.uid || !call.state.equals("ringing")) return HomeApi.reply(-10011, "The call has ended");
            Store.User payer = store.users.get(call.payer);
            Map<String, Object> reply = payer.coin < PRICE && payer == user ? HomeApi.reply(-5, "Not enough coins to answer, please recharge") : Backend.ok(null);
            return check(reply, store, call, user);
        });
        backend.route("/social/im/checkImTimeExpired", request -> {
            Store.User user = HomeApi.viewer(store, request);
            if (user == null) return Backend.fail("Please log in again");
            CallState.Call call = calls.calls.get(request.get("rt_id"));
            return call != null && call.callee == user.uid && call.state.equals("ringing") ? Backend.ok(1) : Backend.fail("The call has ended");
        });
        backend.route("/social/im/accept_realtime", request -> {
            Store.User user = HomeApi.viewer(store, request);
            if (user == null) return Backend.fail("Please log in again");
            CallState.Call call = calls.calls.get(request.get(""));
            if (call == null || call.callee != user.uid || !call.state.equals("ringing")) return Backend.fail("The call has ended");
            if (store.users.get(call.payer).coin < PRICE) return check(HomeApi.reply(-5, "Not enough coins to answer, please recharge"), store, call, user);
            accept(call);
            return check(Backend.ok(null), store, call, user);
        });
        // a call ended before it connected: declined by the callee, cancelled by the caller
        backend.route("/social/im/deny_realtime", request -> {
            Store.User user = HomeApi.viewer(store, request);
            if (user == null) return Backend.fail("Please log in again");
            CallState.Call call = own(calls, request.get(""), user);
            if (call == null) return Backend.fail("The call has ended");
            if (call.isOpen()) end(store, call, call.state.equals("accepted") ? "ended" : call.callee == user.uid ? "declined" : "cancelled", request.get("reason"));
            return Backend.ok(null);
        });
        // every minute of a running call (either side asks): the payer pays the minutes begun so far
        backend.route("/v1-1/im/realtime_spend", request -> {
            Store.User user = HomeApi.viewer(store, request);
            if (user == null) return Backend.fail("Please log in again");
            CallState.Call call = own(calls, request.get("rt_id"), user);
            if (call == null || !call.state.equals("accepted")) return Backend.fail("The call has ended");
            call.kind = request.get("cat").equals("voiceMin") ? 1 : 2;
            if (!pay(store, call, call.seconds() / 60 + 1)) return withCoins(HomeApi.reply(-5, "Not enough coins to go on with the call"), user);
            return withCoins(Backend.ok(null), user);
        });
        // the side that hangs up a connected call: the call ends, the reply tells its length and cost
        backend.route("/social/im/getsessioncost", request -> {
            Store.User user = HomeApi.viewer(store, request);
            if (user == null) return Backend.fail("Please log in again");
            CallState.Call call = own(calls, request.get(""), user);
            if (call == null) return Backend.fail("The call has ended");
            if (call.isOpen()) end(store, call, "ended", request.get("reason"));
            long s = call.seconds();
            String length = String.format(Locale.ROOT, "%02d:%02d:%02d", s / 3600, s / 60 % 60, s % 60);
            Map<String, Object> reply = Backend.ok(null);
            reply.put("msg", call.payer == user.uid ? "Call " + length + ", cost " + call.cost + " coins"
                    : "Call " + length + ", earned " + call.earned + " beans");
            return check(reply, store, call, user);
        });
        // a woman hanging up a connected call: may she (result 1), or is she asked to confirm
        backend.route("/social/im/checkMission", request -> {
            Store.User user = HomeApi.viewer(store, request);
            if (user == null) return Backend.fail("Please log in again");
            return own(calls, request.get(""), user) != null ? Backend.ok(null) : Backend.fail("The call has ended, hang up?");
        });
        // the earner's summary of an ended call (CallSummary): length, beans earned, score
        backend.route("/social/im/callsummary", request -> {
            Store.User user = HomeApi.viewer(store, request);
            if (user == null) return Backend.fail("Please log in again");
            CallState.Call call = own(calls, request.get("rt_id"), user);
            if (call == null || call.earner != user.uid) return Backend.fail("No summary for this call");
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("schema_version", 1);
            data.put("call_id", call.rtId);
            data.put("lang", language(request.get("lang")));
            data.put("state", call.isOpen() ? "pending" : "ready");
            Map<String, Object> copy = new LinkedHashMap<>();
            String[][] texts = {{"summary_title", "Call summary"}, {"earned_label", "Beans earned"},
                    {"duration_label", "Call length"}, {"balance_label", "Bean balance"}, {"change_label", "Score change"},
                    {"after_label", "Score after the call"}, {"score", "Current score"}, {"close", "Close"},
                    {"unavailable", "-"}, {"details", "How calls are counted"}, {"intro", "Beans earned in calls are added to your income."},
                    {"recovery", "Answer calls and talk for a minute or more to raise your score."}};
            for (String[] text : texts) copy.put(text[0], text[1]);
            data.put("copy", copy);
            data.put("earned_points", String.valueOf(call.earned));
            data.put("balance_points", String.valueOf(user.bean));
            data.put("duration_seconds", call.seconds());
            int score = calls.scores.getOrDefault(user.uid, 0);
            Map<String, Object> fate = new LinkedHashMap<>();
            fate.put("delta", call.minutes > 0 ? 1 : 0);
            fate.put("after", score);
            fate.put("current", score);
            data.put("fate", fate);
            return Backend.ok(data);
        });
        // the peer card of the call screen (UserTipsResponse)
        backend.route("/live/room/user_tips/v2", request -> {
            Store.User user = HomeApi.viewer(store, request);
            if (user == null) return Backend.fail("Please log in again");
            Store.User other = store.users.get(request.getInt("tuid", 0));
            if (other == null) return Backend.fail("User not found");
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("nickname", other.nickname);
            info.put("talnevia", other.talnevia);
            info.put("follow", user.following.contains(other.uid) ? 1 : 0);
            info.put("videoUrl", "");
            return Backend.ok(Map.of("userinfo", info));
        });
        // the reasons a user in a call can be reported for (the report itself is /user/add_report)
        backend.route("/user/rt_report_cfg", request -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (String[] reason : MeApi.REPORT_REASONS) list.add(Map.of("rid", Integer.parseInt(reason[0]), "name", reason[1]));
            return Backend.ok(Map.of("list", list));
        });
        backend.route("/callquality/report", request -> {
            if (HomeApi.viewer(store, request) == null) return Backend.fail("Please log in again");
            calls.qualityReports.add(new LinkedHashMap<>(request.params));
            return Backend.ok(null);
        });
        backend.route("/social/im/live_event_log", request -> {
            if (HomeApi.viewer(store, request) == null) return Backend.fail("Please log in again");
            calls.events.add(new String[]{request.get("tuid"), request.get("event")});
            return Backend.ok(null);
        });
    }

    /** The peer (a test's account) calls the user; null when the payer can't pay a minute. */
    public static CallState.Call call(Store.User from, Store.User to, int kind) {
        return call(from, to, kind, "");
    }

    /** As call, started from the place chatFrom names ("yueliao" for a random match). */
    public static CallState.Call call(Store.User from, Store.User to, int kind, String chatFrom) {
        Store store = Backend.get().store;
        synchronized (store) {
            CallState.Call call = start(store, from, to, kind, chatFrom);
            if (call != null) join(call, from.uid);
            return call;
        }
    }

    /** The callee (a test's account) answers: it joins the call's channel, where the caller waits. */
    public static void answer(CallState.Call call) {
        synchronized (Backend.get().store) {
            if (!call.state.equals("ringing")) return;
            accept(call);
            join(call, call.callee);
        }
    }

    /** The callee (a test's account) declines the ringing call. */
    public static void decline(CallState.Call call) {
        Store store = Backend.get().store;
        synchronized (store) {
            if (call.state.equals("ringing")) end(store, call, "declined", "declined");
        }
    }

    /** The peer (a test's account) leaves the call: the user's app sees it go and hangs up. */
    public static void hangUp(CallState.Call call) {
        Store store = Backend.get().store;
        synchronized (store) {
            if (call.isOpen()) end(store, call, "ended", "peer hung up");
        }
    }

    /** The user's ringing or running call, or null. */
    public static CallState.Call current(Store.User user) {
        Store store = Backend.get().store;
        synchronized (store) {
            return store.avchat.current(user.uid);
        }
    }

    /**
     * A new call from caller to callee, invited through the IM; the caller's client joins its
     * channel unless the caller is the app's own user (whose app joins it). Null when the payer
     * can't pay a minute.
     */
    private static CallState.Call start(Store store, Store.User caller, Store.User callee, int kind, String from) {
        CallState.Call call = store.avchat.newCall(caller, callee, kind, from);
        if (store.users.get(call.payer).coin < PRICE) {
            store.avchat.calls.remove(call.rtId);
            return null;
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("type", kind + 2);
        data.put("uid", String.valueOf(caller.uid));
        data.put("from_uid", String.valueOf(caller.uid));
        data.put("nickname", caller.nickname);
        data.put("tappface", caller.talnevia);
        data.put("rt_id", call.rtId);
        data.put("from_type", from);
        data.put("time", System.currentTimeMillis());
        String text = caller.nickname + (kind == 1 ? " invites you to a voice call" : " invites you to a video call");
        NimServer.sendCustom(String.valueOf(caller.uid), String.valueOf(callee.uid), ChatApi.attachment(INVITE, data), text, false);
        return call;
    }

    /** The test's account (uid) joins the call's channel with an RTC client of its own. */
    private static void join(CallState.Call call, int uid) {
        RtcEngine engine = RtcEngine.create(AppContext.getContext(), "", new IRtcEngineEventHandler() {
        });
        call.peers.put(uid, engine);
        engine.joinChannel(null, call.rtId, "", uid);
    }

    private static void accept(CallState.Call call) {
        call.state = "accepted";
        call.answered = System.currentTimeMillis();
    }

    /** The payer pays every minute begun up to due; false (nothing more paid) when the coins run out. */
    private static boolean pay(Store store, CallState.Call call, long due) {
        Store.User payer = store.users.get(call.payer);
        Store.User earner = store.users.get(call.earner);
        String what = call.kind == 1 ? "Voice call with " : "Video call with ";
        while (call.minutes < due) {
            if (!store.move(payer, "coin", -PRICE, what + earner.nickname)) return false;
            store.move(earner, "bean", PRICE, what + payer.nickname);
            call.minutes++;
            call.cost += PRICE;
            call.earned += PRICE;
        }
        return true;
    }

    private static void end(Store store, CallState.Call call, String state, String reason) {
        call.state = state;
        call.reason = reason;
        if (call.answered != 0) {
            call.ended = System.currentTimeMillis();
            pay(store, call, call.seconds() / 60 + 1);
        }
        if (call.minutes > 0) store.avchat.scores.merge(call.earner, 1, Integer::sum);
        for (RtcEngine engine : call.peers.values()) engine.leaveChannel();
        call.peers.clear();
    }

    /** The call of that rtId if the user is on it, else null. */
    private static CallState.Call own(CallState calls, String rtId, Store.User user) {
        CallState.Call call = calls.calls.get(rtId);
        return call != null && (call.caller == user.uid || call.callee == user.uid) ? call : null;
    }

    /** The reply with the call's terms for the user (ImCheckResponse.ImCheck). */
    private static Map<String, Object> check(Map<String, Object> reply, Store store, CallState.Call call, Store.User user) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("_mycoin", user.coin);
        data.put("price", PRICE);
        data.put("price_txt", call != null && call.earner == user.uid ? "Earn " + PRICE + " beans/min" : PRICE + " coins/min");
        data.put("income", PRICE);
        data.put("_hangup_msg", "");
        data.put("rt_id", call == null ? "" : call.rtId);
        data.put("illegal", 0);
        reply.put("data", data);
        return reply;
    }

    private static Map<String, Object> withCoins(Map<String, Object> reply, Store.User user) {
        reply.put("data", Map.of("_mycoin", user.coin));
        return reply;
    }

    /** The summary's language tag for the app's language code (en, zh-CN, zh-TW ...; else en). */
    private static String language(String raw) {
        String lang = raw.trim().replace('_', '-').toLowerCase(Locale.ROOT);
        if (lang.startsWith("zh") || lang.equals("cn") || lang.equals("tw")) {
            return lang.contains("tw") || lang.contains("hk") || lang.contains("mo") || lang.contains("hant") ? "zh-TW" : "zh-CN";
        }
        String primary = lang.split("-")[0];
        primary = Map.of("vn", "vi", "in", "id", "tl", "fil").getOrDefault(primary, primary);
        return Set.of("en", "ms", "vi", "ja", "ko", "es", "ar", "ru", "fil", "id", "th", "hi", "ur", "bn", "fr", "it", "de", "pt", "tr")
                .contains(primary) ? primary : "en";
    }
}
