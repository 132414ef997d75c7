// Stand-in for the app's own server: the random match's endpoints, from the stored users.
package backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class MatchApi {
    private MatchApi() {
    }

    static void register(Backend backend) {
        Store store = backend.store;
        // the match page's set-up (MissionResponse.MissionData): the user's avatar, the faces of the
        // women online, how many are online and the match kinds (1 video, 3 audio)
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
            data.put("type", new int[]{1, 3});
            data.put("novideo", 0);
            data.put("novoice", 0);
            return Backend.ok(data);
        });
    }
}
