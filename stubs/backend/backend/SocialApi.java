// Stand-in for the app's own server: the social screens' endpoints (a chat's settings: remark,
// pin, mute, translation, block, hiding moments; follows and fans; close friends and their secret
// space; official messages), from the stored users and ChatState. Registered by ChatApi.
package backend;

import com.netease.nimlib.NimServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

final class SocialApi {
    static final int PAGE = 20;
    /** What each closeness level opens (SweetImgBean), in level order. */
    static final String[][] REWARDS = {{"Secret space", "Your own space with each other"},
            {"Close friend gifts", "Gifts only close friends can send"}, {"Games", "Play truth or dare"},
            {"Free chat", "Chat without coins"}};

    private SocialApi() {
    }

    static void register(Backend backend) {
        Store store = backend.store;
        ChatState chat = store.chat;
        // the IM server refuses messages from users the recipient blocked
        NimServer.setBlocked((from, to) -> {
            synchronized (store) {
                return store.settings.blacklist(ChatApi.parse(to)).contains(ChatApi.parse(from));
            }
        });
        // a chat's settings (ImSettingsResponse.ImSettings), as the user set them for the other
        backend.route("/social/im/setting", request -> {
            Store.User user = HomeApi.viewer(store, request);
            Store.User other = other(store, request, "tuid");
            if (user == null) return Backend.fail("Please log in again");
            if (other == null || other == user) return Backend.fail("User not found");
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("isblack", flag(store.settings.blacklist(user.uid).contains(other.uid)));
            data.put("isfeed", flag(store.feed.hidden(user.uid).contains(other.uid)));
            data.put("isfollow", flag(user.following.contains(other.uid)));
            data.put("isnopush", flag(ChatState.of(chat.muted, user.uid).contains(other.uid)));
            data.put("istranslate", flag(ChatState.of(chat.translated, user.uid).contains(other.uid)));
            data.put("isup", flag(ChatState.of(chat.pinned, user.uid).contains(other.uid)));
            data.put("isVideoTranslate", flag(ChatState.of(store.avchat.videoTranslated, user.uid).contains(other.uid)));
            return Backend.ok(data);
        });
        switchRoute(backend, "/social/friend/up", chat.pinned);
        switchRoute(backend, "/social/friend/translate", chat.translated);
        switchRoute(backend, "/social/friend/videoTranslate", store.avchat.videoTranslated);
        backend.route("/social/friend/remark", request -> {
            Store.User user = HomeApi.viewer(store, request);
            Store.User other = other(store, request, "tuid");
            if (user == null) return Backend.fail("Please log in again");
            if (other == null || other == user) return Backend.fail("User not found");
            String remark = request.get("remarkname").trim();
            if (remark.length() > 8) return Backend.fail("A remark has at most 8 characters");
            Map<Integer, String> remarks = chat.remarks.computeIfAbsent(user.uid, u -> new LinkedHashMap<>());
            if (remark.isEmpty()) remarks.remove(other.uid);
            else remarks.put(other.uid, remark);
            return Backend.ok(null);
        });
        backend.route("/user/add_black", request -> {
            Store.User user = HomeApi.viewer(store, request);
            Store.User other = other(store, request, "touid");
            if (user == null) return Backend.fail("Please log in again");
            if (other == null || other == user) return Backend.fail("User not found");
            store.settings.block(user.uid, other.uid);
            return Backend.ok(null);
        });
        // no push from the other; the reply carries the user's pinned chats (the app reads them so)
        for (String path : new String[]{"/user/add_nopush", "/user/remove_nopush"}) {
            backend.route(path, request -> {
                Store.User user = HomeApi.viewer(store, request);
                Store.User other = other(store, request, "touid");
                if (user == null) return Backend.fail("Please log in again");
                if (other == null || other == user) return Backend.fail("User not found");
                if (path.endsWith("add_nopush")) ChatState.of(chat.muted, user.uid).add(other.uid);
                else ChatState.of(chat.muted, user.uid).remove(other.uid);
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("list", ChatState.of(chat.pinned, user.uid).stream().map(String::valueOf).collect(Collectors.toList()));
                return Backend.ok(data);
            });
        }
        backend.route("/feed/users/blackrm", request -> {
            Store.User user = HomeApi.viewer(store, request);
            Store.User other = other(store, request, "tuid");
            if (user == null) return Backend.fail("Please log in again");
            if (other == null || !store.feed.hidden(user.uid).remove(other.uid)) return Backend.fail("You see this user's moments already");
            return Backend.ok(null);
        });

        backend.route("/live/fans/cancel_follow", request -> {
            Store.User user = HomeApi.viewer(store, request);
            Store.User other = other(store, request, "follow_uid");
            if (user == null) return Backend.fail("Please log in again");
            if (other == null || !user.following.remove(Integer.valueOf(other.uid))) return Backend.fail("You don't follow this user");
            return Backend.ok(null);
        });
        // FollowFriends / FansFriends: the users the user follows, the users who follow the user
        backend.route("/live/fans/follow_list", request -> {
            Store.User user = HomeApi.viewer(store, request);
            if (user == null) return Backend.fail("Please log in again");
            List<Store.User> follows = new ArrayList<>();
            for (int i = user.following.size() - 1; i >= 0; i--) follows.add(store.users.get(user.following.get(i)));
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("follow_list", HomeApi.page(follows, request.getInt("page", 1), PAGE).stream()
                    .map(u -> contact(store, user, u)).collect(Collectors.toList()));
            return Backend.ok(data);
        });
        backend.route("/live/fans/fans_list", request -> {
            Store.User user = HomeApi.viewer(store, request);
            if (user == null) return Backend.fail("Please log in again");
            List<Store.User> fans = store.users.values().stream().filter(u -> u.following.contains(user.uid))
                    .collect(Collectors.toList());
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("fans_list", HomeApi.page(fans, request.getInt("page", 1), PAGE).stream()
                    .map(u -> contact(store, user, u)).collect(Collectors.toList()));
            return Backend.ok(data);
        });

        // close friends (CloseFriends), closest first, or by last activity
        backend.route("/v1-1/match/sweet_friend", request -> {
            Store.User user = HomeApi.viewer(store, request);
            if (user == null) return Backend.fail("Please log in again");
            List<Map<String, Object>> list = HomeApi.page(closeFriends(store, user, request, false), request.getInt("page", 1), PAGE)
                    .stream().map(u -> closeFriend(store, user, u)).collect(Collectors.toList());
            return Backend.ok(Map.of("list", list));
        });
        // the secret spaces (SecretFriendBean): pinned ones first
        backend.route("/social/sweet/lists", request -> {
            Store.User user = HomeApi.viewer(store, request);
            if (user == null) return Backend.fail("Please log in again");
            List<Map<String, Object>> list = new ArrayList<>();
            for (Store.User friend : HomeApi.page(closeFriends(store, user, request, true), request.getInt("page", 1), PAGE)) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("uid", String.valueOf(friend.uid));
                item.put("title", friend.nickname);
                item.put("subcontent", "Together for " + days(chat, user, friend) + " days");
                item.put("talnevia", friend.talnevia);
                item.put("level", chat.level(user.uid, friend.uid));
                item.put("is_top", flag(ChatState.of(chat.spaceTop, user.uid).contains(friend.uid)));
                list.add(item);
            }
            return Backend.ok(Map.of("list", list));
        });
        for (String path : new String[]{"/social/sweet/top", "/social/sweet/untop"}) {
            backend.route(path, request -> {
                Store.User user = HomeApi.viewer(store, request);
                Store.User other = other(store, request, "tuid");
                if (user == null) return Backend.fail("Please log in again");
                if (other == null || chat.level(user.uid, other.uid) == 0) return Backend.fail("Not a close friend");
                if (path.endsWith("/top")) ChatState.of(chat.spaceTop, user.uid).add(other.uid);
                else ChatState.of(chat.spaceTop, user.uid).remove(other.uid);
                return Backend.ok(null);
            });
        }
        // the secret space of the user and a close friend (SweetDataResponse.SweetResData)
        backend.route("/social/sweet/getdatas", request -> {
            Store.User user = HomeApi.viewer(store, request);
            Store.User other = other(store, request, "tuid");
            if (user == null) return Backend.fail("Please log in again");
            if (other == null || other == user) return Backend.fail("User not found");
            int level = chat.level(user.uid, other.uid);
            int points = chat.closeness(user.uid, other.uid);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("tuid", String.valueOf(other.uid));
            data.put("tnick", other.nickname);
            data.put("tappface", other.talnevia);
            data.put("fnick", user.nickname);
            data.put("fappface", user.talnevia);
            data.put("currentlevel", level);
            data.put("leveltitle", "Lv." + level);
            data.put("levelsubtitle", level + 1 < ChatState.LEVELS.length
                    ? (ChatState.LEVELS[level + 1] - points) + " points to Lv." + (level + 1) : "Highest level");
            data.put("befriend", level > 0 ? "1" : "0");
            data.put("frienddays", days(chat, user, other) + " days");
            data.put("imcontent", "Messages: " + ledger(store, user, other, "Message to "));
            data.put("giftcontent", "Gifts: " + ledger(store, user, other, "Gift to "));
            data.put("videocontent", "Calls: " + ledger(store, user, other, "Call with "));
            data.put("detaillist", List.of(Map.of("title", "Closeness", "content", points + " points")));
            List<Map<String, Object>> powers = new ArrayList<>();
            List<Map<String, Object>> rewards = new ArrayList<>();
            for (int i = 1; i < ChatState.LEVELS.length; i++) {
                List<Integer> opened = new ArrayList<>();
                for (int r = 1; r <= Math.min(i, REWARDS.length); r++) opened.add(r);
                powers.add(Map.of("min", i, "max", i, "index", opened));
            }
            for (String[] reward : REWARDS) rewards.add(Map.of("title", reward[0], "content", reward[1], "img", "", "img_selected", ""));
            data.put("sweetpower", powers);
            data.put("describe", rewards);
            return Backend.ok(data);
        });

        // the official messages, newest first (OfficialMsgActivity shows each page above the last)
        backend.route("/message/sys", request -> {
            Store.User user = HomeApi.viewer(store, request);
            if (user == null) return Backend.fail("Please log in again");
            List<ChatState.Official> all = new ArrayList<>(chat.officials.getOrDefault(user.uid, List.of()));
            all.sort(Comparator.comparingLong((ChatState.Official o) -> o.timeline).reversed());
            List<Map<String, Object>> list = new ArrayList<>();
            for (ChatState.Official official : HomeApi.page(all, request.getInt("page", 1), PAGE)) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("cat", official.cat);
                item.put("title", official.title);
                item.put("content", official.content);
                item.put("url", official.url);
                item.put("value", official.value);
                item.put("timeline", official.timeline);
                list.add(item);
            }
            return Backend.ok(Map.of("list", list));
        });
    }

    /** type 1 puts the other user in the user's set, 0 takes them out. */
    private static void switchRoute(Backend backend, String path, Map<Integer, Set<Integer>> sets) {
        Store store = backend.store;
        backend.route(path, request -> {
            Store.User user = HomeApi.viewer(store, request);
            Store.User other = other(store, request, "tuid");
            if (user == null) return Backend.fail("Please log in again");
            if (other == null || other == user) return Backend.fail("User not found");
            if ("1".equals(request.get("type"))) ChatState.of(sets, user.uid).add(other.uid);
            else ChatState.of(sets, user.uid).remove(other.uid);
            return Backend.ok(null);
        });
    }

    private static Store.User other(Store store, Backend.Request request, String name) {
        return store.users.get(request.getInt(name, 0));
    }

    private static int flag(boolean on) {
        return on ? 1 : 0;
    }

    /** The user's close friends: pinned first for the secret spaces; closest, or latest active. */
    private static List<Store.User> closeFriends(Store store, Store.User user, Backend.Request request, boolean pinnedFirst) {
        ChatState chat = store.chat;
        Comparator<Store.User> order = "activetime".equals(request.get("sort"))
                ? Comparator.comparing((Store.User u) -> !store.home.profile(u.uid).online)
                : Comparator.comparingInt((Store.User u) -> -chat.closeness(user.uid, u.uid));
        if (pinnedFirst) order = Comparator.comparing((Store.User u) -> !ChatState.of(chat.spaceTop, user.uid).contains(u.uid)).thenComparing(order);
        return closeFriendsOf(store, user).sorted(order).collect(Collectors.toList());
    }

    /** A user's close friends: those of closeness level 1 or more (the list and the Me page's count). */
    static Stream<Store.User> closeFriendsOf(Store store, Store.User user) {
        return store.users.values().stream().filter(u -> u != user && store.chat.level(user.uid, u.uid) > 0);
    }

    private static Map<String, Object> contact(Store store, Store.User viewer, Store.User user) {
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("uid", String.valueOf(user.uid));
        item.put("numid", String.valueOf(user.numid));
        item.put("nickname", user.nickname);
        item.put("talnevia", user.talnevia);
        item.put("intro", user.intro);
        item.put("sex", user.sex);
        item.put("age", user.age);
        item.put("wealthLevel", user.level);
        item.put("charmLevel", user.level);
        item.put("follow", flag(viewer.following.contains(user.uid)));
        item.put("isfans", String.valueOf(flag(user.following.contains(viewer.uid))));
        item.put("vip_type", store.home.profile(user.uid).vip ? "vip" : "");
        return item;
    }

    private static Map<String, Object> closeFriend(Store store, Store.User viewer, Store.User user) {
        ChatState chat = store.chat;
        int level = chat.level(viewer.uid, user.uid);
        HomeState.Profile profile = store.home.profile(user.uid);
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("uid", user.uid);
        item.put("nickname", user.nickname);
        item.put("talnevia", user.talnevia);
        item.put("intro", user.intro);
        item.put("sex", user.sex);
        item.put("age", user.age);
        item.put("wealthLevel", user.level);
        item.put("charmLevel", user.level);
        item.put("sweetLevel", level);
        item.put("nextSweetLevel", Math.min(level + 1, ChatState.LEVELS.length - 1));
        item.put("differ", level + 1 < ChatState.LEVELS.length ? ChatState.LEVELS[level + 1] - chat.closeness(viewer.uid, user.uid) : 0);
        item.put("online", flag(profile.online));
        item.put("beforeSecond", "");
        item.put("vip_type", profile.vip ? "vip" : "");
        return item;
    }

    private static long days(ChatState chat, Store.User a, Store.User b) {
        Long since = chat.friendsSince.get(ChatState.pair(a.uid, b.uid));
        return since == null ? 0 : Duration.ofMillis(System.currentTimeMillis() - since).toDays() + 1;
    }

    /** Coins the two spent on each other for what the ledger reason starts with. */
    private static int ledger(Store store, Store.User a, Store.User b, String reason) {
        int sum = 0;
        for (Store.Entry entry : store.ledger) {
            if (entry.amount < 0 && ((entry.uid == a.uid && entry.reason.equals(reason + b.nickname))
                    || (entry.uid == b.uid && entry.reason.equals(reason + a.nickname)))) sum -= entry.amount;
        }
        return sum;
    }
}
