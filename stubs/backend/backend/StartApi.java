// Stand-in for the app's own server: the endpoints of the app's start (device id, app config).
package backend;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

final class StartApi {
    private StartApi() {
    }

    static void register(Backend backend) {
        Store store = backend.store;
        // one buvid per device, kept across calls
        backend.route("/trace/getbuvid", request -> {
            store.calls.add(request.path);
            String device = request.get("device-id");
            String buvid = store.buvids.computeIfAbsent(device, d -> UUID.randomUUID().toString());
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("buvid", buvid);
            return Backend.ok(data);
        });
        // the app config for a signed-in account (PayProportionResponse.PayBean)
        backend.route("/cfg/initCfg", request -> {
            store.calls.add(request.path);
            Store.User user = store.auth(request);
            if (user == null) return Backend.fail("Please log in again");
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("rate", 10);
            data.put("lang", request.get("lang"));
            data.put("missionTickSecond", 1);
            data.put("videoSecond", 60);
            data.put("first_pay", user.coin > 0 ? 0 : 1);
            data.put("partyAuth", 1);
            data.put("partyAudioAuth", 1);
            data.put("partyVideoAuth", 1);
            // party and live rooms are open to everyone (RoomListFragment lists them)
            data.put("partyConf", Map.of("isOpen", 1, "msg", ""));
            // the rooms offer the game center's games (LiveRoomActivity's game button)
            data.put("isShowGame", 1);
            data.putAll(store.config);
            data.put("myicon", MeApi.myIcons());
            WebApi.config(backend, data);
            return Backend.ok(data);
        });
    }
}
