// Stand-in for the NetEase IM SDK (not served): the logged-in account's messages and conversations.
// Requests complete at once; their futures hand the outcome to the callback when it is set.
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.List;

public interface MsgService {
    /** setChattingAccount: the user reads no conversation. */
    String MSG_CHATTING_ACCOUNT_NONE = null;

    /**
     * Sends as the logged-in account: the message is stored in its conversation, the conversation
     * moves to the top of the recent list and status and recent-contact observers are told; the
     * IM server delivers it to the other account (see NimServer). Fails with
     * ResponseCode.RES_UNLOGIN while logged out, with RES_IN_BLACK_LIST (status fail, nothing
     * kept) when the other account blocked the sender.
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

    /**
     * The conversation the user is reading (MSG_CHATTING_ACCOUNT_NONE for none): its unread count
     * is cleared and messages arriving in it add nothing to it.
     */
    void setChattingAccount(String account, SessionTypeEnum sessionType);

    /** Parses the attachments of received custom messages; without one they stay null. */
    void registerCustomAttachmentParser(MsgAttachmentParser parser);
}
