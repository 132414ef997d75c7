/*
 * Builds and labels NIM chat messages: local-only warning and tips messages, bubble styling in a
 * message's remote extension, moment-comment custom messages, and summary text chosen by a numeric
 * flag. getTipsContent turns a TIPS_CONTENT_* flag into a localized string. createWarnTipsMessage
 * and setContent both write that string into the message content, so conversation lists get
 * readable text for custom attachments. The class keeps no state: every helper is static, and
 * decorateMessage does nothing.
 */
package com.netease.nim.uikit.business.session.helper;

import com.google.gson.Gson;
import com.netease.nim.uikit.bean.EnergyQMDBean;
import com.netease.nim.uikit.common.util.sys.TimeUtil;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.qy.viso.R;
import com.qy.viso.common.bean.dynamic.Dynamic;
import com.qy.viso.msg.constant.ClubMsgTypeEnum;
import com.qy.viso.msg.session.extension.CustomAttachment;
import com.qy.viso.msg.session.extension.DynamicCommentAttachment;
import com.qy.viso.msg.session.extension.IMTipsWarnAttachment;
import com.qy.viso.msg.session.extension.IMWarnAttachment;
import com.qy.viso.msg.session.extension.IMWarnPayAttachment;
import com.qy.viso.msg.session.extension.IMWarnWordsAttachment;
import com.qy.viso.utils.bqmm.BQMMContent;

import java.util.HashMap;
import java.util.Map;

import app.util.AppUtils;

public class MessageContentHelper implements IMessageDecorate {

    /**
     * Flags read by getTipsContent. TIPS_CONTENT_DEFAULT has no case of its own, so it and any
     * value outside 1 to 10 return the default string.
     */
    public static final int TIPS_CONTENT_DEFAULT = 0;
    public static final int TIPS_CONTENT_GIFT = 1;
    public static final int TIPS_CONTENT_BQ = 2;
    public static final int TIPS_CONTENT_TRUTH = 3;
    public static final int TIPS_CONTENT_WARN = 4;
    public static final int TIPS_CONTENT_TIPS = 5;
    public static final int TIPS_CONTENT_AVCHAT = 6;
    public static final int TIPS_CONTENT_AVCHAT_AUDIO = 7;
    public static final int TIPS_CONTENT_AVCHAT_VIDEO = 8;
    public static final int TIPS_CONTENT_DYNAMIC_GIFT = 9;
    public static final int TIPS_CONTENT_DYNAMIC_COMMENT = 10;


    /**
     * Stamps the saved message 500 ms after the current time. Because that time is positive, the
     * full overload saves it with saveMessageToLocalEx at that time.
     */
    public static void createWarnTipsMessage(String account, int type, boolean needSaveLocal, String warn, String uri_type, String uri_param) {
        createWarnTipsMessage(account, type, needSaveLocal, warn, TimeUtil.currentTimeMillis() + 500, uri_type, uri_param);
    }

    /**
     * Same as above but with null URI fields, which only type 4 reads.
     */
    public static void createWarnTipsMessage(String account, int type, boolean needSaveLocal, String warn) {
        createWarnTipsMessage(account, type, needSaveLocal, warn, TimeUtil.currentTimeMillis() + 500, null, null);
    }

    // type: 1 pay warning, 2 words warning, 3 warning with text, 4 tips warning
    public static void createWarnTipsMessage(String account, int type, boolean needSaveLocal, String warn, long time, String uri_type, String uri_param) {
        // The map is attached as the local extension for every type, so types 1 to 3 get an empty
        // map.
        CustomAttachment customAttachment = null;
        Map<String, Object> content = new HashMap<>();

        // Only types 1 to 4 build an attachment. Any other value leaves customAttachment null, and
        // the method builds and saves nothing.
        if (type == 1) {
            customAttachment = new IMWarnPayAttachment();
        } else if (type == 2) {
            customAttachment = new IMWarnWordsAttachment();
        } else if (type == 3) {
            // Type 3 carries its text inside the attachment. Type 4 instead keeps its text in the
            // local-extension map, and its attachment stays empty.
            IMWarnAttachment imWarnAttachment = new IMWarnAttachment();
            imWarnAttachment.setMsg(warn);
            customAttachment = imWarnAttachment;
        } else if (type == 4) {
            IMTipsWarnAttachment tipsWarnAttachment = new IMTipsWarnAttachment();
            // Type 4 also stores the target account and the optional URI pair, which stay null
            // when the short overloads are used.
            content.put("msg", warn);
            content.put("tuid", account);
            content.put("uri_type", uri_type);
            content.put("uri_param", uri_param);
            customAttachment = tipsWarnAttachment;
        }
        if (customAttachment != null) {
            IMMessage warnMessage = MessageBuilder.createCustomMessage(account, SessionTypeEnum.P2P, customAttachment);
            warnMessage.setLocalExtension(content);
            CustomMessageConfig config = new CustomMessageConfig();
            // With unread counting, history and roaming all off, the message has no effect outside
            // the local store.
            config.enableUnreadCount = false;
            config.enableHistory = false;
            config.enableRoaming = false;
            warnMessage.setConfig(config);

            // The sender is set to the peer account itself, and the status to success, because the
            // message is written straight to the local store and never sent.
            warnMessage.setFromAccount(account);
            warnMessage.setStatus(MsgStatusEnum.success);
            // Type 4 shows the tips text (flag 5), and types 1 to 3 show the warning text (flag
            // 4).
            if (type == 4) {
                warnMessage.setContent(getTipsContent(5));
            } else {
                warnMessage.setContent(getTipsContent(4));
            }

            if (needSaveLocal) {
                // A time of zero or less uses the plain save, which keeps the message's own time.
                // The true argument to either save asks the SDK to notify message observers.
                if (time > 0) {
                    NIMClient.getService(MsgService.class).saveMessageToLocalEx(warnMessage, true, time);
                } else {
                    NIMClient.getService(MsgService.class).saveMessageToLocal(warnMessage, true);
                }
            }
        }
    }

    /**
     * Merges bleft and bright as Gson JSON strings into the existing remote extension instead of
     * replacing it, so other keys survive. A side that is null in the bean leaves that key as it
     * was. Nothing happens if the bean is null or both sides are null. Otherwise message must be
     * non-null.
     */
    public static void addBubble(EnergyQMDBean energyQMDBean, IMMessage message) {
        if (energyQMDBean != null && (energyQMDBean.getBleft() != null || energyQMDBean.getBright() != null)) {
            Map<String, Object> content = message.getRemoteExtension();
            if (content == null) {
                content = new HashMap<>();
            }
            if (energyQMDBean.getBleft() != null) {
                content.put("bleft", new Gson().toJson(energyQMDBean.getBleft()));
            }
            if (energyQMDBean.getBright() != null) {
                content.put("bright", new Gson().toJson(energyQMDBean.getBright()));
            }

            message.setRemoteExtension(content);
        }
    }

    /**
     * The comment text goes both into the attachment, wrapped in a BQMMContent, and into the push
     * content. The message is only built here; the caller sends it.
     */
    public static IMMessage createCustomDynamicCommentMessage(String account, SessionTypeEnum sessionType, String des, Dynamic dynamic) {
        BQMMContent bqmmContent = new BQMMContent();
        bqmmContent.setContent(des);
        DynamicCommentAttachment attachment = new DynamicCommentAttachment();
        attachment.setBQMMContent(bqmmContent);
        attachment.setDynamic(dynamic);

        IMMessage message = MessageBuilder.createCustomMessage(account, sessionType, attachment);
        message.setPushContent(des);
        return message;
    }

    public static String getTipsContent(int flag) {
        switch (flag) {
            case TIPS_CONTENT_GIFT:
                return AppUtils.getStringRes(R.string.msg_type_gift);
            case TIPS_CONTENT_BQ:
                return AppUtils.getStringRes(R.string.msg_type_bq);
            case TIPS_CONTENT_TRUTH:
                return AppUtils.getStringRes(R.string.msg_type_truthwords);
            case TIPS_CONTENT_WARN:
                return AppUtils.getStringRes(R.string.msg_type_warn);
            case TIPS_CONTENT_TIPS:
                return AppUtils.getStringRes(R.string.msg_type_tips);
            case TIPS_CONTENT_AVCHAT:
                return AppUtils.getStringRes(R.string.msg_type_avchat);
            case TIPS_CONTENT_AVCHAT_AUDIO:
                return AppUtils.getStringRes(R.string.msg_type_avchat_audio);
            case TIPS_CONTENT_AVCHAT_VIDEO:
                return AppUtils.getStringRes(R.string.msg_type_avchat_video);
            case TIPS_CONTENT_DYNAMIC_GIFT:
                return AppUtils.getStringRes(R.string.msg_type_avchat_moment_gift);
            case TIPS_CONTENT_DYNAMIC_COMMENT:
                return AppUtils.getStringRes(R.string.msg_type_avchat_moment_comment);
            default:
                return AppUtils.getStringRes(R.string.msg_type_avchat_default);
        }
    }

    /**
     * Only gift and big-face messages have their content and push content replaced with the
     * matching tips text. Other types and null pass through untouched, and the same instance is
     * returned.
     */
    public static IMMessage setContent(IMMessage message) {
        if (message != null) {
            if (ClubMsgTypeEnum.getClubMsgTypeEnum(message) == ClubMsgTypeEnum.custom_gift) {
                message.setContent(MessageContentHelper.getTipsContent(MessageContentHelper.TIPS_CONTENT_GIFT));
                message.setPushContent(MessageContentHelper.getTipsContent(MessageContentHelper.TIPS_CONTENT_GIFT));
            } else if (ClubMsgTypeEnum.getClubMsgTypeEnum(message) == ClubMsgTypeEnum.custom_bqmm_big_face) {
                message.setContent(MessageContentHelper.getTipsContent(MessageContentHelper.TIPS_CONTENT_BQ));
                message.setPushContent(MessageContentHelper.getTipsContent(MessageContentHelper.TIPS_CONTENT_BQ));
            }
        }
        return message;
    }

    @Override
    public void decorateMessage(IMMessage message) {
    }
}
