/*
 * Classifies an IM message into an app-level type that carries a numeric code. resolveType maps
 * the SDK's basic message types one to one and, for custom messages, inspects the attachment
 * class. getClubMsgTypeEnum feeds it a message's type and attachment, and isBarMessage builds on
 * that result.
 */
package com.qy.viso.msg.constant;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.qy.viso.msg.session.extension.AVChatCustomAttachment;
import com.qy.viso.msg.session.extension.BQMMDongTuAttachment;
import com.qy.viso.msg.session.extension.DynamicCommentAttachment;
import com.qy.viso.msg.session.extension.DynamicGiftAttachment;
import com.qy.viso.msg.session.extension.GiftAttachment;
import com.qy.viso.msg.session.extension.IMTipsWarnAttachment;
import com.qy.viso.msg.session.extension.IMWarnAttachment;
import com.qy.viso.msg.session.extension.IMWarnPayAttachment;
import com.qy.viso.msg.session.extension.IMWarnWordsAttachment;
import com.qy.viso.msg.session.extension.SystemTipsAttachment;
import com.qy.viso.msg.session.extension.TruthAttachment;
import com.qy.viso.msg.session.extension.TruthQuestionAttachment;

public enum ClubMsgTypeEnum {

    /**
     * Each constant carries a numeric code returned by getValue, which is separate from its
     * ordinal, plus a label kept in sendMessageTip.
     */
    undef(-1, "Unknown"),
    text(0, ""),
    image(1, "图片"),
    audio(2, "语音"),
    video(3, "视频"),
    location(4, "位置"),
    notification(5, "通知消息"),
    file(6, "文件"),
    avchat(7, "音视频通话"),
    avchat_audio(8, "音频通话"),
    avchat_video(9, "视频通话"),
    tip(10, "提醒消息"),
    custom(100, "自定义消息"),
    custom_gift(1001, "礼物消息"),
    custom_truth_request(1002, "私密真心话,发起"),
    custom_truth_question(1003, "私密真心话,问答"),
    custom_bqmm_big_face(1004, "表情云大表情消息"),
    custom_system_tips(1005, "系统提示金币，豆，亲密度变化通知"),
    custom_bar_text(1006, "阅后即焚，文本"),
    custom_bar_audio(1007, "阅后即焚，语音"),
    custom_bar_image(1008, "阅后即焚，图片"),
    custom_warn(1009, "IM警告消息"),
    custom_tips(1010, "IM提示消息"),
    custom_huati(1011, "趣味话题"),
    custom_kefu(1012, "客服消息"),
    custom_dynamic_gift(1013, "动态礼物消息"),
    custom_dynamic_comment(1014, "动态评论消息"),
    custom_pushgirl(2001, "推女票");

    private final int value;
    final String sendMessageTip;

    ClubMsgTypeEnum(int value, String sendTip) {
        this.value = value;
        this.sendMessageTip = sendTip;
    }

    private static ClubMsgTypeEnum resolveType(MsgTypeEnum type, MsgAttachment attachment) {
        // A null type, and any SDK type not tested in this chain, falls through to undef.
        if (type == MsgTypeEnum.text) {
            return text;
        } else if (type == MsgTypeEnum.image) {
            return image;
        } else if (type == MsgTypeEnum.audio) {
            return audio;
        } else if (type == MsgTypeEnum.video) {
            return video;
        } else if (type == MsgTypeEnum.location) {
            return location;
        } else if (type == MsgTypeEnum.notification) {
            return notification;
        } else if (type == MsgTypeEnum.file) {
            return file;
        } else if (type == MsgTypeEnum.tip) {
            return tip;
        } else if (type == MsgTypeEnum.custom) {
            // A custom message with no attachment, or with an attachment class not checked below,
            // resolves to custom.
            if (attachment != null) {
                if (attachment instanceof GiftAttachment) {
                    // DynamicGiftAttachment is tested only inside the GiftAttachment branch, so it
                    // is reached only for objects that are also GiftAttachment; testing it there
                    // keeps such messages from being reported as a plain gift.
                    if (attachment instanceof DynamicGiftAttachment) {
                        return custom_dynamic_gift;
                    }
                    return custom_gift;
                } else if (attachment instanceof TruthAttachment) {
                    return custom_truth_request;
                } else if (attachment instanceof TruthQuestionAttachment) {
                    return custom_truth_question;
                } else if (attachment instanceof BQMMDongTuAttachment) {
                    // This uses the same nesting as for gifts: a DynamicCommentAttachment that
                    // also passes the BQMMDongTuAttachment test maps to custom_dynamic_comment,
                    // and any other match maps to the big-face type.
                    if (attachment instanceof DynamicCommentAttachment) {
                        return custom_dynamic_comment;
                    }
                    return custom_bqmm_big_face;
                } else if (attachment instanceof SystemTipsAttachment) {
                    return custom_system_tips;
                } else if (attachment instanceof IMWarnPayAttachment ||
                        attachment instanceof IMWarnWordsAttachment ||
                        attachment instanceof IMWarnAttachment) {
                    return custom_warn;
                } else if (attachment instanceof IMTipsWarnAttachment) {
                    return custom_tips;
                } else if (attachment instanceof AVChatCustomAttachment) {
                    // The call attachment's own type code picks audio or video; for example, 3
                    // gives avchat_audio and 1 gives avchat_video.
                    int state = ((AVChatCustomAttachment) attachment).getType();
                    // type 3 is an audio call, anything else a video call
                    if (state == 3) {
                        return avchat_audio;
                    } else {
                        return avchat_video;
                    }
                }
            }
            return custom;
        } else {
            return undef;
        }
    }

    public static ClubMsgTypeEnum getClubMsgTypeEnum(IMMessage message) {
        return resolveType(message.getMsgType(), message.getAttachment());
    }

    public static boolean isBarMessage(IMMessage message) {
        // Reads the type through getClubMsgTypeEnum, so the message must be non-null; true means
        // one of the three burn-after-reading codes, 1006 to 1008.
        ClubMsgTypeEnum type = getClubMsgTypeEnum(message);
        return type == custom_bar_audio || type == custom_bar_image || type == custom_bar_text;
    }

    /**
     * Returns the numeric code given in the constant list, for example 1001 for custom_gift, not
     * the ordinal.
     */
    public final int getValue() {
        return value;
    }
}
