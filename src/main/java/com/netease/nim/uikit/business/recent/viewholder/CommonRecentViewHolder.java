/*
 * Builds the one-line preview text for a recent-conversation row. getContent delegates to
 * descOfMsg, which returns text content directly. For tips and attachment messages it first asks
 * the holder's callback for a digest, and falls back to getDefaultDigest only when there is no
 * callback or the callback returns null. The fallback picks its text from the recent entry's
 * message type and, for custom messages, from the concrete attachment class, mostly through
 * MessageContentHelper tip strings or string resources.
 */
package com.netease.nim.uikit.business.recent.viewholder;

import android.text.TextUtils;

import com.netease.nim.uikit.business.session.helper.MessageContentHelper;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.qy.viso.R;
import com.qy.viso.msg.session.extension.AVChatCustomAttachment;
import com.qy.viso.msg.session.extension.BQMMDongTuAttachment;
import com.qy.viso.msg.session.extension.DynamicCommentAttachment;
import com.qy.viso.msg.session.extension.DynamicGiftAttachment;
import com.qy.viso.msg.session.extension.GiftAttachment;
import com.qy.viso.msg.session.extension.IMTipsWarnAttachment;
import com.qy.viso.msg.session.extension.IMWarnAttachment;
import com.qy.viso.msg.session.extension.IMWarnPayAttachment;
import com.qy.viso.msg.session.extension.IMWarnWordsAttachment;
import com.qy.viso.msg.session.extension.SysMsgAttachment;
import com.qy.viso.msg.session.extension.TruthAttachment;
import com.qy.viso.msg.session.extension.TruthQuestionAttachment;

import java.util.ArrayList;
import java.util.List;

import app.util.AppUtils;

public class CommonRecentViewHolder extends RecentViewHolder {

    /**
     * Branches on recent.getMsgType(), not on the argument; attachment is read only in the custom
     * case, so the null passed for tips is never dereferenced.
     */
    private String getDefaultDigest(MsgAttachment attachment) {
        String content = "";
        switch (recent.getMsgType()) {
            case text:
                content = recent.getContent();
                break;
            case image:
                content = AppUtils.getStringRes(R.string.msg_type_img);
                break;
            case audio:
                content = AppUtils.getStringRes(R.string.msg_type_voice);
                break;
            case tip:
                // Looks up the full local message by the recent entry's message id with a blocking
                // query on the calling thread; the first match's content is used, and a null or
                // empty result falls back to the generic tip label.
                List<String> uuid = new ArrayList<>();
                uuid.add(recent.getRecentMessageId());
                List<IMMessage> messages = NIMClient.getService(MsgService.class).queryMessageListByUuidBlock(uuid);
                if (messages != null && messages.size() > 0) {
                    content = messages.get(0).getContent();
                } else {
                    content = AppUtils.getStringRes(R.string.msg_type_tip);
                }

                break;
            case custom:
                // The inner instanceof narrows within this branch, so a DynamicGiftAttachment gets
                // tips content 9 instead of 1; the same nesting below picks
                // DynamicCommentAttachment out of the BQMMDongTuAttachment branch.
                if (attachment instanceof GiftAttachment) {
                    if (attachment instanceof DynamicGiftAttachment) {
                        content = MessageContentHelper.getTipsContent(9);
                    } else {
                        content = MessageContentHelper.getTipsContent(1);
                    }
                } else if (attachment instanceof BQMMDongTuAttachment) {
                    if(attachment instanceof DynamicCommentAttachment){
                        DynamicCommentAttachment commentAttachment = (DynamicCommentAttachment) attachment;
                        // A comment attachment flagged as a like shows the give-a-like label; any
                        // other comment shows tips content 10.
                        if(commentAttachment.getDynamic().isIszan()){
                            content = AppUtils.getStringRes(R.string.msg_type_avchat_moment_givealike);
                        }else {
                            content = MessageContentHelper.getTipsContent(10);
                        }
                    }else {
                        BQMMDongTuAttachment dongtuAttachment = (BQMMDongTuAttachment) attachment;
                        // If either the BQMM content or its push text is null, tips content 2 is
                        // shown instead of the push text.
                        if(dongtuAttachment.getBQMMContent() == null || dongtuAttachment.getBQMMContent().getPushContent() == null){
                            content = MessageContentHelper.getTipsContent(2);
                        }else {
                            content = dongtuAttachment.getBQMMContent().getPushContent();
                        }
                    }
                } else if (attachment instanceof TruthAttachment
                        || attachment instanceof TruthQuestionAttachment) {
                    content = MessageContentHelper.getTipsContent(3);
                } else if (attachment instanceof IMWarnPayAttachment
                        || attachment instanceof IMWarnWordsAttachment
                        || attachment instanceof IMWarnAttachment) {
                    // Warning attachments produce an empty preview.
                    content = "";
                } else if (attachment instanceof IMTipsWarnAttachment) {
                    content = MessageContentHelper.getTipsContent(5);
                } else if (attachment instanceof AVChatCustomAttachment) {
                    AVChatCustomAttachment videoAttachment = (AVChatCustomAttachment) attachment;
                    StringBuilder sb = new StringBuilder();
                    // type 3 is an audio call, anything else a video call
                    if (videoAttachment.getType() == 3) {
                        sb.append(AppUtils.getStringRes(R.string.msg_type_audio));
                    } else {
                        sb.append(AppUtils.getStringRes(R.string.msg_type_video));
                    }

                    // A null or empty call message becomes empty, so an audio call with no message
                    // yields the audio label followed directly by a closing bracket.
                    String msg = TextUtils.isEmpty(videoAttachment.getMsg()) ? "" : videoAttachment.getMsg();
                    if (msg.equals("已取消")) {
                        msg = AppUtils.getStringRes(R.string.cancelled);
                    }
                    sb.append(msg).append("]");
                    content = sb.toString();
                } else if(attachment instanceof SysMsgAttachment){
                    content = ((SysMsgAttachment) attachment).getMsg();
                } else {
                    // Unrecognised custom attachments, and any message type outside the listed
                    // cases in the default branch, share tips content 0.
                    content = MessageContentHelper.getTipsContent(0);
                }
                break;
            default:
                content = MessageContentHelper.getTipsContent(0);
                break;
        }
        return content;
    }

    /**
     * 消息内容描述
     */
    protected String descOfMsg() {
        if (recent.getMsgType() == MsgTypeEnum.text) {
            return recent.getContent();
        } else if (recent.getMsgType() == MsgTypeEnum.tip) {
            String digest = null;
            if (getCallback() != null) {
                digest = getCallback().getDigestOfTipMsg(recent);
            }

            // A callback digest wins over the default even when it is an empty string; only null
            // triggers the fallback.
            return digest != null ? digest : getDefaultDigest(null);
        } else if (recent.getAttachment() != null) {
            String digest = null;
            if (getCallback() != null) {
                digest = getCallback().getDigestOfAttachment(recent.getAttachment());
            }

            return digest != null ? digest : getDefaultDigest(recent.getAttachment());
        } else {
            // Messages that are neither text nor tip and have no attachment show nothing, so the
            // image and audio labels in getDefaultDigest appear only when an attachment is
            // present.
            return "";
        }
    }

    @Override
    protected String getContent() {
        return descOfMsg();
    }
}
