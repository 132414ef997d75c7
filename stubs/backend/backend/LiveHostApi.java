// Stand-in for the app's own server: what room owners run, on LiveState: the right to open rooms,
// room settings and the password rule, members' audio and video, managers, removing members, the
// party games (from the game center's catalogue), the room a user is live in, and PKs between
// live rooms (/live/pk/*, /live/cohost/end) with their scores from the gifts sent meanwhile; a PK
// ended early goes to its result phase in both rooms, and ending the co-host closes the PK in both.
package backend;

import io.agora.vlive.agora.rtm.RtmMessageManager;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

final class LiveHostApi {
    private LiveHostApi() {
    }

    static void register(Backend backend) {
        Store store = backend.store;
        LiveState live = store.live;
        // whether the user may open a room: -2 sends the app to the tasks that are still open
        backend.route("/live/party/get_seal_v2", request -> {
            Store.User user = HomeApi.viewer(store, request);
            if (user == null) return Backend.fail("Please log in again");
            if (LiveApi.mayHost(user)) return LiveApi.reply(null);
            Map<String, Object> reply = LiveApi.refuse("Verify yourself to go live");
            reply.put("result", -2);
            return reply;
        });
        backend.route("/live/party/updateRoom", request -> {
            Store.User user = HomeApi.viewer(store, request);
            if (user == null) return Backend.fail("Please log in again");
            LiveState.Room room = live.rooms.get(request.getInt("roomId", 0));
            if (room == null || room.state == 0) return LiveApi.refuse("This room is closed");
            if (!runs(room, user)) return LiveApi.refuse("Only the owner and managers can change the room");
            String name = request.get("roomName").trim();
            if (!name.isEmpty()) room.name = name;
            room.notice = request.get("notic");
            room.noticeTitle = request.get("noticTitle");
            room.noticeStatus = request.getInt("noticStatus", room.noticeStatus);
            room.isOpen = request.getInt("isOpen", room.isOpen);
            return LiveApi.reply(null);
        });
        // what the owner's password button offers: VIP first (0), setting one (1) or removing it (2)
        backend.route("/live/party/openRule", request -> {
            Store.User user = HomeApi.viewer(store, request);
            if (user == null) return Backend.fail("Please log in again");
            LiveState.Room room = live.rooms.get(request.getInt("roomId", 0));
            if (room == null || room.ownerId != user.uid) return Backend.fail("Only the owner can lock the room");
            Map<String, Object> data = new LinkedHashMap<>();
            if (!room.password.isEmpty()) {
                data.put("isAuth", 2);
                data.put("prompt", "Remove the room password?");
            } else if (!store.home.profile(user.uid).vip) {
                data.put("isAuth", 0);
                data.put("prompt", "Only VIP members can lock their room with a password.");
                data.put("btnMsg", "Become VIP");
            } else {
                data.put("isAuth", 1);
            }
            return Backend.ok(data);
        });
        // a member's audio, video and chat: their own, or anyone's for the owner and managers
        backend.route("/live/party/modify_user", request -> {
            Store.User user = HomeApi.viewer(store, request);
            if (user == null) return Backend.fail("Please log in again");
            LiveState.Room room = live.rooms.get(request.getInt("roomId", 0));
            if (room == null || room.state == 0) return LiveApi.refuse("This room is closed");
            int uid = request.getInt("modifyUid", 0);
            LiveState.Member member = room.members.get(uid);
            if (member == null) return LiveApi.refuse("The user has left the room");
            if (uid != user.uid && !runs(room, user)) return LiveApi.refuse("Only the owner and managers can do this");
            member.enableAudio = request.getInt("enableAudio", member.enableAudio);
            member.enableVideo = request.getInt("enableVideo", member.enableVideo);
            member.enableChat = request.getInt("enableChat", member.enableChat);
            if (room.seatOf(uid) > 0) LiveApi.sendSeats(store, room);
            return LiveApi.reply(true);
        });
        // the owner or a manager removes a member, who is told so
        backend.route("/live/party/force_leave_room", request -> {
            Store.User user = HomeApi.viewer(store, request);
            if (user == null) return Backend.fail("Please log in again");
            LiveState.Room room = live.rooms.get(request.getInt("roomId", 0));
            if (room == null || room.state == 0) return LiveApi.refuse("This room is closed");
            Store.User kicked = store.users.get(request.getInt("userId", 0));
            if (!runs(room, user)) return LiveApi.refuse("Only the owner and managers can remove members");
            if (kicked == null || !room.members.containsKey(kicked.uid)) return LiveApi.refuse("The user has left the room");
            if (kicked.uid == room.ownerId || room.managers.contains(kicked.uid) && user.uid != room.ownerId) {
                return LiveApi.refuse("The owner and managers can't be removed");
            }
            LiveApi.leave(store, room, kicked);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("userId", String.valueOf(kicked.uid));
            data.put("userName", kicked.nickname);
            LiveApi.send(room, kicked, RtmMessageManager.CMD_KICK, data);
            return LiveApi.reply(null);
        });
        manager(backend, "/live/party/addManager", true);
        manager(backend, "/live/party/deleteManager", false);
        // the room a user is live in: 1 owner, 2 on a seat, 3 watching
        backend.route("/live/party/user_party", request -> {
            Store.User user = HomeApi.viewer(store, request);
            if (user == null) return Backend.fail("Please log in again");
            int uid = request.getInt("userId", 0);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("role", 0);
            for (LiveState.Room room : live.rooms.values()) {
                if (room.state == 0 || !room.members.containsKey(uid) && room.ownerId != uid) continue;
                int role = room.ownerId == uid ? 1 : room.seatOf(uid) > 0 ? 2 : 3;
                if (data.get("room") == null || role < (Integer) data.get("role")) {
                    data.put("room", LiveApi.roomInfo(store, room));
                    data.put("role", role);
                }
            }
            return LiveApi.reply(data);
        });
        // party games: the game center's catalogue
        backend.route("/live/party/getPartyGameList", request -> {
            Store.User user = HomeApi.viewer(store, request);
            if (user == null) return Backend.fail("Please log in again");
            return Backend.ok(games(backend, store.web.games.values()));
        });
        backend.route("/live/party/getGameV3", request -> {
            Store.User user = HomeApi.viewer(store, request);
            if (user == null) return Backend.fail("Please log in again");
            List<WebState.Game> recent = new ArrayList<>();
            for (int id : store.web.recent(user.uid)) recent.add(store.web.games.get(id));
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("recentGameList", games(backend, recent));
            data.put("newList", games(backend, store.web.games.values().stream().filter(g -> g.isNew).collect(Collectors.toList())));
            data.put("gameList", games(backend, store.web.games.values()));
            data.put("tip", "Play together with the room");
            return Backend.ok(data);
        });

        // other live rooms a host can invite to a PK: open, and in no PK now
        backend.route("/live/pk/getRoomList", request -> {
            Store.User user = HomeApi.viewer(store, request);
            if (user == null) return Backend.fail("Please log in again");
            List<Map<String, Object>> list = live.rooms.values().stream()
                    .filter(r -> r.state == 1 && r.type == 2 && r.ownerId != user.uid && !running(live, r))
                    .sorted(Comparator.comparingInt((LiveState.Room r) -> -r.id))
                    .map(r -> LiveApi.roomInfo(store, r)).collect(Collectors.toList());
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("list", HomeApi.page(list, request.getInt("page", 0) + 1, Math.max(1, request.getInt("pageSize", 20))));
            data.put("count", list.size());
            data.put("total", list.size());
            return LiveApi.reply(data);
        });
        backend.route("/live/pk/invite", request -> {
            Store.User user = HomeApi.viewer(store, request);
            if (user == null) return Backend.fail("Please log in again");
            LiveState.Room from = live.rooms.get(request.getInt("fRoomId", 0));
            LiveState.Room to = live.rooms.get(request.getInt("tRoomId", 0));
            if (from == null || from.state == 0 || from.ownerId != user.uid) return LiveApi.refuse("Open your live room first");
            if (to == null || to.state == 0 || to.ownerId != request.getInt("tuid", 0)) return LiveApi.refuse("The host has left");
            if (running(live, from) || running(live, to)) return LiveApi.refuse("The host is in a PK");
            live.pks.add(new LiveState.Pk(from, to, request.getInt("time", live.pkPhases[0][1])));
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("sender", String.valueOf(user.uid));
            data.put("senderName", user.nickname);
            LiveApi.send(to, store.users.get(to.ownerId), RtmMessageManager.CMD_PK_INVITE, data);
            return LiveApi.reply(true);
        });
        // the invited host answers (uid is their own): a PK starts in both rooms, or the inviter hears no
        for (boolean accept : new boolean[]{true, false}) {
            backend.route(accept ? "/live/pk/accept" : "/live/pk/refuse", request -> {
                Store.User user = HomeApi.viewer(store, request);
                if (user == null) return Backend.fail("Please log in again");
                LiveState.Pk pk = null;
                for (LiveState.Pk invited : live.pks) {
                    if (invited.room2.ownerId == user.uid && invited.start == 0 && invited.room1.state == 1) pk = invited;
                }
                if (pk == null || request.getInt("uid", 0) != user.uid) return LiveApi.refuse("The invitation has expired");
                Map<String, Object> reply = new LinkedHashMap<>();
                reply.put("accepted", accept);
                reply.put("receiver", String.valueOf(user.uid));
                reply.put("receiverName", user.nickname);
                LiveApi.send(pk.room1, store.users.get(pk.room1.ownerId), RtmMessageManager.CMD_PK_REPLY, reply);
                if (!accept) {
                    live.pks.remove(pk);
                    return LiveApi.reply(true);
                }
                pk.start = System.currentTimeMillis();
                pk.state = 1;
                Map<String, Object> info = pkInfo(store, pk);
                LiveApi.send(pk.room1, null, RtmMessageManager.CMD_PK_INFO, info);
                LiveApi.send(pk.room2, null, RtmMessageManager.CMD_PK_INFO, info);
                return LiveApi.reply(true);
            });
        }
        // a host ends the PK: both rooms get the result
        backend.route("/live/pk/off", request -> {
            Store.User user = HomeApi.viewer(store, request);
            if (user == null) return Backend.fail("Please log in again");
            LiveState.Room room = live.ownedBy(user.uid);
            LiveState.Pk pk = room == null ? null : live.pkOf(room);
            if (pk == null || !pk.running()) return LiveApi.refuse("There is no PK");
            end(store, pk);
            return LiveApi.reply(pkState(store, pk, room));
        });
        // a room's PK now: scores, its senders and the time left
        backend.route("/live/pk/asyn", request -> {
            Store.User user = HomeApi.viewer(store, request);
            if (user == null) return Backend.fail("Please log in again");
            LiveState.Room room = live.ownedBy(request.getInt("ownerId", 0));
            LiveState.Pk pk = room == null ? null : live.pkOf(room);
            if (pk == null || pk.start == 0) return LiveApi.refuse("There is no PK");
            return LiveApi.reply(pkState(store, pk, room));
        });
        backend.route("/live/cohost/end", request -> {
            Store.User user = HomeApi.viewer(store, request);
            if (user == null) return Backend.fail("Please log in again");
            LiveState.Room room = live.rooms.get(request.getInt("roomId", 0));
            LiveState.Pk pk = room == null ? null : live.pkOf(room);
            if (room == null || room.ownerId != user.uid || pk == null || pk.start == 0) return LiveApi.refuse("There is no co-host");
            close(store, pk);
            live.pks.remove(pk);
            return LiveApi.reply(true);
        });
        backend.route("/live/pk/desc", request -> {
            Store.User user = HomeApi.viewer(store, request);
            if (user == null) return Backend.fail("Please log in again");
            Map<String, Object> rule = new LinkedHashMap<>();
            rule.put("playIntr", "Two hosts meet for " + live.pkPhases[0][1] / 60 + " minutes; gifts sent to each host count for their side.");
            rule.put("playPunishment", "The side with fewer points takes a playful penalty in the last minute.");
            rule.put("playDesc", "PK rules");
            rule.put("playSubDesc", "How a PK is played");
            rule.put("taskDesc", "PK tasks");
            rule.put("taskSubDesc", "Win PKs for rewards");
            rule.put("taskUrl", backend.baseUrl() + "/event/jump/task");
            return LiveApi.reply(rule);
        });
        // the phases a PK's countdown runs through (PKProcessResponse)
        backend.route("/live/pk/process", request -> {
            Store.User user = HomeApi.viewer(store, request);
            if (user == null) return Backend.fail("Please log in again");
            List<Map<String, Object>> list = new ArrayList<>();
            for (int[] phase : live.pkPhases) {
                Map<String, Object> process = new LinkedHashMap<>();
                process.put("status", phase[0]);
                process.put("startTime", phase[1]);
                process.put("keepTime", phase[2]);
                list.add(process);
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("list", list);
            data.put("delaySecond", 5);
            return LiveApi.reply(data);
        });
    }

    private static boolean runs(LiveState.Room room, Store.User user) {
        return room.ownerId == user.uid || room.managers.contains(user.uid);
    }

    static boolean running(LiveState live, LiveState.Room room) {
        LiveState.Pk pk = live.pkOf(room);
        return pk != null && pk.running();
    }

    /** The owner names a manager of their open room, or takes the role back; the member is told. */
    private static void manager(Backend backend, String path, boolean add) {
        Store store = backend.store;
        backend.route(path, request -> {
            Store.User user = HomeApi.viewer(store, request);
            if (user == null) return Backend.fail("Please log in again");
            LiveState.Room room = store.live.ownedBy(user.uid);
            Store.User member = store.users.get(request.getInt("manager_uid", 0));
            if (room == null) return LiveApi.refuse("Open a room first");
            if (member == null || member == user || add && !room.members.containsKey(member.uid)) return LiveApi.refuse("The user has left the room");
            if (add) room.managers.add(member.uid);
            else room.managers.remove(member.uid);
            return LiveApi.reply(null);
        });
    }

    /**
     * Ends a running PK. Ended before its result phase, both rooms go to that phase (a repeated PK
     * info) and get the scores with the winner; otherwise they close the PK (status 0).
     */
    static void end(Store store, LiveState.Pk pk) {
        int status = left(store, pk)[0];
        int[] result = store.live.pkPhases[store.live.pkPhases.length - 1];
        if (status == 0 || status == result[0]) {
            close(store, pk);
            return;
        }
        pk.state = 0;
        pk.end = System.currentTimeMillis();
        Map<String, Object> info = pkInfo(store, pk);
        info.put("timeLeftStatus", result[0]);
        info.put("timeLeft", result[1]);
        info.put("isRepeatInvite", 1);
        for (LiveState.Room room : new LiveState.Room[]{pk.room1, pk.room2}) {
            LiveApi.send(room, null, RtmMessageManager.CMD_PK_INFO, info);
            LiveApi.send(room, null, RtmMessageManager.CMD_PK_UPDATE, pkState(store, pk, room));
        }
    }

    /** Closes the PK in both rooms (a result with status 0): running, in its result phase or ended early. */
    private static void close(Store store, LiveState.Pk pk) {
        if (pk.running()) {
            pk.state = 0;
            pk.end = System.currentTimeMillis();
        }
        Map<String, Object> info = pkInfo(store, pk);
        LiveApi.send(pk.room1, null, RtmMessageManager.CMD_PK_RESULT, info);
        LiveApi.send(pk.room2, null, RtmMessageManager.CMD_PK_RESULT, info);
    }

    /** PKInfoMessage.PKInfo: the hosts, the time left and, once it ended, who won. */
    private static Map<String, Object> pkInfo(Store store, LiveState.Pk pk) {
        int[] left = left(store, pk);
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("timeLeft", left[1]);
        info.put("timeLeftStatus", left[0]);
        info.put("isRepeatInvite", 0);
        info.put("winnerUid", pk.running() ? null : winner(store, pk));
        info.put("pkUser1", pkUser(store, pk.room1));
        info.put("pkUser2", pkUser(store, pk.room2));
        return info;
    }

    private static Map<String, Object> pkUser(Store store, LiveState.Room room) {
        Store.User owner = store.users.get(room.ownerId);
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("userId", String.valueOf(owner.uid));
        user.put("userName", owner.nickname);
        user.put("talnevia", owner.talnevia);
        user.put("roomId", String.valueOf(room.id));
        user.put("channelName", room.channel());
        return user;
    }

    /** The phase status and seconds left now: 0 and 0 once the PK ended or ran out. */
    private static int[] left(Store store, LiveState.Pk pk) {
        int elapsed = (int) ((System.currentTimeMillis() - pk.start) / 1000);
        int left = pk.duration - elapsed;
        if (!pk.running() || left <= 0) return new int[]{0, 0};
        for (int[] phase : store.live.pkPhases) {
            if (left <= phase[1] && left > phase[1] - phase[2]) return new int[]{phase[0], left};
        }
        return new int[]{store.live.pkPhases[0][0], left};
    }

    /** PKStateResponse.PKState as the room sees it: its own side first. */
    private static Map<String, Object> pkState(Store store, LiveState.Pk pk, LiveState.Room room) {
        LiveState.Room other = pk.room1 == room ? pk.room2 : pk.room1;
        int[] left = left(store, pk);
        Map<String, Object> state = new LinkedHashMap<>();
        state.put("room_score", score(store, pk, room).values().stream().mapToInt(Integer::intValue).sum());
        state.put("room2_score", score(store, pk, other).values().stream().mapToInt(Integer::intValue).sum());
        state.put("winner_uid", pk.running() ? null : winner(store, pk));
        state.put("time_left", left[1]);
        state.put("time_left_status", left[0]);
        state.put("room_user_rank", rank(store, score(store, pk, room)));
        state.put("room2_user_rank", rank(store, score(store, pk, other)));
        return state;
    }

    /** Coins each sender gave the room's owner during the PK. */
    private static Map<Integer, Integer> score(Store store, LiveState.Pk pk, LiveState.Room room) {
        long end = pk.running() ? System.currentTimeMillis() : pk.end;
        Map<Integer, Integer> senders = new LinkedHashMap<>();
        for (GiftState.Sent sent : store.gifts.sent) {
            if (sent.to == room.ownerId && sent.time >= pk.start && sent.time <= end) senders.merge(sent.from, sent.coins, Integer::sum);
        }
        return senders;
    }

    private static List<Map<String, Object>> rank(Store store, Map<Integer, Integer> senders) {
        return senders.entrySet().stream().sorted((a, b) -> b.getValue() - a.getValue()).limit(3).map(e -> {
            Store.User sender = store.users.get(e.getKey());
            Map<String, Object> user = new LinkedHashMap<>();
            user.put("uid", String.valueOf(sender.uid));
            user.put("nick_name", sender.nickname);
            user.put("talnevia", sender.talnevia);
            return user;
        }).collect(Collectors.toList());
    }

    /** The owner with more points, or null on a draw. */
    private static String winner(Store store, LiveState.Pk pk) {
        int one = score(store, pk, pk.room1).values().stream().mapToInt(Integer::intValue).sum();
        int two = score(store, pk, pk.room2).values().stream().mapToInt(Integer::intValue).sum();
        return one == two ? null : String.valueOf(one > two ? pk.room1.ownerId : pk.room2.ownerId);
    }

    private static List<Map<String, Object>> games(Backend backend, java.util.Collection<WebState.Game> games) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (WebState.Game game : games) list.add(WebApi.game(backend.baseUrl(), game));
        return list;
    }
}
