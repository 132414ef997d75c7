// Stand-in for the app's own server: a user's own account and profile as the Me page, a profile
// page and the chat screens read them (ToUserRoomInfoResponse.ToUserRoom), the Me page's task
// lights, a woman's income summary and the real-person verification state, all from Store.
package backend;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

final class MeApi {
    private MeApi() {
    }

    static void register(Backend backend) {
        Store store = backend.store;
        // the signed-in user's own account
        backend.route("/account/userinfo", request -> {
            Store.User user = HomeApi.viewer(store, request);
            if (user == null) return Backend.fail("Please log in again");
            return Backend.ok(userRoom(store, user, user));
        });
        // another user's profile page, as the viewer sees it
        backend.route("/v1-1/user/space", request -> {
            Store.User user = HomeApi.viewer(store, request);
            if (user == null) return Backend.fail("Please log in again");
            Store.User shown = store.users.get(request.getInt("touid", 0));
            if (shown == null) return Backend.fail("User not found");
            return Backend.ok(userRoom(store, user, shown));
        });
        // red points of the Me page: the grid positions with news (none kept yet) and the tasks left
        backend.route("/task/light_v2", request -> {
            Store.User user = HomeApi.viewer(store, request);
            if (user == null) return Backend.fail("Please log in again");
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("icon", new ArrayList<Integer>());
            boolean profileDone = !user.talnevia.isEmpty() && !user.intro.isEmpty() && !user.birthday.isEmpty();
            data.put("task", light(profileDone ? 0 : 1, profileDone ? "" : "Complete your profile"));
            return Backend.ok(data);
        });
        // a woman's income today, yesterday and this month (MyCashResponse.MyCash), from the ledger
        backend.route("/user/mycash", request -> {
            Store.User user = HomeApi.viewer(store, request);
            if (user == null) return Backend.fail("Please log in again");
            LocalDate today = LocalDate.now();
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("gold", user.gold);
            data.put("bean", user.bean);
            data.put("yuan", 0);
            for (String currency : new String[]{"gold", "bean"}) {
                data.put("today_" + currency, String.valueOf(earned(store, user, currency, today, today)));
                data.put("yesterday_" + currency, String.valueOf(earned(store, user, currency, today.minusDays(1), today.minusDays(1))));
                data.put("month_" + currency, String.valueOf(earned(store, user, currency, today.withDayOfMonth(1), today)));
            }
            return Backend.ok(data);
        });
        // the user's real-person verification state (VerifyResponse.VerifyData)
        backend.route("/v1-1/user/verify", request -> {
            Store.User user = HomeApi.viewer(store, request);
            if (user == null) return Backend.fail("Please log in again");
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("realpersonverify", verifyState(user));
            data.put("realpersoncomplete", user.talnevia.isEmpty() ? 0 : 1);
            return Backend.ok(data);
        });
    }

    /** 0 never checked, 1 passed, 2 waiting for the manual review, 3 failed. */
    static int verifyState(Store.User user) {
        if (user.realPerson == null) return 0;
        return user.realPerson.reason == 1 ? 1 : user.realPerson.reason == 2 ? 2 : 3;
    }

    /** ToUserRoomInfoResponse.ToUserRoom: the user as the viewer sees them. */
    static Map<String, Object> userRoom(Store store, Store.User viewer, Store.User user) {
        HomeState.Profile profile = store.home.profile(user.uid);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("uid", user.uid);
        data.put("numid", user.numid);
        data.put("nickname", user.nickname);
        data.put("sex", user.sex);
        data.put("age", user.age);
        data.put("birthday", user.birthday);
        data.put("talnevia", user.talnevia);
        data.put("intro", user.intro);
        data.put("location", HomeApi.COUNTRIES.getOrDefault(profile.country, ""));
        data.put("onlineflg", profile.online ? 1 : 0);
        data.put("vip_type", profile.vip ? "vip" : "");
        data.put("wealthLevel", user.level);
        data.put("charmLevel", user.level);
        data.put("followCount", user.following.size());
        data.put("fansCount", store.users.values().stream().filter(u -> u.following.contains(user.uid)).count());
        data.put("friendCount", store.users.values().stream()
                .filter(u -> u.following.contains(user.uid) && user.following.contains(u.uid)).count());
        data.put("isFollow", viewer.following.contains(user.uid) ? 1 : 0);
        data.put("realpersonverify", verifyState(user));
        data.put("realpersoncomplete", user.talnevia.isEmpty() ? 0 : 1);
        data.put("photo", new ArrayList<>());
        data.put("skills", new ArrayList<>());
        long moments = store.feed.moments.values().stream().filter(m -> m.uid == user.uid && FeedApi.visible(store, viewer, m)).count();
        data.put("feedNum", moments);
        data.put("isfeed", moments > 0 ? 1 : 0);
        if (viewer == user) {
            data.put("coin", user.coin);
            data.put("gold", user.gold);
            data.put("bean", user.bean);
            data.put("email", user.email);
            data.put("bindphone", user.phone.isEmpty() ? 0 : 1);
            data.put("isPhonePwd", user.phone.isEmpty() || user.password.isEmpty() ? "0" : "1");
            data.put("isHideSilver", "0");
        }
        return data;
    }

    private static Map<String, Object> light(int type, String msg) {
        Map<String, Object> light = new LinkedHashMap<>();
        light.put("type", type);
        light.put("msg", msg);
        return light;
    }

    /** What the user earned in the currency between the two days, both included. */
    private static int earned(Store store, Store.User user, String currency, LocalDate from, LocalDate to) {
        long start = from.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
        long end = to.plusDays(1).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
        int sum = 0;
        for (Store.Entry entry : store.ledger) {
            if (entry.uid == user.uid && entry.currency.equals(currency) && entry.amount > 0
                    && entry.time >= start && entry.time < end) sum += entry.amount;
        }
        return sum;
    }
}
