/*
 * Static entry points for the IM chat screens and for calls, plus one shared SessionCustomization
 * whose only extra action is truth or dare. init registers the app's attachment parser and row
 * classes, and should run before chats show custom messages. Several alias methods just forward:
 * three to startP2PChat and three to startAVChat. A call runs asynchronously: startAVChat hands a
 * CallCheckListener, holding the context, account and call type, to RechargeHelper. The listener
 * then picks the reaction from the server's result code.
 */
package com.qy.viso.msg.session;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.api.model.session.SessionCustomization;
import com.netease.nim.uikit.business.session.actions.BaseAction;
import com.netease.nim.uikit.business.session.activity.P2PDialogMessageActivity;
import com.netease.nim.uikit.business.session.helper.RechargeHelper;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.qy.viso.R;
import com.qy.viso.agora.helper.AgoraAVChatType;
import com.qy.viso.base.view.dialog.DefaultDialog;
import com.qy.viso.common.bean.http.ImCheckResponse;
import com.qy.viso.common.net.HttpBaseResponse;
import com.qy.viso.msg.session.extension.AVChatCustomAttachment;
import com.qy.viso.msg.session.extension.BQMMDongTuAttachment;
import com.qy.viso.msg.session.extension.CustomAttachParser;
import com.qy.viso.msg.session.extension.CustomAttachment;
import com.qy.viso.msg.session.extension.DynamicCommentAttachment;
import com.qy.viso.msg.session.extension.DynamicGiftAttachment;
import com.qy.viso.msg.session.extension.GiftAttachment;
import com.qy.viso.msg.session.extension.IMTipsWarnAttachment;
import com.qy.viso.msg.session.extension.IMWarnAttachment;
import com.qy.viso.msg.session.extension.IMWarnPayAttachment;
import com.qy.viso.msg.session.extension.IMWarnWordsAttachment;
import com.qy.viso.msg.session.extension.TruthAttachment;
import com.qy.viso.msg.session.extension.TruthQuestionAttachment;
import com.qy.viso.msg.session.viewholder.MsgViewHolderAVChatCustom;
import com.qy.viso.msg.session.viewholder.MsgViewHolderBQMMDongTu;
import com.qy.viso.msg.session.viewholder.MsgViewHolderDefCustom;
import com.qy.viso.msg.session.viewholder.MsgViewHolderDynamicComment;
import com.qy.viso.msg.session.viewholder.MsgViewHolderDynamicGift;
import com.qy.viso.msg.session.viewholder.MsgViewHolderGift;
import com.qy.viso.msg.session.viewholder.MsgViewHolderTipsWarn;
import com.qy.viso.msg.session.viewholder.MsgViewHolderTruth;
import com.qy.viso.msg.session.viewholder.MsgViewHolderTruthQuestion;
import com.qy.viso.msg.session.viewholder.MsgViewHolderWarn;
import com.qy.viso.msg.session.viewholder.MsgViewHolderWarnPay;
import com.qy.viso.msg.session.viewholder.MsgViewHolderWarnWords;

import java.util.ArrayList;

import app.location.PageJumper;
import app.ui.common.LoadingDialog;
import app.util.AppUtils;
import call.ui.AVChatLauncher;
import dialog.DialogFactory;
import ui.dialog.TruthTipsDialog;

/**
 * Opens one-to-one chats and calls with a user, and cleans up conversations.
 * <p>
 * A chat opens the P2P message screen for the account, optionally scrolled to an anchor message.
 * A call first asks the server whether it may start (balance, the callee's state) through
 * RechargeHelper; when allowed, the call screen opens, otherwise the answer is shown (pay prompt,
 * notice or message).
 */
public abstract class SessionHelper {

    /**
     * One instance is returned to every P2P chat. The static block below fills its action list
     * once, when the class loads.
     */
    private static final SessionCustomization P2P_CUSTOMIZATION = new SessionCustomization();

    static {
        P2P_CUSTOMIZATION.actions = new ArrayList<>();
        P2P_CUSTOMIZATION.actions.add(new TruthAction());
    }

    /**
     * Lets the IM read the app's custom messages: received attachments go through the app's
     * parser and each attachment type is shown by its message row.
     */
    public static void init() {
        // The parser turns a received attachment string into the matching CustomAttachment
        // subclass. The row registrations below are keyed by those classes.
        NIMClient.getService(MsgService.class).registerCustomAttachmentParser(new CustomAttachParser());
        // The base class is registered too, with the default row. Subclasses are registered with
        // their own rows.
        NimUIKit.registerMsgItemViewHolder(CustomAttachment.class, MsgViewHolderDefCustom.class);
        NimUIKit.registerMsgItemViewHolder(GiftAttachment.class, MsgViewHolderGift.class);
        NimUIKit.registerMsgItemViewHolder(DynamicGiftAttachment.class, MsgViewHolderDynamicGift.class);
        NimUIKit.registerMsgItemViewHolder(TruthAttachment.class, MsgViewHolderTruth.class);
        NimUIKit.registerMsgItemViewHolder(TruthQuestionAttachment.class, MsgViewHolderTruthQuestion.class);
        NimUIKit.registerMsgItemViewHolder(BQMMDongTuAttachment.class, MsgViewHolderBQMMDongTu.class);
        NimUIKit.registerMsgItemViewHolder(DynamicCommentAttachment.class, MsgViewHolderDynamicComment.class);
        NimUIKit.registerMsgItemViewHolder(IMWarnAttachment.class, MsgViewHolderWarn.class);
        NimUIKit.registerMsgItemViewHolder(IMWarnPayAttachment.class, MsgViewHolderWarnPay.class);
        NimUIKit.registerMsgItemViewHolder(IMWarnWordsAttachment.class, MsgViewHolderWarnWords.class);
        NimUIKit.registerMsgItemViewHolder(IMTipsWarnAttachment.class, MsgViewHolderTipsWarn.class);
        NimUIKit.registerMsgItemViewHolder(AVChatCustomAttachment.class, MsgViewHolderAVChatCustom.class);
    }

    /**
     * The intent of the P2P message screen for the account.
     */
    public static Intent createP2PIntent(Context context, String account, IMMessage anchor, String nickname) {
        Intent intent = new Intent(context, P2PDialogMessageActivity.class);
        // The extra keys "account", "nickName" and "anchor" are what the message screen reads; the
        // names must match it.
        intent.putExtra("account", account);
        intent.putExtra("nickName", nickname);
        // The anchor is added only when given, so a plain open carries no "anchor" extra.
        if (anchor != null) {
            intent.putExtra("anchor", anchor);
        }
        // SINGLE_TOP reuses a chat screen that is already on top instead of stacking a second one.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Starting an activity from a non-Activity context, such as the application or a service,
        // needs NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    public static void startP2PChat(Context context, String account, IMMessage anchor, String nickname) {
        context.startActivity(createP2PIntent(context, account, anchor, nickname));
    }

    /**
     * Same as startP2PChat; kept as another name for callers.
     */
    public static void startP2PSession(Context context, String account, IMMessage anchor, String nickname) {
        startP2PChat(context, account, anchor, nickname);
    }

    /**
     * Same as startP2PChat.
     */
    public static void startChat(Context context, String account, IMMessage anchor, String nickname) {
        startP2PChat(context, account, anchor, nickname);
    }

    /**
     * Checks with the server, then calls the account by audio or video.
     */
    public static void startAVChat(Context context, String account, IMMessage anchor, String nickname,
                                   AgoraAVChatType chatType) {
        // A fresh helper and listener are made for each call request. anchor and nickname are not
        // used on the call path.
        RechargeHelper rechargeHelper = new RechargeHelper();
        rechargeHelper.setRechargeResultListener(new CallCheckListener(context, account, chatType));
        LoadingDialog loadingDialog = DialogFactory.createLoadingDialog(context,
                AppUtils.getStringRes(R.string.loading1), false);
        // Nothing is returned here; the server's answer reaches CallCheckListener.result, which
        // decides whether the call screen opens.
        rechargeHelper.avChatCheck(context, loadingDialog, account, chatType, null, null);
    }

    /**
     * Same as startAVChat; startCall and startAudioVideoCall below forward in the same way.
     */
    public static void startAgoraChat(Context context, String account, IMMessage anchor, String nickname,
                                      AgoraAVChatType chatType) {
        startAVChat(context, account, anchor, nickname, chatType);
    }

    public static void startCall(Context context, String account, IMMessage anchor, String nickname,
                                 AgoraAVChatType chatType) {
        startAVChat(context, account, anchor, nickname, chatType);
    }

    public static void startAudioVideoCall(Context context, String account, IMMessage anchor, String nickname,
                                           AgoraAVChatType chatType) {
        startAVChat(context, account, anchor, nickname, chatType);
    }

    /**
     * Settings of P2P chat screens (their extra input actions: truth or dare).
     */
    public static SessionCustomization getP2pCustomization() {
        // Always the same instance, so changing its actions list changes the input actions of
        // every P2P chat.
        return P2P_CUSTOMIZATION;
    }

    /**
     * Removes the conversation from the recent list and deletes its local messages.
     */
    public static void deleteRecent(RecentContact contact) {
        // First removes the conversation from the recent list, then clears its messages. The
        // contact's own id and session type are used, so this is not limited to P2P.
        MsgService service = NIMClient.getService(MsgService.class);
        service.deleteRecentContact(contact);
        service.clearChattingHistory(contact.getContactId(), contact.getSessionType());
    }

    public static void deleteSession(RecentContact contact) {
        deleteRecent(contact);
    }

    /**
     * Deletes the local messages of the P2P conversation with the account.
     */
    public static void clearHistory(String account) {
        // Unlike deleteRecent, this leaves the conversation's entry in the recent list.
        NIMClient.getService(MsgService.class).clearChattingHistory(account, SessionTypeEnum.P2P);
    }

    /**
     * The input's truth-or-dare entry: asks whether to invite the other user (TruthTipsDialog).
     */
    private static class TruthAction extends BaseAction {
        TruthAction() {
            // The icon and label shown for this action in the chat input's action panel.
            super(R.drawable.ic_chat_truth, R.string.truth_or_dare);
        }

        @Override
        public void onClick() {
            // The account of the chat currently open comes from the action's container.
            new TruthTipsDialog(getContainer(), getActivity(), getContainer().account, null).show();
        }
    }

    /**
     * The server's answer to a call request.
     */
    private static class CallCheckListener implements RechargeHelper.RechargeResultListener {
        private final Context context;
        private final String account;
        private final AgoraAVChatType chatType;

        /**
         * Keeps what the call needs, because the answer arrives after startAVChat has returned.
         */
        CallCheckListener(Context context, String account, AgoraAVChatType chatType) {
            this.context = context;
            this.account = account;
            this.chatType = chatType;
        }

        @Override
        public void result(HttpBaseResponse response) {
            // A null response is treated as a network failure.
            if (response == null) {
                AppUtils.showToast(R.string.fail_to_net);
            } else if (response.getResult() == 1) {
                ImCheckResponse check = (ImCheckResponse) response;
                if (check.getData() != null) {
                    AVChatLauncher.startAVChat(account, chatType.getValue(), 1, check.getData(), null);
                }
            } else if (response.getResult() == -5) {
                PageJumper.openPayDialog();
            } else if (response.getResult() == -10008) {
                final DefaultDialog dialog = new DefaultDialog(context);
                dialog.setCanceledOnTouchOutside(true);
                dialog.addTextContent(response.getMsg());
                dialog.setPositiveButtonText(AppUtils.getStringRes(R.string.pay), v -> {
                    dialog.dismiss();
                    PageJumper.openPayDialog();
                });
                dialog.setNegativeButtonText(AppUtils.getStringRes(R.string.cancel), v -> dialog.dismiss());
                dialog.show();
            } else if (response.getResult() == -10013) {
                final DefaultDialog dialog = new DefaultDialog(context);
                dialog.addTextContent(response.getMsg());
                dialog.setPositiveButtonText(AppUtils.getStringRes(R.string.iknow), v -> dialog.dismiss());
                dialog.show();
            } else {
                AppUtils.showMessage(response.getMsg());
            }
        }
    }
}
