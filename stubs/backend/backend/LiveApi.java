// Stand-in for the app's own server: live and party rooms (/live/party/*): the room list, password
// rooms, entering and leaving, members, seats and the room summary, kept in LiveState. What the
// members' apps must learn at once (someone entered, the seats changed, the room closed) goes out
// as RTM messages through the in-process RTM service, as the server's messaging API would send
// them. Also message translation.
package backend;

import com.google.gson.Gson;

import io.agora.vlive.agora.rtm.RtmMessageManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

final class LiveApi {
    private static final Gson GSON = new Gson();
    /** Words the translation stand-in knows, by language: word, English word. */
    private static final String[][] WORDS = {
            {"es", "hola", "hello"}, {"es", "amigo", "friend"}, {"es", "amigos", "friends"}, {"es", "gracias", "thanks"},
            {"es", "buenas", "good"}, {"es", "noches", "evening"}, {"es", "bienvenido", "welcome"}, {"es", "canta", "sing"},
            {"pt", "olá", "hello"}, {"pt", "obrigado", "thanks"}, {"pt", "obrigada", "thanks"}, {"pt", "boa", "good"},
            {"pt", "noite", "evening"}, {"id", "halo", "hello"}, {"id", "teman", "friend"}, {"id", "selamat", "good"},
            {"id", "malam", "evening"}, {"ja", "こんにちは", "hello"}, {"ja", "ありがとう", "thanks"}, {"ja", "友達", "friend"}};

    private LiveApi() {
    }

    static void register(Backend backend) {
        Store store = backend.store;
        LiveState live = store.live;
        // whether the user may open rooms (RoomListFragment.checkAccess: above 0 means yes)
        backend.route("/live/party/check_access", request -> {
            Store.User user = HomeApi.viewer(store, request);
            if (user == null) return Backend.fail("Please log in again");
            return reply(mayHost(user) ? 1 : 0);
        });
        // open rooms of a type (1 party, 2 live), the newest first; page counts from 0
        backend.route("/live/party/room_list", request -> {
            Store.User user = HomeApi.viewer(store, request);
            if (user == null) return Backend.fail("Please log in again");
            int type = request.getInt("type", 0);
            List<LiveState.Room> open = live.rooms.values().stream()
                    .filter(r -> r.state == 1 && (type == 0 || r.type == type))
                    .sorted(Comparator.comparingInt((LiveState.Room r) -> -r.id))
                    .collect(Collectors.toList());
            int size = Math.max(1, request.getInt("pageSize", 20));
            Map<String, Object> data = new LinkedHashMap<>();
            List<Map<String, Object>> list = HomeApi.page(open, request.getInt("page", 0) + 1, size).stream()
                    .map(r -> roomInfo(store, r)).collect(Collectors.toList());
            data.put("list", list);
            data.put("count", list.size());
            data.put("total", open.size());
            return reply(data);
        });
        // a new room of the user's (1 party, 2 live); a room the user still had open closes first
        backend.route("/live/party/create_room", request -> {
            Store.User user = HomeApi.viewer(store, request);
            if (user == null) return Backend.fail("Please log in again");
            if (!mayHost(user)) return refuse("Verify yourself to go live");
            int type = request.getInt("type", 0);
            if (type != 1 && type != 2) return refuse("Unknown room type");
            String name = request.get("roomName").trim();
            LiveState.Room old = live.ownedBy(user.uid);
            if (old != null) leave(store, old, user);
            LiveState.Room room = live.open(type, user, name.isEmpty() ? user.nickname : name);
            room.gameId = request.getInt("gameId", 0);
            return reply(String.valueOf(room.id));
        });
        backend.route("/live/party/isPwdRoom", request -> {
            Store.User user = HomeApi.viewer(store, request);
            if (user == null) return Backend.fail("Please log in again");
            LiveState.Room room = live.rooms.get(request.getInt("roomId", 0));
            if (room == null) return refuse("This room is closed");
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("isPwd", room.password.isEmpty() || room.ownerId == user.uid ? 0 : 1);
            return reply(data);
        });
        backend.route("/live/party/checkPwd", request -> {
            Store.User user = HomeApi.viewer(store, request);
            if (user == null) return Backend.fail("Please log in again");
            LiveState.Room room = live.rooms.get(request.getInt("roomId", 0));
            if (room == null) return refuse("This room is closed");
            if (!room.password.equals(request.get("pwd"))) return refuse("Wrong password");
            room.passed.add(user.uid);
            return reply(null);
        });
        backend.route("/live/party/enter_room", request -> {
            Store.User user = HomeApi.viewer(store, request);
            if (user == null) return Backend.fail("Please log in again");
            LiveState.Room room = live.rooms.get(request.getInt("roomId", 0));
            if (room == null) return refuse("This room is closed");
            if (room.state == 1 && !room.password.isEmpty() && room.ownerId != user.uid && !room.passed.contains(user.uid)) {
                return refuse("Please enter the room password");
            }
            if (room.state == 1 && !room.members.containsKey(user.uid)) {
                room.members.put(user.uid, new LiveState.Member());
                room.visitors.add(user.uid);
                notifyMembers(room, user, 1);
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("room", enterRoomInfo(store, room));
            data.put("user", enterUser(room, user));
            return reply(data);
        });
        // a member leaves; the owner leaving closes the room and its members leave too
        backend.route("/live/party/leave_room", request -> {
            Store.User user = HomeApi.viewer(store, request);
            if (user == null) return Backend.fail("Please log in again");
            LiveState.Room room = live.rooms.get(request.getInt("roomId", 0));
            if (room == null) return refuse("This room is closed");
            leave(store, room, user);
            return reply(null);
        });
        backend.route("/live/party/user_list", request -> {
            Store.User user = HomeApi.viewer(store, request);
            if (user == null) return Backend.fail("Please log in again");
            LiveState.Room room = live.rooms.get(request.getInt("roomId", 0));
            if (room == null) return refuse("This room is closed");
            List<Map<String, Object>> list = new ArrayList<>();
            for (int uid : room.members.keySet()) list.add(audience(store, room, store.users.get(uid)));
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("list", HomeApi.page(list, 1, Math.max(1, request.getInt("pageSize", 20))));
            data.put("count", list.size());
            data.put("total", list.size());
            return reply(data);
        });
        backend.route("/live/party/seat_event", request -> {
            Store.User user = HomeApi.viewer(store, request);
            if (user == null) return Backend.fail("Please log in again");
            LiveState.Room room = live.rooms.get(request.getInt("roomId", 0));
            if (room == null || room.state == 0) return refuse("This room is closed");
            String refused = seatEvent(store, room, user, store.users.get(request.getInt("seatUid", 0)),
                    request.getInt("no", -1), request.getInt("type", 0));
            return refused == null ? reply(true) : refuse(refused);
        });
        // the owner's password for the room; members who entered stay
        backend.route("/live/party/setPwd", request -> {
            Store.User user = HomeApi.viewer(store, request);
            if (user == null) return Backend.fail("Please log in again");
            LiveState.Room room = live.rooms.get(request.getInt("roomId", 0));
            if (room == null || room.ownerId != user.uid) return refuse("Only the owner can set the password");
            if (!store.home.profile(user.uid).vip) return refuse("Only VIP members can lock their room with a password");
            String pwd = request.get("pwd").trim();
            if (pwd.length() < 4) return refuse("The password needs at least 4 characters");
            room.password = pwd;
            room.passed.clear();
            room.passed.addAll(room.members.keySet());
            return reply(null, "Password set");
        });
        backend.route("/live/party/deletePwd", request -> {
            Store.User user = HomeApi.viewer(store, request);
            if (user == null) return Backend.fail("Please log in again");
            LiveState.Room room = live.rooms.get(request.getInt("roomId", 0));
            if (room == null || room.ownerId != user.uid) return refuse("Only the owner can remove the password");
            room.password = "";
            return reply(null, "Password removed");
        });
        // the owner's heartbeat while live
        backend.route("/live/party/tick", request -> {
            Store.User user = HomeApi.viewer(store, request);
            if (user == null) return Backend.fail("Please log in again");
            LiveState.Room room = live.rooms.get(request.getInt("roomId", 0));
            return reply(room != null && room.state == 1 && room.ownerId == user.uid);
        });
        // a room and what it earned its owner, for the summary after it ends
        backend.route("/live/party/get_room", request -> {
            Store.User user = HomeApi.viewer(store, request);
            if (user == null) return Backend.fail("Please log in again");
            LiveState.Room room = live.rooms.get(request.getInt("roomId", 0));
            if (room == null) return refuse("This room is closed");
            Map<String, Object> data = roomInfo(store, room);
            long end = room.state == 1 ? System.currentTimeMillis() : room.endTime;
            data.put("endTime", time(end));
            data.put("point", store.ledger.stream().filter(e -> e.uid == room.ownerId && e.currency.equals("bean")
                    && e.amount > 0 && e.time >= room.createTime && e.time <= end).mapToInt(e -> e.amount).sum());
            return reply(data);
        });
        // a message in the viewer's language, word by word from a small word list
        backend.route("/v1-1/im/msg_trans", request -> {
            Store.User user = HomeApi.viewer(store, request);
            if (user == null) return Backend.fail("Please log in again");
            String input = request.get("input").trim();
            if (input.isEmpty()) return Backend.fail("Nothing to translate");
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("output", translate(input, request.get("lang").isEmpty() ? "en" : request.get("lang")));
            return Backend.ok(data);
        });
        LiveHostApi.register(backend);
    }

    /** The server's replies here carry the outcome as code (the room beans) and result. */
    static Map<String, Object> reply(Object data) {
        Map<String, Object> reply = Backend.ok(data);
        reply.put("code", 1);
        return reply;
    }

    static Map<String, Object> reply(Object data, String msg) {
        Map<String, Object> reply = reply(data);
        reply.put("msg", msg);
        return reply;
    }

    static Map<String, Object> refuse(String msg) {
        Map<String, Object> reply = Backend.fail(msg);
        reply.put("code", 0);
        return reply;
    }

    /** Hosting needs a passed real-person check. */
    static boolean mayHost(Store.User user) {
        return MeApi.verifyState(user) == 1;
    }

    /** Takes the user out of the room; the owner leaving closes it. */
    static void leave(Store store, LiveState.Room room, Store.User user) {
        if (room.members.remove(user.uid) == null && room.ownerId != user.uid) return;
        room.applications.remove(user.uid);
        room.invitations.remove(user.uid);
        if (room.ownerId == user.uid && room.state == 1) {
            if (LiveHostApi.running(store.live, room)) LiveHostApi.end(store, store.live.pkOf(room));
            room.state = 0;
            room.endTime = System.currentTimeMillis();
            send(room, null, RtmMessageManager.CMD_LEAVE, null);
            return;
        }
        notifyMembers(room, user, 0);
        int seat = room.seatOf(user.uid);
        if (seat > 1) {
            room.seats.remove(seat);
            sendSeats(store, room);
        }
    }

    /**
     * Seat events (LiveRoomActivity.sendSeatEvent): 1 invite, 2 apply, 4 refuse an invitation, 5
     * accept an application, 6 accept an invitation, 7 the owner takes a user off a seat, 8 leave
     * one's seat. Returns why it is refused, or null.
     */
    private static String seatEvent(Store store, LiveState.Room room, Store.User user, Store.User target, int no, int type) {
        boolean runs = room.ownerId == user.uid || room.managers.contains(user.uid);
        if (target == null) return "User not found";
        if (type != 8 && room.type != 1) return "This room has no seats to share";
        switch (type) {
            case 1: {
                if (!runs) return "Only the owner and managers can invite";
                if (!room.members.containsKey(target.uid)) return "The user has left the room";
                if (room.seatOf(target.uid) > 0) return "The user is already on a seat";
                int seat = room.seats.containsKey(no) || no < 2 || no > room.seatCount() ? room.freeSeat() : no;
                if (seat == 0) return "All seats are taken";
                room.invitations.put(target.uid, seat);
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("userId", String.valueOf(target.uid));
                data.put("userName", user.nickname);
                data.put("no", seat);
                send(room, target, RtmMessageManager.CMD_SEAT_INVITED, data);
                return null;
            }
            case 2: {
                if (target != user || !room.members.containsKey(user.uid)) return "Please enter the room first";
                if (room.seatOf(user.uid) > 0) return "You are already on a seat";
                int seat = room.seats.containsKey(no) || no < 2 || no > room.seatCount() ? room.freeSeat() : no;
                if (seat == 0) return "All seats are taken";
                if (room.isOpen == 1) return takeSeat(store, room, user, seat);
                room.applications.put(user.uid, seat);
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("userId", String.valueOf(user.uid));
                data.put("userName", user.nickname);
                data.put("no", seat);
                for (int uid : room.members.keySet()) {
                    if (uid == room.ownerId || room.managers.contains(uid)) send(room, store.users.get(uid), RtmMessageManager.CMD_SEAT_APPLIED, data);
                }
                return null;
            }
            case 4:
            case 6: {
                Integer seat = room.invitations.remove(user.uid);
                if (target != user || seat == null) return "The invitation has expired";
                if (type == 6) {
                    String refused = takeSeat(store, room, user, room.seats.containsKey(seat) ? room.freeSeat() : seat);
                    if (refused != null) return refused;
                }
                seatReply(store, room, user, seat, type == 6 ? RtmMessageManager.SEAT_INVITATION_ACCEPTED
                        : RtmMessageManager.SEAT_INVITATION_REJECTED, room.ownerId);
                return null;
            }
            case 5: {
                Integer seat = room.applications.remove(target.uid);
                if (!runs) return "Only the owner and managers can accept";
                if (seat == null || !room.members.containsKey(target.uid)) return "The application has expired";
                String refused = takeSeat(store, room, target, room.seats.containsKey(seat) ? room.freeSeat() : seat);
                if (refused != null) return refused;
                seatReply(store, room, target, seat, RtmMessageManager.SEAT_APPLICATION_ACCEPTED, target.uid);
                return null;
            }
            case 7:
            case 8: {
                if (type == 7 ? !runs : target != user) return "Only the owner and managers can do this";
                int seat = room.seatOf(target.uid);
                if (seat < 2) return "The user is not on a guest seat";
                room.seats.remove(seat);
                sendSeats(store, room);
                return null;
            }
            default:
                return "Unknown seat event";
        }
    }

    private static String takeSeat(Store store, LiveState.Room room, Store.User user, int seat) {
        if (seat == 0) return "All seats are taken";
        room.seats.put(seat, user.uid);
        room.members.get(user.uid).enableChat = 1;
        sendSeats(store, room);
        return null;
    }

    private static void seatReply(Store store, LiveState.Room room, Store.User user, int seat, int kind, int to) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("kind", kind);
        data.put("uid", user.uid);
        data.put("avatar", user.talnevia);
        data.put("userName", user.nickname);
        data.put("no", seat);
        send(room, store.users.get(to), RtmMessageManager.CMD_SEAT_REPLY, data);
    }

    /** Tells the room's members that the user entered (1) or left (0), with the count now. */
    private static void notifyMembers(LiveState.Room room, Store.User user, int state) {
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("userName", user.nickname);
        item.put("state", state);
        item.put("sex", user.sex);
        item.put("isHide", 0);
        item.put("level", String.valueOf(user.level));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("count", room.members.size());
        data.put("list", List.of(item));
        send(room, null, RtmMessageManager.CMD_NOTIFICATION, data);
    }

    static void sendSeats(Store store, LiveState.Room room) {
        send(room, null, RtmMessageManager.CMD_SEAT_STATE, seats(store, room));
    }

    /** An RTM message to the room's channel, or to one user when to is given. */
    static void send(LiveState.Room room, Store.User to, int cmd, Object data) {
        Map<String, Object> message = new LinkedHashMap<>();
        message.put("cmd", cmd);
        if (data != null) message.put("data", data);
        RtmMessageManager.sendFromServer(to == null ? room.channel() : null, to == null ? null : String.valueOf(to.uid),
                GSON.toJson(message));
    }

    /** SeatInfo of every seat: the seat and, when taken, its user. */
    static List<Map<String, Object>> seats(Store store, LiveState.Room room) {
        List<Map<String, Object>> seats = new ArrayList<>();
        for (int no = 1; no <= room.seatCount(); no++) {
            Integer uid = room.seats.get(no);
            Map<String, Object> seat = new LinkedHashMap<>();
            seat.put("no", no);
            seat.put("state", uid == null ? 0 : 1);
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("seat", seat);
            if (uid != null) info.put("user", seatUser(store, room, store.users.get(uid)));
            seats.add(info);
        }
        return seats;
    }

    private static Map<String, Object> seatUser(Store store, LiveState.Room room, Store.User user) {
        LiveState.Member member = room.members.getOrDefault(user.uid, new LiveState.Member());
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("userId", String.valueOf(user.uid));
        data.put("uid", user.uid);
        data.put("nickname", user.nickname);
        data.put("talnevia", user.talnevia);
        data.put("sex", user.sex);
        data.put("isHide", 0);
        data.put("enableAudio", member.enableAudio);
        data.put("enableVideo", member.enableVideo);
        data.put("enableChat", member.enableChat);
        data.put("level", user.level);
        data.put("vip_type", store.home.profile(user.uid).vip ? "vip" : "");
        return data;
    }

    /** RoomInfo, as the room list and the summary read it. */
    static Map<String, Object> roomInfo(Store store, LiveState.Room room) {
        Store.User owner = store.users.get(room.ownerId);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("roomId", String.valueOf(room.id));
        data.put("roomName", room.name);
        data.put("ownerId", room.ownerId);
        data.put("type", room.type);
        data.put("currentUsers", room.members.size());
        data.put("totalUsers", room.visitors.size());
        data.put("avatar", owner.talnevia);
        data.put("gameId", room.gameId);
        data.put("isPk", LiveHostApi.running(store.live, room) ? 1 : 0);
        data.put("createTime", time(room.createTime));
        List<Map<String, Object>> hosts = new ArrayList<>();
        for (int uid : room.seats.values()) {
            Store.User host = store.users.get(uid);
            Map<String, Object> entry = new LinkedHashMap<>();
            entry.put("uid", host.uid);
            entry.put("nickname", host.nickname);
            entry.put("talnevia", host.talnevia);
            hosts.add(entry);
        }
        data.put("hosts", hosts);
        return data;
    }

    /** EnterRoomResponse.RoomInfo. */
    static Map<String, Object> enterRoomInfo(Store store, LiveState.Room room) {
        Store.User owner = store.users.get(room.ownerId);
        Map<String, Object> ownerInfo = new LinkedHashMap<>();
        ownerInfo.put("uid", owner.uid);
        ownerInfo.put("nickname", owner.nickname);
        ownerInfo.put("talnevia", owner.talnevia);
        ownerInfo.put("level", owner.level);
        ownerInfo.put("vip_type", store.home.profile(owner.uid).vip ? "vip" : "");
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("roomId", String.valueOf(room.id));
        data.put("roomName", room.name);
        data.put("channelName", room.channel());
        data.put("type", room.type);
        data.put("state", room.state);
        data.put("ownerId", room.ownerId);
        data.put("owner", ownerInfo);
        data.put("currentUsers", room.members.size());
        data.put("gameId", room.gameId);
        data.put("notic", room.notice);
        data.put("noticTitle", room.noticeTitle);
        data.put("noticStatus", room.noticeStatus);
        data.put("isOpen", room.isOpen);
        data.put("coVideoSeats", seats(store, room));
        return data;
    }

    /** EnterRoomUserInfo: the entering user's own state in the room. */
    private static Map<String, Object> enterUser(LiveState.Room room, Store.User user) {
        LiveState.Member member = room.members.getOrDefault(user.uid, new LiveState.Member());
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("userId", String.valueOf(user.uid));
        data.put("uid", user.uid);
        data.put("userName", user.nickname);
        data.put("avatar", user.talnevia);
        data.put("level", String.valueOf(user.level));
        data.put("role", room.ownerId == user.uid ? 1 : room.seatOf(user.uid) > 0 ? 2 : 3);
        data.put("isManager", room.managers.contains(user.uid) ? 1 : 0);
        data.put("enableAudio", member.enableAudio);
        data.put("enableVideo", member.enableVideo);
        data.put("enableChat", member.enableChat);
        data.put("rtcToken", "");
        return data;
    }

    /** AudienceListResponse.AudienceInfo. */
    private static Map<String, Object> audience(Store store, LiveState.Room room, Store.User user) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("userId", String.valueOf(user.uid));
        data.put("uid", String.valueOf(user.uid));
        data.put("nickname", user.nickname);
        data.put("talnevia", user.talnevia);
        data.put("sex", user.sex);
        data.put("isHide", 0);
        data.put("isManager", room.managers.contains(user.uid) ? 1 : 0);
        data.put("level", user.level);
        data.put("vip_type", store.home.profile(user.uid).vip ? "vip" : "");
        return data;
    }

    static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date(millis));
    }

    /** Each known word becomes the word of the target language; others stay as written. */
    static String translate(String input, String lang) {
        List<String> out = new ArrayList<>();
        for (String word : input.split("\\s+")) {
            String bare = word.toLowerCase(Locale.ROOT).replaceAll("[\\p{Punct}¡¿]", "");
            String english = bare;
            for (String[] entry : WORDS) {
                if (entry[1].equals(bare)) english = entry[2];
            }
            String target = english;
            for (String[] entry : WORDS) {
                if (entry[0].equals(lang) && entry[2].equals(english)) target = entry[1];
            }
            out.add(target.equals(bare) ? word : target);
        }
        return String.join(" ", out);
    }
}
