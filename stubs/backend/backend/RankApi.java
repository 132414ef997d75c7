// Stand-in for the app's own server: the rankings (RankV3Response) computed from the stored users,
// their follows and greetings, and the VIP setting that hides a user's identity on them.
package backend;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.ToIntFunction;
import java.util.stream.Collectors;

final class RankApi {
    static final int TOP = 50;

    private RankApi() {
    }

    static void register(Backend backend) {
        Store store = backend.store;
        // type 1: wealth (coins); type 2: popularity, subType 1 by fans, 2 by greetings received
        backend.route("/open/newRankV3", request -> {
            Store.User user = HomeApi.viewer(store, request);
            if (user == null) return Backend.fail("Please log in again");
            String type = request.get("type").isEmpty() ? "1" : request.get("type");
            ToIntFunction<Store.User> value;
            if (type.equals("1")) {
                value = u -> u.coin;
            } else if (type.equals("2") && request.get("subType").equals("2")) {
                value = u -> (int) store.home.greetings.stream().filter(g -> g.to == u.uid).count();
            } else if (type.equals("2")) {
                value = u -> (int) store.users.values().stream().filter(f -> f.following.contains(u.uid)).count();
            } else {
                return Backend.fail("No such ranking");
            }
            List<Store.User> ranked = store.users.values().stream().filter(u -> value.applyAsInt(u) > 0)
                    .sorted(Comparator.comparingInt((Store.User u) -> -value.applyAsInt(u)).thenComparingInt(u -> u.uid))
                    .limit(TOP).collect(Collectors.toList());
            List<Map<String, Object>> entries = new ArrayList<>();
            for (Store.User u : ranked) entries.add(entry(store, u, value.applyAsInt(u)));
            HomeState.Profile mine = store.home.profile(user.uid);
            int position = ranked.indexOf(user);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("tabs", tabs(backend));
            data.put("toprank", entries.subList(0, Math.min(3, entries.size())));
            data.put("rank", entries.size() > 3 ? entries.subList(3, entries.size()) : new ArrayList<>());
            data.put("my_rank", position < 0 ? "--" : String.valueOf(position + 1));
            data.put("my_value", String.valueOf(value.applyAsInt(user)));
            data.put("my_talnevia", user.talnevia);
            data.put("hideDesc", "Hide me on rankings");
            data.put("isHideRank", mine.hideRank ? 1 : 0);
            return Backend.ok(data);
        });
        // VIP members may hide their identity on the rankings
        backend.route("/user/hideRank", request -> {
            Store.User user = HomeApi.viewer(store, request);
            if (user == null) return Backend.fail("Please log in again");
            HomeState.Profile profile = store.home.profile(user.uid);
            if (!profile.vip) return HomeApi.reply(-6, "Only VIP members can hide on rankings");
            profile.hideRank = request.getInt("hideRank", 0) == 1;
            return Backend.ok(null);
        });
    }

    /** RankV3RankBean; a hidden user shows as a mystery person without a profile (uid "0"). */
    private static Map<String, Object> entry(Store store, Store.User user, int value) {
        boolean hidden = store.home.profile(user.uid).hideRank;
        Map<String, Object> entry = new LinkedHashMap<>();
        entry.put("uid", hidden ? "0" : String.valueOf(user.uid));
        entry.put("nickname", hidden ? "Mystery person" : user.nickname);
        entry.put("sex", String.valueOf(user.sex));
        entry.put("age", String.valueOf(user.age));
        entry.put("level", user.level);
        entry.put("value", String.valueOf(value));
        entry.put("talnevia", hidden ? "" : user.talnevia);
        return entry;
    }

    private static List<Map<String, Object>> tabs(Backend backend) {
        List<Map<String, Object>> tabs = new ArrayList<>();
        tabs.add(tab(backend, "1", "Wealth", null));
        tabs.add(tab(backend, "2", "Popularity", List.of(menu("1", "Fans"), menu("2", "Greetings"))));
        return tabs;
    }

    private static Map<String, Object> tab(Backend backend, String id, String text, List<Map<String, Object>> subMenu) {
        Map<String, Object> tab = new LinkedHashMap<>();
        tab.put("menu", menu(id, text));
        tab.put("subMenu", subMenu);
        tab.put("descUrl", backend.baseUrl() + "/h5/rank_rule");
        return tab;
    }

    private static Map<String, Object> menu(String id, String text) {
        Map<String, Object> menu = new LinkedHashMap<>();
        menu.put("id", id);
        menu.put("text", text);
        return menu;
    }
}
