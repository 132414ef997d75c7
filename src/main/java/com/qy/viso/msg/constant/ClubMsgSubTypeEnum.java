/*
 * Maps an IM message to a sub-type: resolveSubType returns video_im_chat for any message whose
 * type is non-null and undef otherwise, without looking at the attachment.
 */
package com.qy.viso.msg.constant;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

public enum ClubMsgSubTypeEnum {

    undef(-1, "Unknown"),
    video_im_chat(1011, "视频IM聊天"),
    video_im_update(1012, "视频IM聊天通知");

    private final int value;
    final String sendMessageTip;

    ClubMsgSubTypeEnum(int value, String sendTip) {
        this.value = value;
        this.sendMessageTip = sendTip;
    }

    private static ClubMsgSubTypeEnum resolveSubType(MsgTypeEnum type, MsgAttachment attachment) {
        if (type != null) {
            return video_im_chat;
        } else {
            return undef;
        }
    }

    public static ClubMsgSubTypeEnum getClubMsgTypeEnum(IMMessage message) {
        // The message must be non-null, since its type and attachment are read from it directly.
        return resolveSubType(message.getMsgType(), message.getAttachment());
    }


    public final int getValue() {
        return value;
    }
}
