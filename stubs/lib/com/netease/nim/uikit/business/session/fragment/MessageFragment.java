// Stand-in for the NetEase NIM UIKit (not served): the P2P conversation of the "account" argument,
// its stored messages (newest at the bottom) and a text input. It follows the in-process IM:
// received and status-changed messages of this conversation show up at once.
package com.netease.nim.uikit.business.session.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.netease.nim.uikit.business.session.module.list.MsgAdapter;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.qy.viso.R;
import com.qy.viso.agora.helper.AgoraAVChatType;
import com.qy.viso.msg.session.SessionHelper;

import java.util.ArrayList;
import java.util.List;

import app.ui.gamelist.GameListAdapter;
import app.util.AppUtils;

public class MessageFragment extends Fragment implements MsgAdapter.ViewHolderEventListener {
    private String account;
    private String nickName;
    private final List<IMMessage> items = new ArrayList<>();
    private MsgAdapter adapter;
    private ListView listView;
    private EditText editText;
    private GameListAdapter.OnGameClickListener onGameClickListener;

    private final Observer<List<IMMessage>> receiveObserver = new Observer<List<IMMessage>>() {
        @Override
        public void onEvent(List<IMMessage> messages) {
            for (IMMessage message : messages) {
                showMessage(message);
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

        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);

        listView = new ListView(getContext());
        listView.setDivider(null);
        listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        LinearLayout input = new LinearLayout(getContext());
        editText = new EditText(getContext());
        editText.setId(R.id.editTextMessage);
        input.addView(editText, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        Button send = new Button(getContext());
        send.setId(R.id.buttonSendMessage);
        send.setText(R.string.send);
        send.setOnClickListener(v -> sendText());
        input.addView(send);
        root.addView(input, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        items.clear();
        items.addAll(NIMClient.getService(MsgService.class).queryMessageListBySessionBlock(account, SessionTypeEnum.P2P));
        adapter = new MsgAdapter(getContext(), items, this);
        listView.setAdapter(adapter);
        if (!items.isEmpty()) {
            listView.setSelection(items.size() - 1);
        }

        MsgServiceObserve observe = NIMClient.getService(MsgServiceObserve.class);
        observe.observeReceiveMessage(receiveObserver, true);
        observe.observeMsgStatus(statusObserver, true);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        NIMClient.getService(MsgService.class).clearUnreadCount(account, SessionTypeEnum.P2P);
    }

    @Override
    public void onDestroyView() {
        MsgServiceObserve observe = NIMClient.getService(MsgServiceObserve.class);
        observe.observeReceiveMessage(receiveObserver, false);
        observe.observeMsgStatus(statusObserver, false);
        super.onDestroyView();
    }

    /** Adds a message of this conversation, or shows the new state of one already listed. */
    private void showMessage(IMMessage message) {
        if (!TextUtils.equals(message.getSessionId(), account) || message.getSessionType() != SessionTypeEnum.P2P) {
            return;
        }
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getUuid().equals(message.getUuid())) {
                items.set(i, message);
                adapter.notifyDataSetChanged();
                return;
            }
        }
        items.add(message);
        adapter.notifyDataSetChanged();
        listView.setSelection(items.size() - 1);
    }

    private void sendText() {
        String text = editText.getText().toString();
        if (TextUtils.isEmpty(text.trim())) {
            return;
        }
        NIMClient.getService(MsgService.class).sendMessage(MessageBuilder.createTextMessage(account, SessionTypeEnum.P2P, text), false)
                .setCallback(new RequestCallback<Void>() {
                    @Override
                    public void onSuccess(Void param) {
                        editText.setText("");
                    }

                    @Override
                    public void onFailed(int code) {
                        AppUtils.showToast(R.string.network_unstable);
                    }

                    @Override
                    public void onException(Throwable exception) {
                        AppUtils.showToast(R.string.network_unstable);
                    }
                });
    }

    /** False: nothing inside the fragment consumes back. */
    public boolean onBackPressed() {
        return false;
    }

    /** Kept for the host; this fragment offers no game entry of its own. */
    public void setOnGameClickListener(GameListAdapter.OnGameClickListener listener) {
        this.onGameClickListener = listener;
    }

    public void startAudioVideo(AgoraAVChatType type) {
        SessionHelper.startAudioVideoCall(getActivity(), account, null, nickName, type);
    }

    @Override
    public void onAVChatItemClick(AgoraAVChatType chatType) {
        startAudioVideo(chatType);
    }

    /** The fragment has no gift panel, so a gift row opens nothing. */
    @Override
    public void onGiftItemClick(int giftId, int num) {
    }

    /** The fragment shows no coin balance. */
    @Override
    public void updateEnergyQMDBeanCoin(int coin) {
    }
}
