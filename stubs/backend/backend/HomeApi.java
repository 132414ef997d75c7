// Stand-in for the app's own server: the main screens' endpoints (home buttons, banner, user lists
// and their filter, the boys' wait list, follow, greetings, search by ID), computed from the stored
// users (seeded below), their follows and greetings.
package backend;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Collectors;

final class HomeApi {
    static final int PAGE = 10;
    static final int WAIT_PAGE = 5;
    static final int DAILY_GREETINGS = 20;
    static final Map<String, String> COUNTRIES = Map.of("PH", "Philippines", "JP", "Japan", "BR", "Brazil",
            "ID", "Indonesia", "US", "United States", "EG", "Egypt", "MX", "Mexico", "IN", "India");
    static final Map<String, String> LANGS = Map.of("en", "English", "ja", "Japanese",
            "pt", "Portuguese", "id", "Indonesian", "ar", "Arabic", "es", "Spanish");
    static final String[][] AGES = {{"0", "All", "0", "200"}, {"1", "18-25", "18", "25"}, {"2", "26-35", "26", "35"},
            {"3", "36+", "36", "200"}};

    private HomeApi() {
    }

    static void register(Backend backend) {
        Store store = backend.store;
        seed(store);
        // the home page's action buttons: 1 live, 2 random match (boys), 3 party
        backend.route("/cfg/btnCfg", request -> {
            Store.User user = viewer(store, request);
            if (user == null) return Backend.fail("Please log in again");
            List<Map<String, Object>> buttons = new ArrayList<>();
            buttons.add(button(3, "Party"));
            if (user.sex == 1) buttons.add(button(2, "Random match"));
            buttons.add(button(1, "Go live"));
            return Backend.ok(buttons);
        });
        // the banner row of the user lists: offers that fit the user's account
        backend.route("/dialog/banner", request -> {
            Store.User user = viewer(store, request);
            if (user == null) return Backend.fail("Please log in again");
            List<Map<String, Object>> banners = new ArrayList<>();
            banners.add(banner(3, "Rankings rules", backend.baseUrl() + "/h5/rank_rule"));
            if (!store.home.profile(user.uid).vip) banners.add(banner(5, "Become VIP", ""));
            if (user.coin < 100) banners.add(banner(7, "Recharge", ""));
            return Backend.ok(banners);
        });
        backend.route("/v1-1/match/getCfg", request -> {
            Store.User user = viewer(store, request);
            if (user == null) return Backend.fail("Please log in again");
            return Backend.ok(filterCfg(store, user));
        });
        backend.route("/v1-1/match/setCfg", request -> {
            Store.User user = viewer(store, request);
            if (user == null) return Backend.fail("Please log in again");
            String sex = request.get("sex");
            String age = request.get("age");
            if (!Arrays.asList("0", "1", "2").contains(sex) || ageRange(age) == null) {
                return Backend.fail("Please choose the filter again");
            }
            HomeState.Profile profile = store.home.profile(user.uid);
            profile.filterSex = sex;
            profile.filterAge = age;
            return Backend.ok(filterCfg(store, user));
        });
        // one page of users for a home tab, by the user's filter
        backend.route("/v1-1/match/country", request -> {
            Store.User user = viewer(store, request);
            if (user == null) return Backend.fail("Please log in again");
            HomeState.Profile mine = store.home.profile(user.uid);
            Predicate<Store.User> shown = filter(store, user);
            Comparator<Store.User> order;
            switch (request.get("sid")) {
                case "discover":
                    // people the user has neither followed nor greeted yet
                    shown = shown.and(u -> !user.following.contains(u.uid) && !greeted(store, user, u));
                    order = Comparator.comparingInt((Store.User u) -> u.uid);
                    break;
                case "nearby":
                    shown = shown.and(u -> !mine.country.isEmpty() && mine.country.equals(store.home.profile(u.uid).country));
                    order = Comparator.comparingInt((Store.User u) -> -u.level);
                    break;
                case "newer":
                    order = Comparator.comparingInt((Store.User u) -> -u.uid);
                    break;
                default:
                    order = Comparator.comparing((Store.User u) -> !store.home.profile(u.uid).online)
                            .thenComparing(u -> -u.level);
                    break;
            }
            List<Map<String, Object>> page = page(store.users.values().stream().filter(shown).sorted(order)
                    .collect(Collectors.toList()), request.getInt("page", 1), PAGE).stream()
                    .map(u -> recommendUser(store, user, u)).collect(Collectors.toList());
            return Backend.ok(page);
        });
        // the boys' wait list: women standing by for calls, five cards a page
        backend.route("/live/videopa/getLiveV2", request -> {
            Store.User user = viewer(store, request);
            if (user == null) return Backend.fail("Please log in again");
            List<Store.User> waiting = store.users.values().stream()
                    .filter(u -> u != user && u.sex != user.sex && store.home.profile(u.uid).standby)
                    .sorted(Comparator.comparing((Store.User u) -> !store.home.profile(u.uid).online).thenComparing(u -> u.uid))
                    .collect(Collectors.toList());
            return Backend.ok(page(waiting, request.getInt("page", 1), WAIT_PAGE).stream()
                    .map(u -> waitData(store, user, u)).collect(Collectors.toList()));
        });
        backend.route("/live/fans/follow", request -> {
            Store.User user = viewer(store, request);
            if (user == null) return Backend.fail("Please log in again");
            Store.User other = store.users.get(request.getInt("follow_uid", 0));
            if (other == null) return Backend.fail("User not found");
            if (other == user) return Backend.fail("You can't follow yourself");
            if (!user.following.contains(other.uid)) user.following.add(other.uid);
            return reply(1, "Followed");
        });
        // a greeting from the user's approved template
        backend.route("/message/sendHiTmp", request -> {
            Store.User user = viewer(store, request);
            if (user == null) return Backend.fail("Please log in again");
            Store.User other = store.users.get(request.getInt("tuid", 0));
            if (other == null || other == user) return Backend.fail("User not found");
            long start = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
            long today = store.home.greetings.stream().filter(g -> g.from == user.uid && g.time >= start).count();
            if (today >= DAILY_GREETINGS) {
                return reply(-7, "You have sent " + DAILY_GREETINGS + " greetings today. Finish today's tasks to send more.");
            }
            String template = store.home.profile(user.uid).hiTemplate;
            if (template == null) return reply(-6, "Write your greeting first");
            store.home.greet(user.uid, other.uid, template);
            ChatApi.greet(store, user, other, template);
            Map<String, Object> sent = new LinkedHashMap<>();
            sent.put("uid", String.valueOf(user.uid));
            sent.put("tmp", template);
            sent.put("type", "1");
            sent.put("auditStatus", "1");
            return Backend.ok(List.of(sent));
        });
        // the greeting suggested in the say-hi dialog: the user's template, else one made from the nickname
        backend.route("/message/getSayHiTmp", request -> {
            Store.User user = viewer(store, request);
            if (user == null) return Backend.fail("Please log in again");
            String template = store.home.profile(user.uid).hiTemplate;
            return Backend.ok(template != null ? template : "Hi, I'm " + user.nickname + ". Nice to meet you!");
        });
        // a first message written in the say-hi dialog
        backend.route("/message/chat", request -> {
            Store.User user = viewer(store, request);
            if (user == null) return Backend.fail("Please log in again");
            Store.User other = store.users.get(request.getInt("tuid", 0));
            if (other == null || other == user) return Backend.fail("User not found");
            String text = request.get("msg").trim();
            if (text.isEmpty()) return Backend.fail("Please write a message");
            store.home.greet(user.uid, other.uid, text);
            ChatApi.greet(store, user, other, text);
            return Backend.ok(null);
        });
        // search by the user's ID: the user, or no data when no one has it
        backend.route("/user/search", request -> {
            Store.User user = viewer(store, request);
            if (user == null) return Backend.fail("Please log in again");
            String numid = request.get("numid").trim();
            Store.User found = store.users.values().stream().filter(u -> String.valueOf(u.numid).equals(numid))
                    .findFirst().orElse(null);
            if (found == null) return Backend.ok(null);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("uid", found.uid);
            data.put("nickname", found.nickname);
            data.put("sex", found.sex);
            data.put("level", found.level);
            data.put("talnevia", found.talnevia);
            data.put("isLive", 0);
            data.put("isStarHost", 0);
            data.put("isStartHost", 0);
            return Backend.ok(data);
        });
    }

    /** The signed-in user of the request, marked online; null when the uid and token don't match. */
    static Store.User viewer(Store store, Backend.Request request) {
        store.calls.add(request.path);
        Store.User user = store.auth(request);
        if (user == null) return null;
        store.home.profile(user.uid).online = true;
        return user;
    }

    static Map<String, Object> reply(int result, String msg) {
        Map<String, Object> reply = Backend.fail(msg);
        reply.put("result", result);
        return reply;
    }

    static <T> List<T> page(List<T> all, int page, int size) {
        int from = Math.max(0, (page - 1) * size);
        return from >= all.size() ? new ArrayList<>() : all.subList(from, Math.min(all.size(), from + size));
    }

    private static boolean greeted(Store store, Store.User from, Store.User to) {
        return store.home.greetings.stream().anyMatch(g -> g.from == from.uid && g.to == to.uid);
    }

    private static int[] ageRange(String sid) {
        for (String[] age : AGES) {
            if (age[0].equals(sid)) return new int[]{Integer.parseInt(age[2]), Integer.parseInt(age[3])};
        }
        return null;
    }

    private static String filterSex(Store.User user, HomeState.Profile profile) {
        if (profile.filterSex != null) return profile.filterSex;
        return user.sex == 1 ? "2" : user.sex == 2 ? "1" : "0";
    }

    /** Others who pass the user's filter (sex, age). */
    private static Predicate<Store.User> filter(Store store, Store.User user) {
        HomeState.Profile mine = store.home.profile(user.uid);
        String sex = filterSex(user, mine);
        int[] ages = ageRange(mine.filterAge);
        return u -> u != user && u.sex != 0 && (sex.equals("0") || sex.equals(String.valueOf(u.sex)))
                && (ages == null || (u.age >= ages[0] && u.age <= ages[1]));
    }

    /**
     * FilterResponse.FilterData: each choice's list and the user's selection. No language choice:
     * the app's client sends its own language under the same name ("lang") with every request.
     */
    private static Map<String, Object> filterCfg(Store store, Store.User user) {
        HomeState.Profile profile = store.home.profile(user.uid);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("sex", choice(List.of(new String[]{"0", "All"}, new String[]{"1", "Male"}, new String[]{"2", "Female"}),
                filterSex(user, profile)));
        data.put("age", choice(Arrays.asList(AGES), profile.filterAge));
        return data;
    }

    /** A filter choice (FilterResponse): its items (sid and title) and the selected sid. */
    static Map<String, Object> choice(List<String[]> items, String selected) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (String[] item : items) {
            Map<String, Object> entry = new LinkedHashMap<>();
            entry.put("sid", item[0]);
            entry.put("title", item[1]);
            list.add(entry);
        }
        Map<String, Object> choice = new LinkedHashMap<>();
        choice.put("list", list);
        choice.put("selected", selected);
        return choice;
    }

    private static List<Map<String, Object>> skills(Store.User user) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (String sid : user.skills.split(",")) {
            for (String[] skill : ProfileApi.SKILLS) {
                if (!skill[0].equals(sid.trim())) continue;
                Map<String, Object> entry = new LinkedHashMap<>();
                entry.put("sid", Integer.parseInt(skill[0]));
                entry.put("name", skill[1]);
                entry.put("girl_name", skill[2]);
                list.add(entry);
            }
        }
        return list;
    }

    /** RecommendUser as the viewer sees the other user. */
    private static Map<String, Object> recommendUser(Store store, Store.User viewer, Store.User user) {
        HomeState.Profile profile = store.home.profile(user.uid);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("uid", String.valueOf(user.uid));
        data.put("nickname", user.nickname);
        data.put("age", String.valueOf(user.age));
        data.put("sex", user.sex);
        data.put("level", user.level);
        data.put("talnevia", user.talnevia);
        data.put("talnevia_webp", user.talnevia);
        data.put("intro", user.intro);
        data.put("online", profile.online ? 1 : 0);
        data.put("location", COUNTRIES.getOrDefault(profile.country, ""));
        data.put("skill", skills(user));
        data.put("isTalked", greeted(store, viewer, user) ? "1" : "0");
        data.put("onlyVideo", store.avchat.voiceOnly.contains(user.uid) ? 1 : 0);
        return data;
    }

    /** WaitResponse.WaitData: a still card (type 3) of a user standing by. */
    private static Map<String, Object> waitData(Store store, Store.User viewer, Store.User user) {
        HomeState.Profile profile = store.home.profile(user.uid);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("uid", String.valueOf(user.uid));
        data.put("nickname", user.nickname);
        data.put("age", user.age);
        data.put("sex", user.sex);
        data.put("level", user.level);
        data.put("talnevia", user.talnevia);
        data.put("url", user.talnevia);
        data.put("type", 3);
        data.put("online", profile.online ? 1 : 0);
        data.put("location", COUNTRIES.getOrDefault(profile.country, ""));
        data.put("speak_lang", LANGS.getOrDefault(profile.lang, ""));
        data.put("skill", skills(user));
        data.put("isFollow", viewer.following.contains(user.uid) ? 1 : 0);
        data.put("videoprice", String.valueOf(CallApi.PRICE));
        data.put("videopricePopup", "A video call with " + user.nickname + " costs " + CallApi.PRICE + " coins a minute");
        return data;
    }

    private static Map<String, Object> button(int type, String text) {
        Map<String, Object> button = new LinkedHashMap<>();
        button.put("type", type);
        button.put("btn", text);
        return button;
    }

    private static Map<String, Object> banner(int type, String title, String value) {
        Map<String, Object> banner = new LinkedHashMap<>();
        banner.put("type", type);
        banner.put("title", title);
        banner.put("value", value);
        banner.put("imgUrl", "");
        return banner;
    }

    /** Users of both sexes, countries and skills; some stand by, follow each other or have a greeting. */
    private static void seed(Store store) {
        Object[][] users = {
                // nickname, sex, age, country, language, skills, online, standby, level, coins, intro, talnevia score
                {"Amara", 2, 23, "PH", "en", "1,2", true, true, 12, 300, "Love to chat", 92},
                {"Yuki", 2, 25, "JP", "ja", "3", true, true, 8, 0, "Dancer from Osaka", 88},
                {"Lucia", 2, 27, "BR", "pt", "2,5", false, false, 20, 1500, "", 95},
                {"Nadia", 2, 22, "ID", "id", "1,6", true, false, 5, 0, "Let's cook together", 81},
                {"Chloe", 2, 29, "US", "en", "4", false, true, 15, 800, "", 86},
                {"Omar", 1, 31, "EG", "ar", "4", true, false, 30, 52000, "", 74},
                {"Diego", 1, 26, "MX", "es", "5,6", false, false, 18, 9000, "Traveler", 79},
                {"Ken", 1, 28, "JP", "ja", "1", true, false, 10, 2500, "", 70},
                {"Ravi", 1, 33, "IN", "en", "3", false, false, 25, 31000, "", 77}};
        Map<String, Store.User> byName = new LinkedHashMap<>();
        for (Object[] row : users) {
            Store.User user = store.newUser();
            user.nickname = (String) row[0];
            user.sex = (Integer) row[1];
            user.age = (Integer) row[2];
            user.skills = (String) row[5];
            user.level = (Integer) row[8];
            user.coin = (Integer) row[9];
            user.intro = (String) row[10];
            user.headerScore = (Integer) row[11];
            HomeState.Profile profile = store.home.profile(user.uid);
            profile.country = (String) row[3];
            profile.lang = (String) row[4];
            profile.online = (Boolean) row[6];
            profile.standby = (Boolean) row[7];
            byName.put(user.nickname, user);
        }
        String[][] follows = {{"Omar", "Amara"}, {"Ken", "Amara"}, {"Ravi", "Amara"}, {"Diego", "Lucia"}, {"Omar", "Yuki"}};
        for (String[] follow : follows) byName.get(follow[0]).following.add(byName.get(follow[1]).uid);
        store.home.profile(byName.get("Amara").uid).hiTemplate = "Hi! I'm Amara, want to chat?";
        store.home.profile(byName.get("Lucia").uid).hiTemplate = "Hello from Brazil!";
        store.home.profile(byName.get("Omar").uid).vip = true;
        store.home.profile(byName.get("Lucia").uid).vip = true;
        store.home.greet(byName.get("Lucia").uid, byName.get("Ken").uid, "Hello from Brazil!");
    }
}
