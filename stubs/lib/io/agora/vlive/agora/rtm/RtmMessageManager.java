// Stand-in for the AgoraLive demo's io.agora.vlive code (vendored in part, not published): the room
// messaging client. Agora RTM 1.x is not served, so the messaging service is an in-process hub:
// clients of this process join channels here, and a channel message reaches the listeners of the
// other clients in that channel, a peer message the clients logged in under that user id. As with
// RTM, a sender never receives its own message. Messages travel as JSON text whose cmd tells the
// receiver which message it is. Listener events and ResultCallbacks run on the callback thread when
// one is set, otherwise on the calling thread. The app's server reaches the clients through
// sendFromServer, as RTM's server API does; another client of this process (a second member in a
// test) makes its own manager with the public constructor.
package io.agora.vlive.agora.rtm;

import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;

import io.agora.rtm.ErrorInfo;
import io.agora.rtm.ResultCallback;
import io.agora.rtm.RtmChannelMember;
import io.agora.rtm.RtmClient;
import io.agora.vlive.agora.rtm.model.AbsRtmMessage;
import io.agora.vlive.agora.rtm.model.ChatMessage;
import io.agora.vlive.agora.rtm.model.GiftMessage;
import io.agora.vlive.agora.rtm.model.KickMessage;
import io.agora.vlive.agora.rtm.model.ManagerMessage;
import io.agora.vlive.agora.rtm.model.NotificationMessage;
import io.agora.vlive.agora.rtm.model.PKInfoMessage;
import io.agora.vlive.agora.rtm.model.PKUpdateMessage;
import io.agora.vlive.agora.rtm.model.SeatStateMessage;
import io.agora.vlive.agora.rtm.model.UpdateRoomMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class RtmMessageManager {
    private static final String TAG = "RtmMessageManager";

    /** cmd of each message: a chat line (ChatMessage), a sent gift (GiftMessage). */
    public static final int CMD_CHAT = 1;
    public static final int CMD_GIFT = 2;
    /** Members joining or leaving, with the online count (NotificationMessage). */
    public static final int CMD_NOTIFICATION = 3;
    /** Every seat of the room (SeatStateMessage). */
    public static final int CMD_SEAT_STATE = 4;
    /** A manager role change, sent to the user concerned (ManagerMessage). */
    public static final int CMD_MANAGER = 5;
    /** To a member removed from the room (KickMessage). */
    public static final int CMD_KICK = 6;
    /** The room was closed: its members leave. */
    public static final int CMD_LEAVE = 7;
    /** To the owner and managers: data userId, userName and no of a seat application. */
    public static final int CMD_SEAT_APPLIED = 8;
    /** To the invited user: data userId (the invited), userName (who invites) and no. */
    public static final int CMD_SEAT_INVITED = 9;
    /** An answer to a seat application or invitation: data kind, uid, avatar, userName, no. */
    public static final int CMD_SEAT_REPLY = 10;
    public static final int SEAT_APPLICATION_ACCEPTED = 1;
    public static final int SEAT_APPLICATION_REJECTED = 2;
    public static final int SEAT_INVITATION_ACCEPTED = 3;
    public static final int SEAT_INVITATION_REJECTED = 4;
    /** To the invited host: data sender (uid) and senderName of a PK invitation. */
    public static final int CMD_PK_INVITE = 11;
    /** To the inviting host: data accepted, receiver (uid) and receiverName. */
    public static final int CMD_PK_REPLY = 12;
    /** A PK started, to both rooms (PKInfoMessage). */
    public static final int CMD_PK_INFO = 13;
    /** A room name or notice change (UpdateRoomMessage). */
    public static final int CMD_UPDATE_ROOM = 14;
    /** A PK ended, to both rooms (PKInfoMessage). */
    public static final int CMD_PK_RESULT = 15;
    /** A PK's scores, senders and winner as one room sees them (PKUpdateMessage). */
    public static final int CMD_PK_UPDATE = 16;
    /** The user id server messages come from. */
    public static final String SERVER_ID = "server";

    private static final int ERR_NOT_LOGGED_IN = 1;
    private static final int ERR_NOT_IN_CHANNEL = 2;
    private static final int ERR_ALREADY_IN_CHANNEL = 3;
    private static final int ERR_PEER_OFFLINE = 4;
    private static final int ERR_INVALID_ARGUMENT = 5;

    /** The hub: channel name to the clients in it. Guarded by itself, as is every client's state. */
    private static final Map<String, List<RtmMessageManager>> CHANNELS = new HashMap<>();
    /** Every client of this process that has been given a logged-in RtmClient. */
    private static final List<RtmMessageManager> CLIENTS = new ArrayList<>();

    private static RtmMessageManager instance;

    private final Gson gson = new Gson();
    private final List<RtmMessageListener> listeners = new CopyOnWriteArrayList<>();
    private volatile Handler callbackHandler;
    private RtmClient client;
    private String channelId;
    /** The user id this client had when it joined channelId. */
    private String joinedUserId;

    public RtmMessageManager() {
    }

    public static synchronized RtmMessageManager instance() {
        if (instance == null) {
            instance = new RtmMessageManager();
        }
        return instance;
    }

    /**
     * Binds this manager to a logged-in client. Switching to another client leaves the current
     * channel first.
     */
    public void init(RtmClient rtmClient) {
        List<RtmMessageManager> others = null;
        String left = null;
        String leftUserId = null;
        synchronized (CHANNELS) {
            if (client == rtmClient) {
                return;
            }
            if (channelId != null) {
                left = channelId;
                leftUserId = joinedUserId;
                others = removeFromChannel();
            }
            client = rtmClient;
            if (rtmClient == null) {
                CLIENTS.remove(this);
            } else if (!CLIENTS.contains(this)) {
                CLIENTS.add(this);
            }
        }
        if (others != null) {
            notifyMemberLeft(others, left, leftUserId);
        }
    }

    public void setCallbackThread(Handler handler) {
        callbackHandler = handler;
    }

    public void registerMessageHandler(RtmMessageListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeMessageHandler(RtmMessageListener listener) {
        listeners.remove(listener);
    }

    public void joinChannel(final String channel, final ResultCallback<Void> callback) {
        List<RtmMessageManager> members;
        String userId;
        List<RtmMessageManager> leftMembers = null;
        String leftChannel = null;
        String leftUserId = null;
        synchronized (CHANNELS) {
            if (client == null) {
                members = null;
                userId = null;
            } else if (TextUtils.isEmpty(channel) || channel.equals(channelId)) {
                members = null;
                userId = client.getUserId();
            } else {
                if (channelId != null) {
                    leftChannel = channelId;
                    leftUserId = joinedUserId;
                    leftMembers = removeFromChannel();
                }
                userId = client.getUserId();
                members = CHANNELS.get(channel);
                if (members == null) {
                    members = new ArrayList<>();
                    CHANNELS.put(channel, members);
                }
                members.add(this);
                channelId = channel;
                joinedUserId = userId;
                members = new ArrayList<>(members);
            }
        }
        if (members == null) {
            if (userId == null) {
                fail(callback, ERR_NOT_LOGGED_IN, "not logged in");
            } else if (TextUtils.isEmpty(channel)) {
                fail(callback, ERR_INVALID_ARGUMENT, "empty channel name");
            } else {
                fail(callback, ERR_ALREADY_IN_CHANNEL, "already in channel " + channel);
            }
            return;
        }
        if (leftMembers != null) {
            notifyMemberLeft(leftMembers, leftChannel, leftUserId);
        }
        succeed(callback);
        final RtmChannelMember member = new RtmChannelMember(userId, channel);
        final int count = members.size();
        for (final RtmMessageManager m : members) {
            if (m != this) {
                m.dispatch(new Event() {
                    @Override
                    public void deliver(RtmMessageListener l) {
                        l.onRtmMemberJoined(member);
                    }
                });
            }
            m.dispatch(new Event() {
                @Override
                public void deliver(RtmMessageListener l) {
                    l.onRtmMemberCountUpdated(count);
                }
            });
        }
    }

    public void leaveChannel(ResultCallback<Void> callback) {
        List<RtmMessageManager> others = null;
        String channel;
        String userId;
        synchronized (CHANNELS) {
            channel = channelId;
            userId = joinedUserId;
            if (channel != null) {
                others = removeFromChannel();
            }
        }
        if (others == null) {
            fail(callback, ERR_NOT_IN_CHANNEL, "not in a channel");
            return;
        }
        succeed(callback);
        notifyMemberLeft(others, channel, userId);
    }

    /**
     * Takes this client out of its channel and returns the members that remain. Call with the hub
     * locked.
     */
    private List<RtmMessageManager> removeFromChannel() {
        List<RtmMessageManager> members = CHANNELS.get(channelId);
        List<RtmMessageManager> remaining = new ArrayList<>();
        if (members != null) {
            members.remove(this);
            if (members.isEmpty()) {
                CHANNELS.remove(channelId);
            } else {
                remaining.addAll(members);
            }
        }
        channelId = null;
        joinedUserId = null;
        return remaining;
    }

    private static void notifyMemberLeft(List<RtmMessageManager> members, String channel, String userId) {
        final RtmChannelMember member = new RtmChannelMember(userId, channel);
        final int count = members.size();
        for (RtmMessageManager m : members) {
            m.dispatch(new Event() {
                @Override
                public void deliver(RtmMessageListener l) {
                    l.onRtmMemberLeft(member);
                    l.onRtmMemberCountUpdated(count);
                }
            });
        }
    }

    public void sendChannelMessage(AbsRtmMessage message, ResultCallback<Void> callback) {
        List<RtmMessageManager> receivers = null;
        String channel;
        String fromUserId;
        synchronized (CHANNELS) {
            channel = channelId;
            fromUserId = joinedUserId;
            if (channel != null) {
                receivers = new ArrayList<>(CHANNELS.get(channel));
            }
        }
        if (receivers == null) {
            fail(callback, ERR_NOT_IN_CHANNEL, "not in a channel");
            return;
        }
        String text = gson.toJson(message);
        succeed(callback);
        for (RtmMessageManager m : receivers) {
            if (m != this) {
                m.receive(channel, fromUserId, text);
            }
        }
    }

    /**
     * Fails with a peer-offline error when no other client of that user is logged in.
     */
    public void sendPeerMessage(String peerId, AbsRtmMessage message, ResultCallback<Void> callback) {
        List<RtmMessageManager> receivers = new ArrayList<>();
        String fromUserId;
        synchronized (CHANNELS) {
            fromUserId = client == null ? null : client.getUserId();
            if (fromUserId != null) {
                for (RtmMessageManager m : CLIENTS) {
                    if (m != this && m.client != null && TextUtils.equals(peerId, m.client.getUserId())) {
                        receivers.add(m);
                    }
                }
            }
        }
        if (fromUserId == null) {
            fail(callback, ERR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        if (receivers.isEmpty()) {
            fail(callback, ERR_PEER_OFFLINE, "peer " + peerId + " is offline");
            return;
        }
        String text = gson.toJson(message);
        succeed(callback);
        for (RtmMessageManager m : receivers) {
            m.receive(null, fromUserId, text);
        }
    }

    /**
     * A message of the app's server: to the clients in the channel, or with a null channel to
     * every client logged in as peerId.
     */
    public static void sendFromServer(String channel, String peerId, String text) {
        List<RtmMessageManager> receivers = new ArrayList<>();
        synchronized (CHANNELS) {
            if (channel != null) {
                receivers.addAll(CHANNELS.getOrDefault(channel, new ArrayList<>()));
            } else {
                for (RtmMessageManager m : CLIENTS) {
                    if (m.client != null && TextUtils.equals(peerId, m.client.getUserId())) {
                        receivers.add(m);
                    }
                }
            }
        }
        for (RtmMessageManager m : receivers) {
            m.receive(channel, SERVER_ID, text);
        }
    }

    public void sendGiftMessage(GiftMessage.GiftMessageData data, ResultCallback<Void> callback) {
        GiftMessage message = new GiftMessage();
        message.cmd = CMD_GIFT;
        message.data = data;
        sendChannelMessage(message, callback);
    }

    public void sendChatMessage(String fromUserId, String fromUserName, int sex, boolean hidden, String text,
                                String level, String levelIcon, ResultCallback<Void> callback) {
        ChatMessage message = new ChatMessage();
        message.cmd = CMD_CHAT;
        message.data = new ChatMessage.ChatMessageData();
        message.data.fromUserId = fromUserId;
        message.data.fromUserName = fromUserName;
        message.data.sex = sex;
        message.data.isHidden = hidden;
        message.data.message = text;
        message.data.level = level;
        message.data.levelIcon = levelIcon;
        sendChannelMessage(message, callback);
    }

    /**
     * channel is null for a peer message.
     */
    private void receive(final String channel, final String fromUserId, String text) {
        try {
            JsonElement root = JsonParser.parseString(text);
            JsonElement cmdElement = root.isJsonObject() ? ((JsonObject) root).get("cmd") : null;
            if (cmdElement == null) {
                Log.w(TAG, "message without cmd dropped: " + text);
                return;
            }
            JsonElement data = ((JsonObject) root).get("data");
            JsonObject fields = data != null && data.isJsonObject() ? data.getAsJsonObject() : new JsonObject();
            Event event;
            switch (cmdElement.getAsInt()) {
                case CMD_CHAT: {
                    ChatMessage message = gson.fromJson(text, ChatMessage.class);
                    event = l -> l.onRtmChannelMessageReceived(channel, message.data);
                    break;
                }
                case CMD_GIFT: {
                    GiftMessage message = gson.fromJson(text, GiftMessage.class);
                    event = l -> l.onRtmGiftMessage(message.data);
                    break;
                }
                case CMD_NOTIFICATION: {
                    NotificationMessage message = gson.fromJson(text, NotificationMessage.class);
                    event = l -> l.onRtmChannelNotification(message.data.count, message.data.list);
                    break;
                }
                case CMD_SEAT_STATE: {
                    SeatStateMessage message = gson.fromJson(text, SeatStateMessage.class);
                    event = l -> l.onRtmSeatStateChanged(message.data);
                    break;
                }
                case CMD_MANAGER: {
                    ManagerMessage message = gson.fromJson(text, ManagerMessage.class);
                    event = l -> l.onRtmManager(fromUserId, message);
                    break;
                }
                case CMD_KICK: {
                    KickMessage message = gson.fromJson(text, KickMessage.class);
                    event = l -> l.onRtmKick(fromUserId, message);
                    break;
                }
                case CMD_LEAVE:
                    event = RtmMessageListener::onRtmLeaveMessage;
                    break;
                case CMD_SEAT_APPLIED:
                    event = l -> l.onRtmSeatApplied(text(fields, "userId"), text(fields, "userName"), number(fields, "no"));
                    break;
                case CMD_SEAT_INVITED:
                    event = l -> l.onRtmSeatInvited(text(fields, "userId"), text(fields, "userName"), number(fields, "no"));
                    break;
                case CMD_SEAT_REPLY:
                    event = seatReply(fields);
                    break;
                case CMD_PK_INVITE:
                    event = l -> l.onRtmPkInvite(text(fields, "sender"), text(fields, "senderName"));
                    break;
                case CMD_PK_REPLY:
                    event = fields.has("accepted") && fields.get("accepted").getAsBoolean()
                            ? l -> l.onRtmPkAccept(text(fields, "receiver"), text(fields, "receiverName"))
                            : l -> l.onRtmPkReject(text(fields, "receiver"), text(fields, "receiverName"));
                    break;
                case CMD_PK_INFO: {
                    PKInfoMessage message = gson.fromJson(text, PKInfoMessage.class);
                    event = l -> l.onRtmChannelPkInfo(message);
                    break;
                }
                case CMD_PK_RESULT: {
                    PKInfoMessage message = gson.fromJson(text, PKInfoMessage.class);
                    event = l -> l.onRtmChannelPkResult(message);
                    break;
                }
                case CMD_PK_UPDATE: {
                    PKUpdateMessage message = gson.fromJson(text, PKUpdateMessage.class);
                    event = l -> l.onRtmChannelPkUpdate(message);
                    break;
                }
                case CMD_UPDATE_ROOM: {
                    UpdateRoomMessage message = gson.fromJson(text, UpdateRoomMessage.class);
                    event = l -> l.onRtmChannelUpdateRoom(message);
                    break;
                }
                default:
                    Log.w(TAG, "message with unknown cmd dropped: " + text);
                    return;
            }
            dispatch(event);
        } catch (JsonSyntaxException | IllegalStateException | ClassCastException | NumberFormatException e) {
            Log.w(TAG, "malformed message dropped: " + text, e);
        }
    }

    private static Event seatReply(JsonObject fields) {
        long uid = fields.has("uid") ? fields.get("uid").getAsLong() : 0;
        String avatar = text(fields, "avatar");
        String name = text(fields, "userName");
        int no = number(fields, "no");
        switch (number(fields, "kind")) {
            case SEAT_APPLICATION_ACCEPTED:
                return l -> l.onRtmApplicationAccepted(uid, avatar, name, no);
            case SEAT_APPLICATION_REJECTED:
                return l -> l.onRtmApplicationRejected(uid, avatar, name, no);
            case SEAT_INVITATION_ACCEPTED:
                return l -> l.onRtmInvitationAccepted(uid, avatar, name, no);
            default:
                return l -> l.onRtmInvitationRejected(uid, avatar, name, no);
        }
    }

    private static String text(JsonObject fields, String name) {
        JsonElement value = fields.get(name);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private static int number(JsonObject fields, String name) {
        JsonElement value = fields.get(name);
        return value == null || value.isJsonNull() ? 0 : value.getAsInt();
    }

    private interface Event {
        void deliver(RtmMessageListener listener);
    }

    private void dispatch(final Event event) {
        runOnCallbackThread(new Runnable() {
            @Override
            public void run() {
                for (RtmMessageListener l : listeners) {
                    event.deliver(l);
                }
            }
        });
    }

    private void succeed(final ResultCallback<Void> callback) {
        if (callback == null) {
            return;
        }
        runOnCallbackThread(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(null);
            }
        });
    }

    private void fail(final ResultCallback<Void> callback, int code, String description) {
        if (callback == null) {
            return;
        }
        final ErrorInfo info = new ErrorInfo(code, description);
        runOnCallbackThread(new Runnable() {
            @Override
            public void run() {
                callback.onFailure(info);
            }
        });
    }

    private void runOnCallbackThread(Runnable r) {
        Handler handler = callbackHandler;
        if (handler != null) {
            handler.post(r);
        } else {
            r.run();
        }
    }
}
