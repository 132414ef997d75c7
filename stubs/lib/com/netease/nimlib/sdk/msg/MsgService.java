// Stand-in for the NetEase IM SDK (not served): the in-process message store. Requests complete at
// once; their futures hand the outcome to the callback when it is set.
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.List;

public interface MsgService {
    /**
     * Sends as the logged-in account: the message is stored in its conversation, the conversation
     * moves to the top of the recent list and status and recent-contact observers are told. Fails
     * with ResponseCode.RES_UNLOGIN while logged out.
     */
    InvocationFuture<Void> sendMessage(IMMessage msg, boolean resend);

    /**
     * Stores a message locally as it is (a message from another account counts as received and
     * adds to the unread count). With notify, receive and recent-contact observers are told.
     */
    InvocationFuture<Void> saveMessageToLocal(IMMessage msg, boolean notify);

    /** As saveMessageToLocal, with the message time set to time. */
    InvocationFuture<Void> saveMessageToLocalEx(IMMessage msg, boolean notify, long time);

    /** Conversations, newest first. */
    InvocationFuture<List<RecentContact>> queryRecentContacts();

    /** Stored messages of a conversation, oldest first. */
    List<IMMessage> queryMessageListBySessionBlock(String sessionId, SessionTypeEnum sessionType);

    /** Stored messages with the given uuids, in the order of the uuids; unknown ones are skipped. */
    List<IMMessage> queryMessageListByUuidBlock(List<String> uuids);

    /** Sets the conversation's unread count to 0 and tells recent-contact observers. */
    void clearUnreadCount(String account, SessionTypeEnum sessionType);

    int getTotalUnreadCount();

    /** Removes the conversation from the recent list (its messages stay) and tells observers. */
    void deleteRecentContact(RecentContact recent);

    /** Deletes the locally stored messages of one conversation. */
    void clearChattingHistory(String account, SessionTypeEnum sessionType);
}
