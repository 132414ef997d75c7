// Stand-in for the AgoraLive demo's io.agora.vlive code (vendored in part, not published): the events a
// room client receives over RTM: member changes, and the messages of the room channel and of peers.
package io.agora.vlive.agora.rtm;

import io.agora.rtm.RtmChannelMember;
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
import io.agora.vlive.protocol.model.model.SeatInfo;

import java.util.List;
import java.util.Map;

public interface RtmMessageListener {
    void onRtmConnectionStateChanged(int state, int reason);

    void onRtmTokenExpired();

    void onRtmPeersOnlineStatusChanged(Map<String, Integer> status);

    void onRtmMemberJoined(RtmChannelMember member);

    void onRtmMemberLeft(RtmChannelMember member);

    void onRtmMemberCountUpdated(int count);

    void onRtmAttributesUpdated(List<?> attributeList);

    void onRtmChannelMessageReceived(String channelName, ChatMessage.ChatMessageData data);

    void onRtmChannelNotification(int count, List<NotificationMessage.NotificationItem> items);

    void onRtmChannelUpdateRoom(UpdateRoomMessage message);

    void onRtmGiftMessage(GiftMessage.GiftMessageData data);

    void onRtmManager(String userId, ManagerMessage message);

    void onRtmKick(String userId, KickMessage message);

    void onRtmLeaveMessage();

    void onRtmApplicationAccepted(long uid, String avatar, String name, int seatIndex);

    void onRtmApplicationRejected(long uid, String avatar, String name, int seatIndex);

    void onRtmInvitationAccepted(long uid, String avatar, String name, int seatIndex);

    void onRtmInvitationRejected(long uid, String avatar, String name, int seatIndex);

    void onRtmSeatInvited(String seatNo, String name, int seatIndex);

    void onRtmSeatApplied(String seatNo, String userName, int seatIndex);

    void onRtmHostLeaveSeat(String seatNo, String name, int seatIndex);

    void onRtmOwnerForceLeaveSeat(String seatNo, String name, int seatIndex);

    void onRtmSeatStateChanged(List<SeatInfo> seatList);

    void onRtmOwnerStateChanged(String uid, String name, int index, int state, int reason);

    void onRtmPkReceivedFromAnotherHost(String fromRoom, String fromName, String toRoom);

    void onRtmPkInvite(String sender, String senderName);

    void onRtmPkAccept(String receiver, String receiverName);

    void onRtmPkReject(String receiver, String receiverName);

    void onRtmPkAcceptedByTargetHost(String fromRoom, String toRoom, String hostName);

    void onRtmPkRejectedByTargetHost(String sender, String receiver, String name);

    void onRtmReceivePKEvent(PKStateMessage.PKStateMessageBody body);

    void onRtmChannelPkInfo(PKInfoMessage message);

    void onRtmChannelPkResult(PKInfoMessage message);

    void onRtmChannelPkUpdate(PKUpdateMessage message);

    void onRtmFireworks(FireworkMessage message);

    void onRtmFireworksAlert(FireworkMessage message);

    void onRtmChannelBigGift(BigGiftMessage message);

    void onRtmChannelGameWin(GameWinMessage message);

    void onRtmChannelGameBigGift(GameWinMessage message);

    void onRtmChannelLuckyGift(LuckyGiftMessage message);

    void onRtmChannelLuckyGiftTop(LuckyGiftMessage message);

    void onRtmProductPurchased(String productId, int quantity);

    void onRtmProductStateChanged(String productId, int state);

    void onRtmRoomGiftRankChanged(int roomId, List<?> data);
}
