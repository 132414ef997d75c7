/*
 * Shows a full-width window anchored to the bottom of the screen, where the user sends one text
 * message or gift to another user; it closes itself once that succeeds. onCreate reads the
 * receiver id and nickname from the intent, builds a Container and an InputPanel, and requests the
 * pair's chat-room info into energyInfo. Until that info arrives, most send paths only show an
 * error toast. Text messages either go straight to the IM service or first pass a server check
 * through RechargeHelper, and gifts may need a confirmation dialog first. Each successful send or
 * call ends in sendMsgSuccess, which sets RESULT_OK and finishes with a slide-down transition.
 */
package com.qy.viso.msg.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

import com.loopj.android.http.RequestParams;
import com.netease.nim.uikit.api.model.session.SessionCustomization;
import com.netease.nim.uikit.bean.EnergyQMDBean;
import com.netease.nim.uikit.bean.EnergyQMDResponse;
import com.netease.nim.uikit.bean.IMSendGiftNewResponse;
import com.netease.nim.uikit.business.session.actions.BaseAction;
import com.netease.nim.uikit.business.session.helper.MessageContentHelper;
import com.netease.nim.uikit.business.session.helper.RechargeHelper;
import com.netease.nim.uikit.business.session.module.Container;
import com.netease.nim.uikit.business.session.module.ModuleProxy;
import com.netease.nim.uikit.business.session.module.input.InputPanel;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.qy.viso.R;
import com.qy.viso.agora.helper.AgoraAVChatType;
import com.qy.viso.base.activity.BaseActivity;
import com.qy.viso.base.view.dialog.DefaultDialog;
import com.qy.viso.common.bean.UserLoginInfo;
import com.qy.viso.common.bean.http.ImCheckResponse;
import com.qy.viso.common.bean.http.RechargeSuccessResponse;
import com.qy.viso.common.constant.ApiDomains;
import com.qy.viso.common.net.HttpBaseResponse;
import com.qy.viso.common.net.HttpRestClient;
import com.qy.viso.common.net.TypedJsonResponseHandler;
import com.qy.viso.me.view.SweetTipsDialog;
import com.qy.viso.msg.constant.ClubMsgTypeEnum;
import com.qy.viso.msg.session.SessionHelper;

import app.location.PageJumper;
import app.location.PageTransition;
import app.gift.GiftTipsDialog;
import app.gift.GiftTipsHelper;
import app.util.AppUtils;
import app.util.ErrorMessages;
import dialog.DialogFactory;
import app.ui.common.LoadingDialog;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 陌生人送名片 聊天
 */
public class IMStrangerCardMsgActivity extends BaseActivity implements ModuleProxy {
    /**
     * Built in onCreate for a P2P session with receiverId and handed to the InputPanel, which uses
     * it to reach this activity as its ModuleProxy.
     */
    private Container container;
    private SessionCustomization sessionCustomization;

    private String receiverId;//对方id
    private String nickname;

    //发消息
    private InputPanel inputPanel;
    /**
     * Stays null until the chat-room request succeeds with result 1 and non-null data;
     * sendMessage, sendGiftMessage, startAudioVideoCall and the send callbacks all stop on null
     * here.
     */
    private EnergyQMDBean energyInfo;
    /**
     * Holds one result listener at a time, so each setRechargeResultListener call replaces the
     * previous one; sendMessage sets one for imCheck, and sendMessageInternal swaps in another
     * before sendMessageKF.
     */
    private RechargeHelper rechargeHelper;

    /**
     * Skips the request when receiverId is empty or equals the logged-in uid, which is converted
     * to a string for the comparison; in that case energyInfo stays null and sending stays
     * blocked. Network failures and non-1 results are ignored silently.
     */
    private void loadSweetInfo() {
        if (!TextUtils.isEmpty(receiverId) && !receiverId.equals(UserLoginInfo.getInstance().getUid() + "")) {
            Map param = AppUtils.newParamMap();
            param.put("tuid", receiverId);
            HttpRestClient.post(ApiDomains.buildUrl("/social/im/chat_room"), new RequestParams(param), new TypedJsonResponseHandler(EnergyQMDResponse.class) {
                @Override
                public void onSuccess(HttpBaseResponse rep) {
                    if (rep.getResult() == 1) {
                        EnergyQMDResponse response = (EnergyQMDResponse) rep;
                        if (response.getData() != null) {
                            energyInfo = response.getData();
                            // The callback uses inputPanel directly, so onCreate must build the
                            // panel before it calls this method.
                            inputPanel.updateSweetGifts(energyInfo.getSweetLevel());
                        }
                    }
                }
            });
        }
    }

    /**
     * Posts a gift-send request; the "from" = "bag" parameter is added only for items taken from
     * the backpack.
     */
    private void sendGift(final String itemId, final int itemNum, final int itemDeposit, final String itemName, final boolean isBackpack) {
        Map param = AppUtils.newParamMap();
        param.put("touid", receiverId);
        param.put("giftId", itemId);
        param.put("giftNum", itemNum + "");
        if (isBackpack) {
            param.put("from", "bag");
        }

        LoadingDialog mDialog = DialogFactory.showLoading(this, getString(R.string.send_loading), false);
        HttpRestClient.postWithDialog(mDialog, ApiDomains.buildUrl("/social/gift/send"), new RequestParams(param), new TypedJsonResponseHandler(IMSendGiftNewResponse.class) {
            @Override
            public void onFailure(Throwable error) {
                DialogFactory.dismiss(mDialog);
                AppUtils.showToast(IMStrangerCardMsgActivity.this.getString(R.string.fail_to_net));
            }

            @Override
            public void onSuccess(HttpBaseResponse rep) {
                DialogFactory.dismiss(mDialog);
                // Result 1 is success and -5 opens the pay dialog. Any other result only closes
                // the loading dialog.
                if (rep.getResult() == 1) {
                    IMSendGiftNewResponse response = (IMSendGiftNewResponse) rep;

                    if (energyInfo == null) {
                        AppUtils.showToast(ErrorMessages.getErrorMessage(4));
                        return;
                    }

                    if (isBackpack) {
                        // When the response has isim 1 for a backpack item, a video call starts
                        // instead of a normal update. That path finishes through
                        // sendMsgSuccess(false), so no "sent" toast is shown.
                        if (response.getData().getIsim() == 1) {//视频通话
                            startAudioVideoCall(AgoraAVChatType.VIDEO);
                            return;
                        } else {//普通
                            if (inputPanel != null) {
                                inputPanel.updateBackpack(response.getData().getId(), response.getData().get_num());
                            }
                        }
                    }

                    // Passes the coin balance from the response to updateEnergyQMDBeanCoin, which
                    // has an empty body in this class.
                    updateEnergyQMDBeanCoin(response.getData().get_mycoin());

                    sendMsgSuccess(true);
                } else if (rep.getResult() == -5) {
                    PageJumper.openPayDialog();
                }
            }
        });
    }

    /**
     * Copies the P2P customization's actions into a new list; returns an empty list when the
     * customization or its actions are null.
     */
    protected List<BaseAction> buildCustomActions() {
        List<BaseAction> actions = new ArrayList<>();
        if (sessionCustomization != null && sessionCustomization.actions != null) {
            actions.addAll(sessionCustomization.actions);
        }

        return actions;
    }

    /**
     * Replaces any existing config on the message with one that turns off push and roaming.
     */
    public void setMessageConfig(IMMessage message) {
        CustomMessageConfig config = new CustomMessageConfig();
        config.enablePush = false;
        config.enableRoaming = false;
        message.setConfig(config);
    }

    /**
     * Clears the input box before the send starts, so failed sends also lose the typed text. The
     * bubble style comes from energyInfo, and the send is made with resend set to false.
     */
    public void sendMessageInternal(final IMMessage message) {

        inputPanel.clearInputText();

        MessageContentHelper.addBubble(energyInfo, message);

        NIMClient.getService(MsgService.class).sendMessage(message, false).setCallback(new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void param) {

                //聊天室发消息 放在发送成功里
                rechargeHelper.setRechargeResultListener(new RechargeHelper.RechargeResultListener() {
                    @Override
                    public void result(HttpBaseResponse rep) {
                        if (rep == null) {
                            AppUtils.showToast(getString(R.string.fail_to_net));
                            return;
                        }

                        if (energyInfo == null) {
                            AppUtils.showToast(ErrorMessages.getErrorMessage(4));
                            return;
                        }

                        RechargeSuccessResponse response = (RechargeSuccessResponse) rep;

                        // Updates the coin whenever data is present, even if the result is not 1;
                        // a non-1 result also shows the server's message.
                        if (response.getData() != null) {
                            updateEnergyQMDBeanCoin(response.getData().get_mycoin());

                            if (rep.getResult() != 1) {
                                AppUtils.showToast(rep.getMsg());
                            }
                        }
                    }
                });
                // Reports the sent message to the server. The category is derived from the
                // message's club message type, and the message UUID is passed as well.
                rechargeHelper.sendMessageKF(receiverId, rechargeHelper.getCategory(ClubMsgTypeEnum.getClubMsgTypeEnum(message).getValue()), message.getUuid(), message, null);

                // Called without waiting for the report, so the activity may already be finished
                // when the listener above runs.
                sendMsgSuccess(true);
            }

            @Override
            public void onFailed(int code) {
                // Error code 7101 shows the "blocked" text; every other failure code shows the
                // generic network message.
                if (code == 7101) {
                    AppUtils.showToastRes(R.string.blocked_cannot_chat);
                } else {
                    AppUtils.showToastRes(R.string.network_unstable);
                }
            }

            @Override
            public void onException(Throwable exception) {
                AppUtils.showToastRes(R.string.network_unstable);
            }
        });
    }

    @Override
    protected boolean isPortrait() {
        return false;
    }

    @Override
    protected void initImmersionBar() {
    }

    @Override
    public boolean isLongClickEnabled() {
        // Turns off long-press actions while the input panel is recording.
        return !inputPanel.isRecording();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results to the input panel so that screens it launched receive their results.
        inputPanel.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Goes through the overridden finish() so the slide-out transition also runs on back
        // press.
        IMStrangerCardMsgActivity.this.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        Window window = getWindow();
        // With no window, the method returns before any layout is set or any field is filled.
        if (null == window) {
            return;
        }
        window.setContentView(R.layout.im_stranger_card_msg_layout);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // Full width with wrap-content height, together with bottom gravity, makes the window sit
        // as a sheet along the bottom edge.
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setGravity(Gravity.BOTTOM);
        window.setAttributes(layoutParams);

        // A touch outside the window closes the activity, as does a click on finish_view.
        setFinishOnTouchOutside(true);

        findViewById(R.id.finish_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        rechargeHelper = new RechargeHelper();

        receiverId = getIntent().getStringExtra("receiverId");
        nickname = getIntent().getStringExtra("nickname");

        sessionCustomization = SessionHelper.getP2pCustomization();

        container = new Container(this, receiverId, SessionTypeEnum.P2P, this);

        final View rootView = findViewById(R.id.im_stranger_card_msg_layout);
        rootView.findViewById(R.id.editTextMessage).setBackground(null);
        // Removes the edit box background and paints the bottom bar white so it blends with the
        // sheet layout.
        rootView.findViewById(R.id.messageActivityBottomLayout).setBackgroundColor(ContextCompat.getColor(this, R.color.white));

        inputPanel = new InputPanel(container, rootView, buildCustomActions(), this);
        inputPanel.setCustomization(null);

        // Runs after inputPanel exists, because the response callback calls updateSweetGifts on
        // it.
        loadSweetInfo();

        inputPanel.switchToTextLayout(true);
    }

    @Override
    protected void onDestroy() {
        if (inputPanel != null) {
            // Hides the soft keyboard before teardown so it does not stay open over the screen
            // below.
            inputPanel.hideInputKeyBord();
        }
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
        // Runs on every finish, including the one in sendMsgSuccess.
        PageTransition.slideOutToBottom(this);
    }

    /**
     * Empty interface callbacks; nothing in this activity reacts to these events.
     */
    @Override
    public void coinOrBeanTips(int isKongming, int relation) {

    }

    @Override
    public void onInputPanelExpand() {

    }

    @Override
    public void sendGiftMessage(final String itemId, final int itemNum, final int itemDeposit, final String itemName, final boolean isBackpack) {
        final IMStrangerCardMsgActivity activity = this;

        if (energyInfo == null) {
            AppUtils.showToast(ErrorMessages.getErrorMessage(4));
            return;
        }

        GiftTipsHelper.GiftTipsState giftTipsState = GiftTipsHelper.getGiftTips(this, true, itemNum * itemDeposit);
        if (giftTipsState.isLiveEnabled()) {
            final GiftTipsDialog dialog = new GiftTipsDialog(this, giftTipsState.isImEnabled(), itemName, itemNum, new GiftTipsDialog.OnGiftOkListener() {
                @Override
                public void GiftOkClick(boolean isCheck) {
                    if (isCheck) {
                        GiftTipsHelper.saveSetting((Context) activity, true);
                    }
                    sendGift(itemId, itemNum, itemDeposit, itemName, isBackpack);
                }
            });
            dialog.show();
        } else {
            sendGift(itemId, itemNum, itemDeposit, itemName, isBackpack);
        }
    }

    @Override
    public boolean sendMessage(final IMMessage message, File imageFile) {
        if (energyInfo == null) {
            AppUtils.showToast(ErrorMessages.getErrorMessage(4));
            return false;
        }

        if (energyInfo.getCoin() >= 1000 && energyInfo.getSweetLevel() >= 1 && energyInfo.getPrivateMsg() == 1) {
            setMessageConfig(message);
            sendMessageInternal(message);
            return true;
        }

        final LoadingDialog loadingDialog = DialogFactory.showLoading(this, getString(R.string.send_loading), true);
        rechargeHelper.setRechargeResultListener(new RechargeHelper.RechargeResultListener() {
            @Override
            public void result(HttpBaseResponse rep) {
                // A null response means the check request failed, so the typed text is dropped and
                // a network toast is shown.
                if (rep == null) {
                    inputPanel.clearInputText();
                    AppUtils.showToastRes(R.string.network_unstable);
                    return;
                }

                if (rep.getResult() == 1) {
                    ImCheckResponse response = (ImCheckResponse) rep;

                    // Copies the returned coin balance into energyInfo only when it is zero or
                    // more.
                    if (response.getData() != null && response.getData().get_mycoin() >= 0) {
                        energyInfo.setCoin(response.getData().get_mycoin());
                    }

                    setMessageConfig(message);
                    sendMessageInternal(message);

                } else if (rep.getResult() == -5) {
                    PageJumper.openPayDialog();
                } else if (rep.getResult() == 12) {
                    new SweetTipsDialog(new WeakReference<>(IMStrangerCardMsgActivity.this), receiverId, 2, new SweetTipsDialog.GiftSendListener() {

                        @Override
                        public void onSendSuccess() {
                            AppUtils.showToastRes(R.string.congrats_become_close_friend);
                        }
                    }).show();
                } else if (rep.getResult() == 20) {//需要认证
                    final DefaultDialog dialog = new DefaultDialog(IMStrangerCardMsgActivity.this);
                    dialog.addTextContent(AppUtils.getResString(R.string.verify_required_before_chat));
                    dialog.setPositiveButtonText(AppUtils.getResString(R.string.go_verify), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.setNegativeButtonText(AppUtils.getResString(R.string.cancel), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                } else if (rep.getResult() == -10013) {
                    final DefaultDialog dialog = new DefaultDialog(IMStrangerCardMsgActivity.this);
                    dialog.addTextContent(rep.getMsg());
                    dialog.setPositiveButtonText(AppUtils.getResString(R.string.iknow), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                } else {
                    AppUtils.showToast(rep.getMsg());
                }
            }
        });
        // Starts the server check; the listener above must already be set before this call.
        rechargeHelper.imCheck(loadingDialog, receiverId, null, message, null);
        return true;
    }

    @Override
    public void setAudioPlayMode() {

    }

    @Override
    public void shouldCollapseInputPanel() {
        // Collapses the input panel, passing false.
        inputPanel.collapse(false);
    }

    /**
     * Empty in this class, so coin values passed in from sendGift and the recharge listener are
     * dropped.
     */
    @Override
    public void updateEnergyQMDBeanCoin(int coin) {

    }

    @Override
    public void startAudioVideoCall(AgoraAVChatType avChatType) {
        // The call starts only after chat-room info has loaded. The second argument to
        // SessionHelper is passed as null.
        if (energyInfo == null) {
            AppUtils.showToast(ErrorMessages.getErrorMessage(4));
            return;
        }

        SessionHelper.startAudioVideoCall(this, receiverId, null, nickname, avChatType);

        sendMsgSuccess(false);
    }

    @Override
    public void sendMsgSuccess(boolean isCallMsg) {
        // The message and gift paths pass true and show the success toast; the call path passes
        // false and closes without a toast.
        if (isCallMsg) {
            AppUtils.showToastRes(R.string.sent_successfully);
        }
        setResult(RESULT_OK, new Intent());
        finish();
    }

    @Override
    public EnergyQMDBean getIMEnergyQMDBean() {
        return energyInfo;
    }
}
