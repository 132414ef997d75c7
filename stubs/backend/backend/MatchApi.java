// Stand-in for the app's own server: the random match's endpoints (the men's match page, their match
// requests and history, the women's video-match streaming and match screen, the match filter), from
// the stored users and MatchState. A man's request is matched with a woman standing by who fits both
// filters: one whose video-match stream is live on the streaming cloud (StreamingServer) or who waits
// and ticks on her match screen, and who is not about to call or in a call. One who stops streaming or
// leaves her match screen takes no more matches.
package backend;

import com.qiniu.pili.droid.streaming.StreamingServer;

import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

final class MatchApi {
    /** Coins a minute of a video (4) or voice (3) call costs: a man needs one minute's worth to ask. */
    static final int VIDEO_PRICE = 60;
    static final int VOICE_PRICE = 30;
    /** Seconds a woman has to answer a match offered to her (and call the man). */
    static final int ANSWER_SECONDS = 30;
    /** A woman waiting on the match screen stands by while she ticked within this time. */
    static final long TICK_TIMEOUT_MS = 90_000;

    private MatchApi() {
    }

    static void register(Backend backend) {
        Store store = backend.store;
        MatchState match = store.match;
        // free-match coupons after a wait ran out (MissPromptTextBean): the stand-in hands out none, so no prompt
        backend.route("/social/mission/freeCoupon", request -> {
            Store.User user = HomeApi.viewer(store, request);
            return user == null ? Backend.fail("Please log in again") : Backend.ok(null);
        });
        // the match page's set-up (MissionResponse.MissionData): the user's avatar, the faces of the
        // women online, how many are online and the match kinds (4 video, 3 voice) with their prices
        backend.route("/social/mission/", request -> {
            Store.User user = HomeApi.viewer(store, request);
            if (user == null) return Backend.fail("Please log in again");
            List<Map<String, Object>> faces = new ArrayList<>();
            for (Store.User u : store.users.values()) {
                HomeState.Profile profile = store.home.profile(u.uid);
                if (u == user || u.sex == user.sex || !profile.online) continue;
                Map<String, Object> face = new LinkedHashMap<>();
                face.put("talnevia", u.talnevia);
                face.put("city", HomeApi.COUNTRIES.getOrDefault(profile.country, ""));
                face.put("intro", u.intro);
                faces.add(face);
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("talnevia", user.talnevia);
            data.put("girl_face", faces);
            data.put("online", new int[]{faces.size(), faces.size() + 1});
            data.put("type", new int[]{4, 3});
            data.put("video_txt", VIDEO_PRICE + " coins per minute");
            data.put("voice_txt", VOICE_PRICE + " coins per minute");
            data.put("novideo", 0);
            data.put("novoice", 0);
            return Backend.ok(data);
        });
        // a man asks for a random match: matched at once with a woman standing by, else he waits
        backend.route("/social/mission/ask", request -> {
            Store.User user = HomeApi.viewer(store, request);
            if (user == null) return Backend.fail("Please log in again");
            if (user.sex != 1) return Backend.fail("Random match is for men; start a video match instead");
            int type = "3".equals(request.get("type")) ? 3 : 4;
            int price = type == 3 ? VOICE_PRICE : VIDEO_PRICE;
            if (user.coin < price) {
                return HomeApi.reply(-10008, "A " + (type == 3 ? "voice" : "video") + " match costs " + price
                        + " coins a minute. Recharge to start.");
            }
            cancel(match, user.uid, "waiting");
            MatchState.Mission mission = match.ask(user.uid, type);
            store.users.values().stream().filter(u -> fits(store, mission, u)).findFirst()
                    .ifPresent(girl -> matched(mission, girl));
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("id", mission.id);
            return Backend.ok(data);
        });
        // he leaves the wait (back, close or the countdown): that match, his newest, is off
        backend.route("/social/mission/leave", request -> {
            Store.User user = HomeApi.viewer(store, request);
            if (user == null) return Backend.fail("Please log in again");
            match.missions.values().stream().filter(m -> m.boy == user.uid).reduce((a, b) -> b)
                    .ifPresent(m -> m.state = "left");
            return Backend.ok(null);
        });
        // the wait screen's texts, from how many women stand by now
        backend.route("/social/mission/getMissionPromptText", request -> {
            Store.User user = HomeApi.viewer(store, request);
            if (user == null) return Backend.fail("Please log in again");
            long standing = store.users.values().stream().filter(u -> u.sex != user.sex && available(store, u.uid)).count();
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("msg", user.sex == 1 ? standing + " women are waiting for a match. The first to answer calls you."
                    : standing + " men are looking for a match. Stay here to be matched.");
            data.put("msgExt", "Leaving this page cancels the match.");
            return Backend.ok(data);
        });
        // the match history: the people the user was matched with, newest first
        backend.route("/social/mission/logs", request -> {
            Store.User user = HomeApi.viewer(store, request);
            if (user == null) return Backend.fail("Please log in again");
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            List<Map<String, Object>> logs = new ArrayList<>();
            List<MatchState.Mission> mine = match.missions.values().stream()
                    .filter(m -> (m.boy == user.uid || m.girl == user.uid) && m.state.equals("matched"))
                    .sorted(Comparator.comparingLong((MatchState.Mission m) -> -m.matchedAt)).collect(Collectors.toList());
            for (MatchState.Mission m : mine) {
                Store.User other = store.users.get(m.boy == user.uid ? m.girl : m.boy);
                Map<String, Object> log = new LinkedHashMap<>();
                log.put("uid", String.valueOf(other.uid));
                log.put("nickname", other.nickname);
                log.put("type", m.type);
                log.put("talnevia", other.talnevia);
                log.put("etime", format.format(new Date(m.matchedAt)));
                logs.add(log);
            }
            return Backend.ok(logs);
        });
        // a match offered to a woman (MissionGetResponse.MissionUserInfo: the man who asked)
        backend.route("/social/mission/get", request -> {
            Store.User user = HomeApi.viewer(store, request);
            if (user == null) return Backend.fail("Please log in again");
            MatchState.Mission mission = match.missions.get(request.getInt("id", 0));
            if (mission == null || !offered(store, mission, user)) return Backend.fail("This match has ended");
            Store.User boy = store.users.get(mission.boy);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("uid", String.valueOf(boy.uid));
            data.put("timeout", ANSWER_SECONDS);
            data.put("type", mission.type);
            data.put("sex", boy.sex);
            data.put("talnevia", boy.talnevia);
            data.put("screenshot", boy.talnevia);
            data.put("verfy_video", "");
            data.put("content", boy.nickname + " wants a " + (mission.type == 3 ? "voice" : "video") + " chat");
            data.put("price_content", (mission.type == 3 ? VOICE_PRICE : VIDEO_PRICE) + " coins per minute");
            return Backend.ok(data);
        });
        // she takes the match offered to her
        backend.route("/social/mission/apply", request -> {
            Store.User user = HomeApi.viewer(store, request);
            if (user == null) return Backend.fail("Please log in again");
            MatchState.Mission mission = match.missions.get(request.getInt("id", 0));
            if (mission == null || !offered(store, mission, user)) return Backend.fail("This match has ended");
            if (mission.girl == 0) matched(mission, user);
            return Backend.ok(null);
        });
        // she declines it: he is matched with the next woman standing by, or waits again
        backend.route("/social/mission/deny", request -> {
            Store.User user = HomeApi.viewer(store, request);
            if (user == null) return Backend.fail("Please log in again");
            MatchState.Mission mission = match.missions.get(request.getInt("id", 0));
            if (mission == null || !offered(store, mission, user)) return Backend.fail("This match has ended");
            mission.denied.add(user.uid);
            mission.girl = 0;
            mission.state = "waiting";
            store.users.values().stream().filter(u -> fits(store, mission, u)).findFirst()
                    .ifPresent(girl -> matched(mission, girl));
            return Backend.ok(null);
        });
        // the chat page's match offer (MatchAnchorResponse.MatchAnchorBean): faces of women standing by
        backend.route("/social/mission/getGirl", request -> {
            Store.User user = HomeApi.viewer(store, request);
            if (user == null) return Backend.fail("Please log in again");
            List<String> faces = store.users.values().stream().filter(u -> u.sex == 2 && available(store, u.uid))
                    .limit(5).map(u -> u.talnevia).collect(Collectors.toList());
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("desc", faces.size() + " women are waiting for a video match now");
            data.put("btn", "Match now");
            data.put("girlFace", faces);
            data.put("isPop", user.sex == 1 && !faces.isEmpty() ? 1 : 0);
            return Backend.ok(data);
        });
        // a woman waits on the match screen; she ticks while she stays there
        backend.route("/social/GirlMission/ask", request -> {
            Store.User user = HomeApi.viewer(store, request);
            if (user == null) return Backend.fail("Please log in again");
            MatchState.Standby standby = match.standby(user.uid);
            standby.waiting = true;
            standby.tick = System.currentTimeMillis();
            matchWaiting(store, user);
            return Backend.ok(null);
        });
        backend.route("/social/GirlMission/tick", request -> {
            Store.User user = HomeApi.viewer(store, request);
            if (user == null) return Backend.fail("Please log in again");
            MatchState.Standby standby = match.standby(user.uid);
            if (!standby.waiting) return Backend.fail("You are not waiting for a match");
            standby.tick = System.currentTimeMillis();
            matchWaiting(store, user);
            return Backend.ok(null);
        });
        backend.route("/social/GirlMission/leave", request -> {
            Store.User user = HomeApi.viewer(store, request);
            if (user == null) return Backend.fail("Please log in again");
            match.standby(user.uid).waiting = false;
            return Backend.ok(null);
        });
        // the video-match filter (FilterResponse.FilterData, area mode): the area and age of the people matched
        backend.route("/live/videopa/getCfg", request -> {
            Store.User user = HomeApi.viewer(store, request);
            if (user == null) return Backend.fail("Please log in again");
            return Backend.ok(filterCfg(match, user));
        });
        backend.route("/live/videopa/setCfg", request -> {
            Store.User user = HomeApi.viewer(store, request);
            if (user == null) return Backend.fail("Please log in again");
            String area = request.get("area");
            String age = request.get("age");
            if (!(area.equals("0") || HomeApi.COUNTRIES.containsKey(area)) || ages(age) == null) {
                return Backend.fail("Please choose the filter again");
            }
            match.filters.put(user.uid, new String[]{area, age});
            return Backend.ok(filterCfg(match, user));
        });
        // a woman starts her video match (GirlVideoMatchStartResponse.GirlVideoMatchStart): with a face
        // photo and a passed real-person check she gets a publish URL (state 1), else the checks' states
        backend.route("/live/videopa/start_live", request -> {
            Store.User user = HomeApi.viewer(store, request);
            if (user == null) return Backend.fail("Please log in again");
            if (user.sex != 2) return Backend.fail("Video match is for women");
            int verify = MeApi.verifyState(user);
            int face = user.talnevia.isEmpty() ? 0 : 2;
            int person = verify == 1 ? 2 : verify == 2 ? 1 : 0;
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("facescore", face);
            data.put("realname", 0);
            data.put("realperson", person);
            data.put("realpersoncomplete", verify == 1 ? 1 : 0);
            data.put("state", face == 2 && person == 2 ? 1 : 0);
            if (face == 2 && person == 2) {
                MatchState.Standby standby = match.standby(user.uid);
                standby.rtmp = "rtmp://" + URI.create(backend.baseUrl()).getHost() + "/videopa/" + user.uid + "-"
                        + UUID.randomUUID().toString().substring(0, 8);
                data.put("rtmp", standby.rtmp);
            }
            return Backend.ok(data);
        });
        // her match screen's figures, polled while it shows; a woman streaming takes a waiting man's match
        backend.route("/live/videopa/status", request -> {
            Store.User user = HomeApi.viewer(store, request);
            if (user == null) return Backend.fail("Please log in again");
            matchWaiting(store, user);
            List<Store.User> waiting = match.missions.values().stream().filter(m -> m.state.equals("waiting"))
                    .map(m -> store.users.get(m.boy)).filter(boy -> fitsFilter(store, user.uid, boy)).collect(Collectors.toList());
            long matchedToday = match.missions.values().stream()
                    .filter(m -> m.girl == user.uid && m.state.equals("matched") && m.matchedAt > System.currentTimeMillis() - 86_400_000L).count();
            long online = store.users.values().stream().filter(u -> u.sex == 1 && store.home.profile(u.uid).online).count();
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("onlinenum", String.valueOf(online));
            data.put("chatnum", String.valueOf(matchedToday));
            data.put("recomnum", String.valueOf(waiting.size()));
            data.put("faces", waiting.stream().limit(10).map(u -> u.talnevia).collect(Collectors.toList()));
            return Backend.ok(data);
        });
        // she goes off the video match: her stream takes no more matches
        backend.route("/live/videopa/on_wheat", request -> {
            Store.User user = HomeApi.viewer(store, request);
            if (user == null) return Backend.fail("Please log in again");
            match.standby(user.uid).rtmp = null;
            return Backend.ok(null);
        });
    }

    /** The man's matches in the state are off: he asks again. */
    private static void cancel(MatchState match, int boy, String state) {
        for (MatchState.Mission m : match.missions.values()) {
            if (m.boy == boy && m.state.equals(state)) m.state = "left";
        }
    }

    /** She streams or waits on her match screen, and is neither about to call a match nor in a call. */
    static boolean available(Store store, int girl) {
        MatchState.Standby s = store.match.standby.get(girl);
        if (s == null) return false;
        long now = System.currentTimeMillis();
        boolean standing = StreamingServer.isLive(s.rtmp) || (s.waiting && now - s.tick < TICK_TIMEOUT_MS);
        boolean busy = store.avchat.current(girl) != null || store.match.missions.values().stream().anyMatch(m -> m.girl == girl
                && m.state.equals("matched") && now - m.matchedAt < ANSWER_SECONDS * 1000L);
        return standing && !busy;
    }

    private static void matched(MatchState.Mission mission, Store.User girl) {
        mission.girl = girl.uid;
        mission.state = "matched";
        mission.matchedAt = System.currentTimeMillis();
    }

    /** The waiting men's matches she fits, oldest first, while she stands by. */
    private static void matchWaiting(Store store, Store.User girl) {
        for (MatchState.Mission m : new ArrayList<>(store.match.missions.values())) {
            if (m.state.equals("waiting") && fits(store, m, girl)) matched(m, girl);
        }
    }

    /** The match may go to her: she stands by, has not declined it, and each fits the other's filter. */
    private static boolean fits(Store store, MatchState.Mission mission, Store.User girl) {
        Store.User boy = store.users.get(mission.boy);
        return girl.sex == 2 && mission.state.equals("waiting") && !mission.denied.contains(girl.uid)
                && available(store, girl.uid) && fitsFilter(store, boy.uid, girl) && fitsFilter(store, girl.uid, boy);
    }

    /** The match is hers to take: matched with her, or waiting and fit for her. */
    private static boolean offered(Store store, MatchState.Mission mission, Store.User girl) {
        return mission.girl == girl.uid ? mission.state.equals("matched") : fits(store, mission, girl);
    }

    private static boolean fitsFilter(Store store, int uid, Store.User other) {
        String[] filter = store.match.filter(uid);
        int[] ages = ages(filter[1]);
        return (filter[0].equals("0") || filter[0].equals(store.home.profile(other.uid).country))
                && other.age >= ages[0] && other.age <= ages[1];
    }

    private static int[] ages(String sid) {
        for (String[] age : HomeApi.AGES) {
            if (age[0].equals(sid)) return new int[]{Integer.parseInt(age[2]), Integer.parseInt(age[3])};
        }
        return null;
    }

    private static Map<String, Object> filterCfg(MatchState match, Store.User user) {
        String[] filter = match.filter(user.uid);
        List<String[]> areas = new ArrayList<>();
        areas.add(new String[]{"0", "All"});
        HomeApi.COUNTRIES.entrySet().stream().sorted(Map.Entry.comparingByValue())
                .forEach(e -> areas.add(new String[]{e.getKey(), e.getValue()}));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("area", HomeApi.choice(areas, filter[0]));
        data.put("age", HomeApi.choice(Arrays.asList(HomeApi.AGES), filter[1]));
        return data;
    }
}
