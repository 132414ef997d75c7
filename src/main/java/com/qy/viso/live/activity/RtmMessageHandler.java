/*
 * Turns real-time channel events into updates on LiveRoomActivity. Every callback that does
 * anything first passes its own tag to shouldIgnoreRtmEvent and returns when told to; it then
 * changes activity fields, shows a tip, toast or dialog, or appends to messageList. Callbacks
 * whose work runs later, through runOnUiThread or a delayed handler post, capture enterRequestId
 * and roomId beforehand and repeat both isStaleRoomCallback and shouldIgnoreRtmEvent inside, so
 * queued work for an earlier room entry is dropped. Callbacks that are not needed here have empty
 * bodies.
 */
package com.qy.viso.live.activity;

import static com.qy.viso.live.activity.LiveRoomActivity.LOG_TAG;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.qy.viso.R;
import com.qy.viso.common.bean.GameInfo;
import com.qy.viso.common.bean.http.GameListResponse;

import io.agora.rtm.RtmChannelMember;
import io.agora.vlive.agora.rtm.RtmMessageListener;
import io.agora.vlive.agora.rtm.model.BigGiftMessage;
import io.agora.vlive.agora.rtm.model.ChatMessage;
import io.agora.vlive.agora.rtm.model.FireworkMessage;
import io.agora.vlive.agora.rtm.model.GameWinMessage;
import io.agora.vlive.agora.rtm.model.GiftMessage;
import io.agora.vlive.agora.rtm.model.KickMessage;
import io.agora.vlive.agora.rtm.model.LuckyGiftMessage;
import io.agora.vlive.agora.rtm.model.ManagerMessage;
import io.agora.vlive.agora.rtm.model.NotificationMessage;
import io.agora.vlive.agora.rtm.model.PKInfoMessage;
import io.agora.vlive.agora.rtm.model.PKStateMessage;
import io.agora.vlive.agora.rtm.model.PKUpdateMessage;
import io.agora.vlive.agora.rtm.model.UpdateRoomMessage;

import java.util.List;
import java.util.Map;

import app.util.AppUtils;
import app.util.GameUtil;

class RtmMessageHandler implements RtmMessageListener {
    /**
     * Shared activity that every handler reads and writes; handlers without runOnUiThread act on
     * it from whatever thread delivers the callback.
     */
    private final LiveRoomActivity roomActivity;

    RtmMessageHandler(LiveRoomActivity activity) {
        this.roomActivity = activity;
    }

    @Override
    public void onRtmConnectionStateChanged(int state, int reason) {

    }

    @Override
    public void onRtmApplicationAccepted(long uid, String avatar, String name, int seatIndex) {
        // Each callback uses a distinct tag, and deferred work rechecks under a second tag such as
        // pk_info_ui, so the two checks can be told apart.
        if (roomActivity.shouldIgnoreRtmEvent("application_accepted")) {
            return;
        }
        Log.d(LOG_TAG, "xdf handle seat application accepted");
        roomActivity.showTip(
                roomActivity.getResources().getString(
                        R.string.apply_seat_success));
    }

    @Override
    public void onRtmApplicationRejected(long uid, String avatar, String name, int seatIndex) {
        if (roomActivity.shouldIgnoreRtmEvent("application_rejected")) {
            return;
        }
        Log.d(LOG_TAG, "xdf handle seat application accepted");
        String title = roomActivity.getResources().getString(
                R.string.live_room_host_in_apply_rejected);
        String message = String.format(
                roomActivity.getResources().getString(
                        R.string.live_room_host_in_apply_rejected_message), name);
        // The new dialog is stored in the activity's dialog field, overwriting any earlier
        // reference; its click callback does nothing, so the dialog only informs.
        roomActivity.dialog = roomActivity.showMessageDialog(title, message, v -> {
            // Unused empty callback.
        });
    }

    @Override
    public void onRtmInvitationRejected(long uid, String avatar, String name, int seatIndex) {
        if (roomActivity.shouldIgnoreRtmEvent("invitation_rejected")) {
            return;
        }
        Log.d(LOG_TAG, "xdf handle seat invitation rejected");
        String title = roomActivity.getResources().getString(
                R.string.live_room_host_in_invite_rejected);
        String message = String.format(
                roomActivity.getResources().getString(
                        R.string.live_room_host_in_invite_rejected_message), name);
        // Same pattern as the application rejection: the dialog reference is kept on the activity
        // and its button has no action.
        roomActivity.dialog = roomActivity.showMessageDialog(title, message, v -> {
            // Unused empty callback.
        });
    }

    @Override
    public void onRtmInvitationAccepted(long uid, String avatar, String name, int seatIndex) {
        if (roomActivity.shouldIgnoreRtmEvent("invitation_accepted")) {
            return;
        }
        Log.d(LOG_TAG, "xdf handle seat invitation accepted");
        roomActivity.showTip(
                roomActivity.getResources().getString(R.string.invite_success));
    }

    @Override
    public void onRtmChannelUpdateRoom(UpdateRoomMessage message) {
        if (roomActivity.shouldIgnoreRtmEvent("update_room")) {
            return;
        }
        Log.d(LOG_TAG, "xdf handle update room " + message.data);
        // An update that arrives before roomInfo is loaded is dropped rather than kept for later.
        if (null == roomActivity.roomInfo) {
            return;
        }

        // Only the notice title, notice text, notice status, room name and isOpen are copied; all
        // other roomInfo fields keep their values before updateNoticeView is called.
        roomActivity.roomInfo.noticTitle = message.data.noticTitle;
        roomActivity.roomInfo.notic = message.data.notic;
        roomActivity.roomInfo.noticStatus = message.data.noticStatus;
        roomActivity.roomInfo.roomName = message.data.roomName;
        roomActivity.roomInfo.isOpen = message.data.isOpen;

        roomActivity.updateNoticeView();
    }

    @Override
    public void onRtmFireworks(FireworkMessage message) {
        if (roomActivity.shouldIgnoreRtmEvent("fireworks")) {
            return;
        }
        Log.d(LOG_TAG, "xdf on rtm fireworks " + message
                + " thread " + Thread.currentThread());
        roomActivity.showFireworks();
        roomActivity.showFireworksWon(message.data.coins);
    }

    @Override
    public void onRtmFireworksAlert(FireworkMessage message) {
        if (roomActivity.shouldIgnoreRtmEvent("fireworks_alert")) {
            return;
        }
        Log.d(LOG_TAG, "xdf on rtm fireworks alert " + message
                + " thread " + Thread.currentThread());

        // A null message or payload is logged as a warning and ignored, so showFireworksAlert is
        // only called with fields from a present payload.
        if (message == null || message.data == null) {
            Log.w(LOG_TAG, "xdf Invalid fireworks alert");
            return;
        }

        FireworkMessage.FireworkData data = message.data;
        roomActivity.showFireworksAlert(data.roomId, data.roomName, data.idle_time);
    }

    @Override
    public void onRtmChannelMessageReceived(String channelName, ChatMessage.ChatMessageData data) {
        if (roomActivity.shouldIgnoreRtmEvent("chat_message")) {
            return;
        }
        // Chat that arrives before the message list exists is discarded, not queued.
        if (null == roomActivity.messageList) {
            return;
        }

        String uidString;

        // A hidden sender is displayed with getHiddenText chosen by isBoy instead of the user
        // name, while fromUserId is still passed on.
        if(data.isHidden) {
            uidString = roomActivity.getHiddenText(data.isBoy());
        }
        else {
            uidString = data.fromUserName;
        }

        // The first argument here is 1, whereas join notifications below pass 0 to the same
        // method.
        roomActivity.messageList.addSimpleMessage(
                1, data.fromUserId,
                uidString, data.message, data.level, data.levelIcon);
    }

    @Override
    public void onRtmAttributesUpdated(List attributeList) {

    }

    @Override
    public void onRtmPkReceivedFromAnotherHost(String fromRoom, String fromName, String toRoom) {

    }

    @Override
    public void onRtmPkInvite(String sender, String senderName) {
        if (roomActivity.shouldIgnoreRtmEvent("pk_invite")) {
            return;
        }
        String title = roomActivity.getResources().getString(R.string.live_room_pk_invite_title);
        String content = String.format(roomActivity.getResources().getString(R.string.live_room_pk_invite_msg), senderName);
        // Both buttons act on localSeatNo: accept calls acceptPkInvite and reject calls
        // sendPkRefuse.
        roomActivity.dialog = roomActivity.showTwoButtonDialog(title, content,
                R.string.live_room_pk_accept,
                R.string.live_room_pk_reject,
                v -> roomActivity.acceptPkInvite(roomActivity.localSeatNo),
                v -> roomActivity.sendPkRefuse(roomActivity.localSeatNo));
    }

    @Override
    public void onRtmPkAccept(String receiver, String receiverName) {
        if (roomActivity.shouldIgnoreRtmEvent("pk_accept")) {
            return;
        }
        // Shown through AppUtils.showMessage, so, unlike the invite, this leaves the activity's
        // dialog field untouched.
        AppUtils.showMessage(String.format(roomActivity.getResources().getString(R.string.live_room_pk_accepted), receiverName));
    }

    @Override
    public void onRtmPkReject(String receiver, String receiverName) {
        if (roomActivity.shouldIgnoreRtmEvent("pk_reject")) {
            return;
        }
        AppUtils.showMessage(String.format(roomActivity.getResources().getString(R.string.live_room_pk_rejected), receiverName));
    }

    @Override
    public void onRtmPkAcceptedByTargetHost(String fromRoom, String toRoom, String hostName) {

    }

    @Override
    public void onRtmPkRejectedByTargetHost(String sender, String receiver, String name) {

    }

    @Override
    public void onRtmSeatInvited(String seatNo, String name, int seatIndex) {
        if (roomActivity.shouldIgnoreRtmEvent("seat_invited")) {
            return;
        }
        Log.d(LOG_TAG, "xdf handle seat invited");
        // Let user decide whether or not to talk on the microphone.
        if (!roomActivity.isOwner) {
            String title = roomActivity.getResources().getString(
                    R.string.live_room_host_in_invite_user_list_action_sheet_title);
            String message = String.format(
                    roomActivity.getResources().getString(R.string.live_room_host_in_invited_by_owner), name);
            // Accept goes through checkAccess with 2 and sends seat event 6 from its callback,
            // while refuse sends seat event 4 directly, both for the same seatIndex and seatNo.
            roomActivity.dialog = roomActivity.showTwoButtonDialog(title, message,
                    R.string.dialog_positive_button_accept,
                    R.string.dialog_negative_button_refuse,
                    (v) -> roomActivity.checkAccess(
                            2,
                            (granted) -> roomActivity.sendSeatEvent(
                                    seatIndex, seatNo,
                                    6)),
                    (v) -> roomActivity.sendSeatEvent(
                            seatIndex, seatNo,
                            4));
        }
    }

    @Override
    public void onRtmSeatApplied(String seatNo, String userName, int seatIndex) {
        if (roomActivity.shouldIgnoreRtmEvent("seat_applied")) {
            return;
        }
        Log.d(LOG_TAG, "xdf handle seat applied " + seatIndex);

        // Handle accept or reject when it's Owner or Room Manager.
        if (roomActivity.isOwnerOrManager()) {
            String title = roomActivity.getResources().getString(
                    R.string.live_room_host_in_audience_apply_title);
            String message = String.format(
                    roomActivity.getResources().getString(R.string.live_room_host_in_audience_apply_owner_message), userName);
            // Accept sends seat event 5 for the applicant's seat; the negative button's empty
            // lambda sends nothing.
            roomActivity.dialog = roomActivity.showTwoButtonDialog(title, message,
                    R.string.dialog_positive_button_accept,
                    R.string.dialog_negative_button,
                    (v) -> roomActivity.sendSeatEvent(seatIndex, seatNo, 5),
                    (v) -> {
                    });
        }
    }

    @Override
    public void onRtmHostLeaveSeat(String seatNo, String name, int seatIndex) {

    }

    @Override
    public void onRtmOwnerForceLeaveSeat(String seatNo, String name, int seatIndex) {

    }

    @Override
    public void onRtmSeatStateChanged(List seatList) {
        if (roomActivity.shouldIgnoreRtmEvent("seat_state")) {
            return;
        }
        Log.d(LOG_TAG, "xdf onRtmSeatStateChanged: " + seatList + ", " + Thread.currentThread());
        // The list goes unchanged to updateSeats on the thread that delivered the callback, which
        // the log line records.
        roomActivity.updateSeats(seatList);
    }

    @Override
    public void onRtmMemberJoined(RtmChannelMember member) {

    }

    @Override
    public void onRtmMemberLeft(RtmChannelMember member) {

    }

    @Override
    public void onRtmMemberCountUpdated(int count) {

    }

    @Override
    public void onRtmOwnerStateChanged(String uid, String name, int index,
                                       int state, int reason) {

    }

    @Override
    public void onRtmGiftMessage(GiftMessage.GiftMessageData data) {
        if (roomActivity.shouldIgnoreRtmEvent("gift_message")) {
            return;
        }
        // Captured now so the delayed check can tell whether the room entry changed during the
        // one-second wait.
        int requestId = roomActivity.enterRequestId;
        String roomId = roomActivity.roomId;
        Log.d(LOG_TAG, "xdf receive gift message: " + data.from + ", " + data.to
                + ", isPK " + roomActivity.cameraPaused);
        // A chat line and the PK refresh follow only when tryPlayGift returns true; otherwise
        // nothing further happens here.
        if (roomActivity.tryPlayGift(data)) {
            roomActivity.showGiftMessage(data, 0);
            if (roomActivity.cameraPaused) {
                // Fetch the PK state again one second later so that it
                // includes this gift.
                roomActivity.handler.postDelayed(() -> {
                    // For a gift at time t, this runs at t plus 1000 ms and calls
                    // fetchPkState(true) only if the entry is still current, the event is not
                    // ignored and cameraPaused is still set.
                    if (roomActivity.isStaleRoomCallback(requestId, roomId, "gift_message_pk_state")) {
                        return;
                    }
                    if (roomActivity.shouldIgnoreRtmEvent("gift_message_pk_state")) {
                        return;
                    }
                    if (roomActivity.cameraPaused) {
                        roomActivity.fetchPkState(true);
                    }
                }, 1000L);
            }
        }
    }

    @Override
    public void onRtmChannelNotification(int count, List<NotificationMessage.NotificationItem> items) {
        if (roomActivity.shouldIgnoreRtmEvent("channel_notification")) {
            return;
        }
        String mUid;
        // The online count is set once before the loop, and loadAudienceList runs once after it,
        // so a batch of N items triggers one audience reload.
        roomActivity.roomTopView.setOnlineCount(count);
        for (NotificationMessage.NotificationItem item : items) {
            Log.d(LOG_TAG, "xdf add message " + item.userName + ", " + item.state);

            if(item.isHidden()) {
                mUid = roomActivity.getHiddenText(item.isBoy());
            }
            else {
                mUid = item.userName;
            }

            // messageList is checked per item; if it is null, the entries are skipped, but the
            // count update and audience reload still happen.
            if (null != roomActivity.messageList) {
                // Notification lines pass no user id and empty text, and add item.state as a final
                // argument.
                roomActivity.messageList.addSimpleMessage(
                        0, null,
                        mUid, "", item.level, item.levelIcon, item.state);
            }
        }

        roomActivity.loadAudienceList();
    }

    @Override
    public void onRtmKick(String userId, KickMessage message) {
        if (roomActivity.shouldIgnoreRtmEvent("kick")) {
            return;
        }
        // The userId argument is not compared with anything, so any kick that passes the ignore
        // check finishes the activity and then shows the kicked message.
        roomActivity.finish();
        AppUtils.showMessage(AppUtils.getStringRes(R.string.party_kicked));
    }

    @Override
    public void onRtmLeaveMessage() {
        if (roomActivity.shouldIgnoreRtmEvent("leave_message")) {
            return;
        }
        // Captured before posting so the UI-thread runnable can detect that another room entry
        // began in between.
        int requestId = roomActivity.enterRequestId;
        String roomId = roomActivity.roomId;
        roomActivity.runOnUiThread(() -> {
            if (roomActivity.isStaleRoomCallback(requestId, roomId, "leave_message_ui")) {
                return;
            }
            if (roomActivity.shouldIgnoreRtmEvent("leave_message_ui")) {
                return;
            }
            roomActivity.leaveRoom(null, true);
        });
    }

    @Override
    public void onRtmManager(String userId, ManagerMessage message) {
        if (roomActivity.shouldIgnoreRtmEvent("manager")) {
            return;
        }
        // Update the manager state when the message targets ownerId
        if (null != userId && userId.equals(roomActivity.ownerId)) {
            Log.d(LOG_TAG, "xdf rtm kicked");
            // A value of 1 grants manager state, and any other value, including 0, removes it; the
            // matching toast is shown before updateManagerState refreshes the UI.
            roomActivity.isManager = message.data.isManager == 1;
            if (roomActivity.isManager) {
                AppUtils.showToast(R.string.party_manager_add_msg);
            } else {
                AppUtils.showToast(R.string.party_manager_remove_msg);
            }
            roomActivity.updateManagerState();
        }
    }

    @Override
    public void onRtmChannelPkInfo(PKInfoMessage message) {
        if (roomActivity.shouldIgnoreRtmEvent("pk_info")) {
            return;
        }
        int requestId = roomActivity.enterRequestId;
        String roomId = roomActivity.roomId;
        Log.d(LOG_TAG, "xdf invite receive pk info msg");
        roomActivity.runOnUiThread(() -> {
            if (roomActivity.isStaleRoomCallback(requestId, roomId, "pk_info_ui")) {
                return;
            }
            if (roomActivity.shouldIgnoreRtmEvent("pk_info_ui")) {
                return;
            }
            Log.d(LOG_TAG, "xdf invite pk info " + message.data);
            // Only invitations with time remaining are stored and shown; a timeLeft of 0 or less
            // leaves pkInfo unchanged.
            if (message.data.timeLeft > 0) {
                roomActivity.pkInfo = message.data;
                roomActivity.onInvitePk(message.data);
            }
        });
    }

    @Override
    public void onRtmChannelPkResult(PKInfoMessage message) {
        if (roomActivity.shouldIgnoreRtmEvent("pk_result")) {
            return;
        }
        int requestId = roomActivity.enterRequestId;
        String roomId = roomActivity.roomId;
        roomActivity.runOnUiThread(() -> {
            if (roomActivity.isStaleRoomCallback(requestId, roomId, "pk_result_ui")) {
                return;
            }
            if (roomActivity.shouldIgnoreRtmEvent("pk_result_ui")) {
                return;
            }
            Log.d(LOG_TAG, "xdf invite pk result " + message.data);
            // A null payload is ignored, and only a timeLeftStatus of 0 calls hidePkAfterInvite;
            // any other status leaves the PK display as it is.
            if (message.data == null) {
                return;
            }
            if (message.data.timeLeftStatus == 0) {
                roomActivity.hidePkAfterInvite();
            }
        });
    }

    @Override
    public void onRtmChannelPkUpdate(PKUpdateMessage message) {
        if (roomActivity.shouldIgnoreRtmEvent("pk_update")) {
            return;
        }
        int requestId = roomActivity.enterRequestId;
        String roomId = roomActivity.roomId;
        roomActivity.runOnUiThread(() -> {
            if (roomActivity.isStaleRoomCallback(requestId, roomId, "pk_update_ui")) {
                return;
            }
            if (roomActivity.shouldIgnoreRtmEvent("pk_update_ui")) {
                return;
            }
            roomActivity.updatePkState(message.data);
        });
    }

    @Override
    public void onRtmChannelBigGift(BigGiftMessage message) {
        if (roomActivity.shouldIgnoreRtmEvent("big_gift")) {
            return;
        }
        Log.d(LOG_TAG, "xdf hanlde big gift " + message);
        // Both handlers receive the same message, handleBigGift first and handleBigGiftMessage
        // second.
        roomActivity.handleBigGift(message);
        roomActivity.handleBigGiftMessage(message);
    }

    @Override
    public void onRtmReceivePKEvent(PKStateMessage.PKStateMessageBody msg) {

    }

    @Override
    public void onRtmChannelGameWin(GameWinMessage message) {
        if (roomActivity.shouldIgnoreRtmEvent("game_win")) {
            return;
        }
        Log.d(LOG_TAG, "xdf hanlde game win " + Thread.currentThread());

        // Users who cannot play games, or a message without data, get no chat line and no
        // vibration.
        if (!roomActivity.canPlayGames || message.data == null) {
            Log.i(LOG_TAG, "xdf User cannot play game.");
            return;
        }

        String gameCode = null;

        // The game name is resolved in order: the local GameInfo's name, then a non-empty name
        // from the game list, then a non-empty gameName from the message, and finally gameId as
        // text. For example, no GameInfo, an empty list name, an empty gameName and gameId 12 give
        // "12".
        GameInfo info = GameInfo.getGameInfo(message.data.gameId);
        Log.d(LOG_TAG, "xdf live room game " + message.data.gameId + " " + info);
        if (null == info) {
            GameListResponse.Game game = GameUtil.getGameById(message.data.gameId);
            if (game != null && !TextUtils.isEmpty(game.name)) {
                gameCode = game.name;
            } else {
                gameCode = !TextUtils.isEmpty(message.data.gameName) ? message.data.gameName : String.valueOf(message.data.gameId);
            }
        } else {
            gameCode = info.getGameName(roomActivity);
        }

        // The game_win_msg string is filled with the winner's name, the resolved game name and
        // winCoin as text.
        String content = roomActivity.getString(R.string.game_win_msg, message.data.userName, gameCode, String.valueOf(message.data.winCoin));

        roomActivity.messageList.addMessage(
                3,
                null, null, content,
                null, null,
                view -> {
                    // If a game is already loaded, clicking the line runs its walletUpdate script
                    // and shows the container; otherwise it opens this game when a GameInfo
                    // exists, or the general game dialog.
                    if (roomActivity.gameLoaded) {
                        roomActivity.gameWebView.loadUrl("javascript:walletUpdate()");
                        roomActivity.gameContainer.setVisibility(View.VISIBLE);
                    } else {
                        // GameInfo is looked up again at click time instead of reusing the value
                        // resolved above.
                        GameInfo gameInfo = GameInfo.getGameInfo(message.data.gameId);
                        if(gameInfo != null) roomActivity.showGame(gameInfo);
                        else roomActivity.showGameDialog();

                    }
                });

        // 中奖人与 hostId 相同时触发手机振动
        String winUid = message.data.userId;
        // A null winner id never matches; on a match, the device vibrates for 200 ms.
        if (winUid != null && winUid.equals(roomActivity.hostId)) {
            AppUtils.vibrate(roomActivity, 200L);
        }
    }

    @Override
    public void onRtmChannelGameBigGift(GameWinMessage message) {
        if (roomActivity.shouldIgnoreRtmEvent("game_big_gift")) {
            return;
        }
        // The whole message goes to handleGameWinMessage; nothing is checked here beyond the
        // ignore flag.
        roomActivity.handleGameWinMessage(message);
    }

    @Override
    public void onRtmChannelLuckyGift(LuckyGiftMessage message) {
        if (roomActivity.shouldIgnoreRtmEvent("lucky_gift")) {
            return;
        }
        roomActivity.addLuckyGiftMessage(message);
    }

    @Override
    public void onRtmChannelLuckyGiftTop(LuckyGiftMessage message) {
        if (roomActivity.shouldIgnoreRtmEvent("lucky_gift_top")) {
            return;
        }
        roomActivity.addLuckyTopMessage(message);
    }

    @Override
    public void onRtmPeersOnlineStatusChanged(Map<String, Integer> status) {

    }

    @Override
    public void onRtmTokenExpired() {

    }

    @Override
    public void onRtmProductPurchased(String productId, int quantity) {

    }

    @Override
    public void onRtmProductStateChanged(String productId, int state) {

    }

    @Override
    public void onRtmRoomGiftRankChanged(int roomId, List data) {

    }
}
