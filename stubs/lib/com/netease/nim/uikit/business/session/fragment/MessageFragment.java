// Stand-in for the NetEase NIM UIKit (not served): the P2P conversation of the "account" argument
// (layout/nim_message_fragment): its stored messages (newest at the bottom) and the chat input
// (InputPanel, with the P2P customization's actions). It follows the in-process IM: received and
// status-changed messages of this conversation show up at once, and while it shows, the
// conversation counts as read; the peer's first message offers real-time translation. As the host of the input it sends like the app's stranger-card
// chat does: the peer's chat room data (/social/im/chat_room) must be loaded, the server checks
// each message (/v1-1/im/check: coins, closeness) before it goes out and charges it afterwards
// (/v1-1/im/chat_spend).
package com.netease.nim.uikit.business.session.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.loopj.android.http.RequestParams;
import com.netease.nim.uikit.bean.EnergyQMDBean;
import com.netease.nim.uikit.bean.EnergyQMDResponse;
import com.netease.nim.uikit.business.session.helper.MessageContentHelper;
import com.netease.nim.uikit.business.session.helper.RechargeHelper;
import com.netease.nim.uikit.business.session.module.Container;
import com.netease.nim.uikit.business.session.module.ModuleProxy;
import com.netease.nim.uikit.business.session.module.input.InputPanel;
import com.netease.nim.uikit.business.session.module.list.MsgAdapter;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.qy.viso.R;
import com.qy.viso.agora.helper.AgoraAVChatType;
import com.qy.viso.common.bean.http.ImCheckResponse;
import com.qy.viso.common.bean.http.RechargeSuccessResponse;
import com.qy.viso.common.constant.ApiDomains;
import com.qy.viso.common.net.HttpBaseResponse;
import com.qy.viso.common.net.HttpRestClient;
import com.qy.viso.common.net.TypedJsonResponseHandler;
import com.qy.viso.me.view.SweetTipsDialog;
import com.qy.viso.msg.constant.ClubMsgTypeEnum;
import com.qy.viso.msg.session.SessionHelper;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.location.PageJumper;
import app.ui.gamelist.GameListAdapter;
import app.util.AppUtils;
import im.realtime.ImRealtimeTrans;

public class MessageFragment extends Fragment implements ModuleProxy, MsgAdapter.ViewHolderEventListener {
    private String account;
    private String nickName;
    private final List<IMMessage> items = new ArrayList<>();
    private MsgAdapter adapter;
    private ListView listView;
    private InputPanel inputPanel;
    /** The peer's chat room data; null until loaded, and nothing is sent without it. */
    private EnergyQMDBean energyInfo;
    private GameListAdapter.OnGameClickListener onGameClickListener;

    private final Observer<List<IMMessage>> receiveObserver = new Observer<List<IMMessage>>() {
        @Override
        public void onEvent(List<IMMessage> messages) {
            boolean fromPeer = false;
            for (IMMessage message : messages) {
                fromPeer |= showMessage(message);
            }
            // the first message from the peer offers real-time translation, unless it is on
            if (fromPeer && energyInfo != null && energyInfo.getIstranslate() != 1) {
                ImRealtimeTrans.showRealtimeTransDialog(getActivity(), account);
            }
        }
    };

    private final Observer<IMMessage> statusObserver = new Observer<IMMessage>() {
        @Override
        public void onEvent(IMMessage message) {
            showMessage(message);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        account = args == null ? null : args.getString("account");
        nickName = args == null ? null : args.getString("nickName");

        View root = inflater.inflate(R.layout.nim_message_fragment, container, false);
        listView = root.findViewById(R.id.messageListView);
        items.clear();
        items.addAll(NIMClient.getService(MsgService.class).queryMessageListBySessionBlock(account, SessionTypeEnum.P2P));
        adapter = new MsgAdapter(getContext(), items, this);
        listView.setAdapter(adapter);
        scrollToBottom();

        inputPanel = new InputPanel(new Container(getActivity(), account, SessionTypeEnum.P2P, this), root,
                SessionHelper.getP2pCustomization().actions, getActivity());

        MsgServiceObserve observe = NIMClient.getService(MsgServiceObserve.class);
        observe.observeReceiveMessage(receiveObserver, true);
        observe.observeMsgStatus(statusObserver, true);
        loadEnergyInfo();
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        NIMClient.getService(MsgService.class).setChattingAccount(account, SessionTypeEnum.P2P);
    }

    @Override
    public void onPause() {
        NIMClient.getService(MsgService.class).setChattingAccount(MsgService.MSG_CHATTING_ACCOUNT_NONE, SessionTypeEnum.P2P);
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        MsgServiceObserve observe = NIMClient.getService(MsgServiceObserve.class);
        observe.observeReceiveMessage(receiveObserver, false);
        observe.observeMsgStatus(statusObserver, false);
        super.onDestroyView();
    }

    /** The peer's chat room data (price, closeness, bubbles, the user's coins). */
    private void loadEnergyInfo() {
        HashMap<String, String> params = AppUtils.buildAuthParams();
        params.put("tuid", account);
        HttpRestClient.post(ApiDomains.getApiUrl("/social/im/chat_room"), new RequestParams(params), new TypedJsonResponseHandler(EnergyQMDResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
                if (response.getResult() == 1 && ((EnergyQMDResponse) response).getData() != null) {
                    energyInfo = ((EnergyQMDResponse) response).getData();
                    inputPanel.updateSweetGifts(energyInfo.getSweetLevel());
                }
            }
        });
    }

    /**
     * Adds a message of this conversation, or shows the new state of one already listed; true when
     * it belongs here.
     */
    private boolean showMessage(IMMessage message) {
        if (!TextUtils.equals(message.getSessionId(), account) || message.getSessionType() != SessionTypeEnum.P2P) {
            return false;
        }
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getUuid().equals(message.getUuid())) {
                items.set(i, message);
                adapter.notifyDataSetChanged();
                return true;
            }
        }
        items.add(message);
        adapter.notifyDataSetChanged();
        scrollToBottom();
        return true;
    }

    private void scrollToBottom() {
        if (!items.isEmpty()) {
            listView.setSelection(items.size() - 1);
        }
    }

    /**
     * Sends at once when the user has 1000 coins or more, is close to the peer and may message
     * privately; otherwise after the server's check. False only without the chat room data (it
     * did not load).
     */
    @Override
    public boolean sendMessage(final IMMessage message, File imageFile) {
        if (energyInfo == null) {
            AppUtils.showToastRes(R.string.network_unstable);
            return false;
        }
        if (energyInfo.getCoin() >= 1000 && energyInfo.getSweetLevel() >= 1 && energyInfo.getPrivateMsg() == 1) {
            sendMessageInternal(message);
            return true;
        }
        // a helper per message, as each answer belongs to its own message
        RechargeHelper rechargeHelper = new RechargeHelper();
        rechargeHelper.setRechargeResultListener(rep -> {
            if (rep == null) {
                AppUtils.showToastRes(R.string.network_unstable);
            } else if (rep.getResult() == 1) {
                ImCheckResponse.ImCheck check = ((ImCheckResponse) rep).getData();
                if (check != null && check.get_mycoin() >= 0) {
                    energyInfo.setCoin(check.get_mycoin());
                }
                sendMessageInternal(message);
            } else if (rep.getResult() == -5) {
                PageJumper.openPayDialog();
            } else if (rep.getResult() == 12) {
                new SweetTipsDialog(new WeakReference<>(getActivity()), account, 2,
                        () -> AppUtils.showToastRes(R.string.congrats_become_close_friend)).show();
            } else {
                AppUtils.showMessage(rep.getMsg());
            }
        });
        rechargeHelper.imCheck(null, account, null, message, null);
        return true;
    }

    /** Sends through the IM, then has the server charge the message. */
    private void sendMessageInternal(final IMMessage message) {
        inputPanel.clearInputText();
        MessageContentHelper.addBubble(energyInfo, message);
        NIMClient.getService(MsgService.class).sendMessage(message, false).setCallback(new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void param) {
                RechargeHelper rechargeHelper = new RechargeHelper();
                rechargeHelper.setRechargeResultListener(rep -> {
                    if (rep == null) {
                        return;
                    }
                    RechargeSuccessResponse response = (RechargeSuccessResponse) rep;
                    if (response.getData() != null && response.getData().get_mycoin() >= 0) {
                        updateEnergyQMDBeanCoin(response.getData().get_mycoin());
                    }
                    if (rep.getResult() != 1) {
                        AppUtils.showToast(rep.getMsg());
                    }
                });
                rechargeHelper.sendMessageKF(account, rechargeHelper.getCategory(ClubMsgTypeEnum.getClubMsgTypeEnum(message).getValue()),
                        message.getUuid(), message, null);
            }

            @Override
            public void onFailed(int code) {
                AppUtils.showToastRes(code == 7101 ? R.string.blocked_cannot_chat : R.string.network_unstable);
            }

            @Override
            public void onException(Throwable exception) {
                AppUtils.showToastRes(R.string.network_unstable);
            }
        });
    }

    /** True when the input closed an open picker (back is used up). */
    public boolean onBackPressed() {
        return inputPanel != null && inputPanel.collapse(true);
    }

    public void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
        if (inputPanel != null) {
            inputPanel.onActivityResult(requestCode, resultCode, data);
        }
    }

    /** Kept for the host; this fragment offers no game entry of its own. */
    public void setOnGameClickListener(GameListAdapter.OnGameClickListener listener) {
        this.onGameClickListener = listener;
    }

    public void startAudioVideo(AgoraAVChatType type) {
        SessionHelper.startAudioVideoCall(getActivity(), account, null, nickName, type);
    }

    @Override
    public void startAudioVideoCall(AgoraAVChatType avChatType) {
        startAudioVideo(avChatType);
    }

    @Override
    public void onAVChatItemClick(AgoraAVChatType chatType) {
        startAudioVideo(chatType);
    }

    /** The input has no gift panel, so no gift is sent from here. */
    @Override
    public void onGiftItemClick(int giftId, int num) {
    }

    @Override
    public void sendGiftMessage(String itemId, int itemNum, int itemDeposit, String itemName, boolean isBackpack) {
    }

    @Override
    public void updateEnergyQMDBeanCoin(int coin) {
        if (energyInfo != null) {
            energyInfo.setCoin(coin);
        }
    }

    @Override
    public void onInputPanelExpand() {
        if (listView != null) {
            listView.post(this::scrollToBottom);
        }
    }

    @Override
    public void shouldCollapseInputPanel() {
        inputPanel.collapse(false);
    }

    @Override
    public boolean isLongClickEnabled() {
        return !inputPanel.isRecording();
    }

    /** Voice messages play as the user preference says; there is nothing to switch here. */
    @Override
    public void setAudioPlayMode() {
    }

    @Override
    public void coinOrBeanTips(int isKongming, int relation) {
    }

    /** The message stays in the list; nothing else follows a send here. */
    @Override
    public void sendMsgSuccess(boolean isCallMsg) {
    }

    @Override
    public EnergyQMDBean getIMEnergyQMDBean() {
        return energyInfo;
    }
}
