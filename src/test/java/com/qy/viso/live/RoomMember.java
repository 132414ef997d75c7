package com.qy.viso.live;

import android.os.Handler;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.HttpsURLConnection;

import backend.Backend;
import backend.Store;
import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtm.RtmClient;
import io.agora.vlive.agora.rtm.RtmMessageListener;
import io.agora.vlive.agora.rtm.RtmMessageManager;

/**
 * Another member of a room, as a test acts it: a stand-in account that calls the server's
 * endpoints over HTTPS and has its own RTC engine and RTM client, as a second phone would. What
 * its clients receive is recorded (RTM listener calls by method name, RTC users that appear).
 */
public final class RoomMember {
    public final Store.User user;
    /** RTC uids that appeared in this member's channel. */
    public final List<Integer> remoteUsers = new CopyOnWriteArrayList<>();
    private final List<Object[]> received = new CopyOnWriteArrayList<>();
    private final RtmMessageManager rtm = new RtmMessageManager();
    private final RtcEngine rtc;
    public String roomId;

    public RoomMember(int sex, String nickname) {
        Store store = Backend.get().store;
        synchronized (store) {
            user = store.newUser();
            user.sex = sex;
            user.nickname = nickname;
            user.age = 25;
            // hosts need a passed real-person check
            user.realPerson = new Store.RealPerson();
            user.realPerson.reason = 1;
        }
        rtm.init(new RtmClient(String.valueOf(user.uid)));
        rtm.setCallbackThread(new Handler(Looper.getMainLooper()));
        rtm.registerMessageHandler((RtmMessageListener) java.lang.reflect.Proxy.newProxyInstance(
                RtmMessageListener.class.getClassLoader(), new Class<?>[]{RtmMessageListener.class}, (proxy, method, args) -> {
                    Object[] call = new Object[1 + (args == null ? 0 : args.length)];
                    call[0] = method.getName();
                    if (args != null) System.arraycopy(args, 0, call, 1, args.length);
                    received.add(call);
                    return null;
                }));
        rtc = RtcEngine.create(RuntimeEnvironment.getApplication(), "", new IRtcEngineEventHandler() {
            @Override
            public void onUserJoined(int uid, int elapsed) {
                remoteUsers.add(uid);
            }

            @Override
            public void onUserOffline(int uid, int reason) {
                remoteUsers.remove((Integer) uid);
            }
        });
    }

    /** The arguments of each call of the RTM listener method, in order. */
    public List<Object[]> received(String method) {
        List<Object[]> calls = new ArrayList<>();
        for (Object[] call : received) {
            if (call[0].equals(method)) calls.add(java.util.Arrays.copyOfRange(call, 1, call.length));
        }
        return calls;
    }

    /** Posts to the stand-in as this member (uid and token added); the reply as JSON. */
    public JsonObject post(String path, String... keyValues) {
        StringBuilder body = new StringBuilder("uid=" + user.uid + "&token=" + user.token);
        for (int i = 0; i < keyValues.length; i += 2) {
            body.append('&').append(keyValues[i]).append('=').append(URLEncoder.encode(keyValues[i + 1], StandardCharsets.UTF_8));
        }
        try {
            HttpsURLConnection connection = (HttpsURLConnection) new URL(Backend.get().baseUrl() + path).openConnection();
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = connection.getInputStream()) {
                return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            }
        } catch (java.io.IOException e) {
            throw new IllegalStateException(path, e);
        }
    }

    /** Opens a room of the type (1 party, 2 live) and goes live in it; returns its id. */
    public String openRoom(int type, String name) {
        enter(post("/live/party/create_room", "type", String.valueOf(type), "roomName", name).get("data").getAsString());
        return roomId;
    }

    /** Enters the room and joins its RTC channel (as a broadcaster) and RTM channel. */
    public void enter(String id) {
        roomId = id;
        String channel = post("/live/party/enter_room", "roomId", id).getAsJsonObject("data")
                .getAsJsonObject("room").get("channelName").getAsString();
        rtm.joinChannel(channel, null);
        rtc.joinChannel(null, channel, null, user.uid);
    }

    public void say(String text) {
        rtm.sendChatMessage(String.valueOf(user.uid), user.nickname, user.sex, false, text, String.valueOf(user.level), null, null);
    }

    public void leave() {
        post("/live/party/leave_room", "roomId", roomId);
        rtm.leaveChannel(null);
        rtc.leaveChannel();
    }
}
