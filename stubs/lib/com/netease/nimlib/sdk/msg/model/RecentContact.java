// Stand-in for the NetEase IM SDK (not served): one conversation of the recent list, with its last
// message and unread count.
package com.netease.nimlib.sdk.msg.model;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import java.util.Map;

public interface RecentContact {
    String getContactId();

    /** Sender of the last message. */
    String getFromAccount();

    String getFromNick();

    SessionTypeEnum getSessionType();

    /** Uuid of the last message. */
    String getRecentMessageId();

    MsgTypeEnum getMsgType();

    MsgStatusEnum getMsgStatus();

    void setMsgStatus(MsgStatusEnum msgStatus);

    int getUnreadCount();

    String getContent();

    long getTime();

    MsgAttachment getAttachment();

    long getTag();

    void setTag(long tag);

    Map<String, Object> getExtension();

    void setExtension(Map<String, Object> extension);

    /** Makes msg the last message; false when msg belongs to another conversation. */
    boolean setLastMsg(IMMessage msg);
}
