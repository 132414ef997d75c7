/*
 * Abstract RecentContact whose methods all return defaults, so a subclass overrides only what it
 * uses. Object getters return null, numeric getters return 0, getSessionType returns P2P, and the
 * three setters discard their argument.
 */
package com.qy.viso.msg;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.Map;

/**
    空实现接口类，避免继承类需强制实现接口方法。
 */
public abstract class SimpleRecentContact implements RecentContact{
    @Override
    public String getRecentMessageId() {
        return null;
    }

    @Override
    public SessionTypeEnum getSessionType() {
        // This is the only default that is neither null nor zero.
        return SessionTypeEnum.P2P;
    }

    @Override
    public String getContent() {
        return null;
    }

    @Override
    public long getTime() {
        return 0;
    }

    @Override
    public long getTag() {
        return 0;
    }

    /**
     * The setters store nothing, so a subclass that overrides a setter must also override the
     * matching getter for the value to be read back.
     */
    @Override
    public void setTag(long l) {

    }

    @Override
    public MsgStatusEnum getMsgStatus() {
        return null;
    }

    @Override
    public void setMsgStatus(MsgStatusEnum msgStatusEnum) {

    }

    @Override
    public int getUnreadCount() {
        return 0;
    }

    @Override
    public MsgTypeEnum getMsgType() {
        return null;
    }

    @Override
    public MsgAttachment getAttachment() {
        return null;
    }

    @Override
    public Map<String, Object> getExtension() {
        return null;
    }

    @Override
    public void setExtension(Map<String, Object> map) {

    }
}
