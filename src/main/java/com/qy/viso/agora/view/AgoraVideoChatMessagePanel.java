/*
 * Drives the text chat shown over a video call with one peer. It binds the input box, the send and
 * translate buttons and a message list anchored at the bottom, all found under the given root
 * view. Outgoing text goes through sendMessage to the NIM message service and reaches the list
 * only after the send succeeds. Incoming messages arrive through addMessageOnMain, which moves to
 * the main thread before calling addMessage. In addMessage, a message whose extension has type 1
 * replaces the earlier entry with the same id, so a line still being updated shows once. The
 * translate toggle keeps the adapter flag, the icon and a server setting in step, with the start
 * value read from the server at construction.
 */
package com.qy.viso.agora.view;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.loopj.android.http.RequestParams;
import com.netease.nim.uikit.common.util.string.StringUtil;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.qy.viso.R;
import com.qy.viso.agora.adapter.AgoraVideoChatAdapter;
import com.qy.viso.base.view.recyclerview.MaxHeightRecyclerView;
import com.qy.viso.common.bean.http.ImSettingsResponse;
import com.qy.viso.common.constant.ApiDomains;
import com.qy.viso.common.net.HttpBaseResponse;
import com.qy.viso.common.net.HttpRestClient;
import com.qy.viso.common.net.TypedJsonResponseHandler;
import com.qy.viso.msg.constant.ClubMsgSubTypeEnum;
import com.qy.viso.vip.VipActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.util.AppUtils;

/**
 * 视频通话中的消息窗口
 */
public class AgoraVideoChatMessagePanel {
    private static final String TAG = "l";

    private View rootView;

    private TextView sendButton;
    private ImageView translationButton;
    private EditText messageInput;
    private TextView vipView;

    private MaxHeightRecyclerView messageList;

    private Context context;

    private AgoraVideoChatAdapter messageAdapter;
    /**
     * Backing list handed to the adapter at construction; addMessage reads its size to pick where
     * to scroll.
     */
    private List messages;
    /**
     * Holds the newest message for each extension id of type 1 messages; entries are overwritten
     * and never removed, so an id always maps to its latest message.
     */
    private Map<Long, IMMessage> messagesById = new HashMap<>();

    private String targetUid;

    private ConstraintLayout inputLayout;
    private ViewGroup chattingLayout;

    /**
     * Peer, context and root must be stored before initViews runs, because the listeners and the
     * settings request built there read them; the list must exist before the adapter is created
     * from it.
     */
    public AgoraVideoChatMessagePanel(String peerUid, Context context, View rootView) {
        this.targetUid = peerUid;
        this.context = context;
        this.rootView = rootView;

        messages = new ArrayList<>();
        initViews();
        initEmpty();
    }

    private void initViews() {
        // VIP充值按钮
        vipView = rootView.findViewById(R.id.vip_msg);
        // Opens the VIP screen, passing position 1 as an extra.
        vipView.setOnClickListener(v -> {
            Intent intent = new Intent(context, VipActivity.class);
            intent.putExtra("position", 1);
            context.startActivity(intent);
        });

        // 消息窗口
        messageList = rootView.findViewById(R.id.msg_list_view);
        LinearLayoutManager manager = new LinearLayoutManager(context);
        // Stacking from the end keeps the newest items anchored at the bottom, as a chat window
        // expects.
        manager.setStackFromEnd(true);
        messageList.setLayoutManager(manager);
        messageAdapter = new AgoraVideoChatAdapter(0, messages);
        messageList.setAdapter(messageAdapter);
        messageList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });

        translationButton = rootView.findViewById(R.id.bt_translation);

        messageInput = rootView.findViewById(R.id.editTextMessage);
        sendButton = rootView.findViewById(R.id.buttonSendMessage);

        chattingLayout = rootView.findViewById(R.id.agora_avchat_video_chatting);
        inputLayout = rootView.findViewById(R.id.inputLayout);

        // 设置输入区域显示隐藏
        View sendLayout = rootView.findViewById(R.id.agora_chat_video_send_layout);
        sendLayout.setClickable(true);
        sendLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showInputPanel();
            }
        });

        // 设置翻译按钮
        translationButton.setClickable(true);
        translationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // updateTranslateIcon flips the adapter flag first, so the second call reads the
                // new flag and passes its opposite, which is the previous state: switching
                // translation on posts type 1 to the server, switching it off posts type 0.
                updateTranslateIcon(!messageAdapter.getAutoTranslate());
                setVideoTranslate(!messageAdapter.getAutoTranslate());
            }
        });
        // Until this request answers, the icon and the adapter keep their initial state.
        loadTranslateSettings();

        // 设置发送按钮
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Typed text is sent as a finished message with id 0 and type 0, so addMessage
                // only appends it.
                sendMessage(messageInput.getText().toString(), 0, true, 0);
            }
        });

        // 设置消息输入框
        messageInput.setClickable(false);
        // Multi-line text input; every edit re-evaluates the send button through updateSendButton.
        messageInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        messageInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                updateSendButton();
            }
        });

        // 设置全局触屏监控
        rootView.setClickable(true);
        // A tap on the root that no child handles closes the input panel and brings back the
        // chatting controls.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideInputPanel();
            }
        });
    }

    /**
     * Posts the translate choice for this peer with the auth parameters from AppUtils: true sends
     * type 0, false sends type 1. The reply is not checked, and the local icon and adapter flag
     * are already set before this runs.
     */
    private void setVideoTranslate(boolean auto) {
        HashMap<String, Object> params = AppUtils.buildAuthParams();
        params.put("tuid", targetUid);
        if (auto) {
            params.put("type", "0");
        } else {
            params.put("type", "1");
        }
        HttpRestClient.post(ApiDomains.getApiUrl("/social/friend/videoTranslate"),
                new RequestParams(AppUtils.textParams(params)),
                new TypedJsonResponseHandler(HttpBaseResponse.class) {
                    @Override
                    public void onSuccess(HttpBaseResponse response) {
                        // do nothing
                    }
                }
        );
    }

    /**
     * Keeps icon and adapter in step: the background takes the on or off drawable and the adapter
     * gets the same flag, which later clicks read back.
     */
    private void updateTranslateIcon(boolean on) {
        translationButton.setBackgroundResource(on ? R.drawable.icon_translate_on : R.drawable.icon_translate_off);
        messageAdapter.setAutoTranslate(on);
    }

    private void loadTranslateSettings() {
        HashMap<String, Object> params = AppUtils.buildAuthParams();
        params.put("tuid", targetUid);
        HttpRestClient.post(ApiDomains.getApiUrl("/social/im/setting"),
                new RequestParams(AppUtils.textParams(params)),
                new TypedJsonResponseHandler(ImSettingsResponse.class) {
                    @Override
                    public void onSuccess(HttpBaseResponse response) {
                        // A result other than 1, or a reply without data, leaves the current
                        // toggle as it is.
                        if (response.getResult() != 1) {
                            return;
                        }
                        ImSettingsResponse resp = (ImSettingsResponse) response;
                        if (resp.getData() == null) {
                            return;
                        }

                        // isVideoTranslate equal to 1 turns translation on; any other value turns
                        // it off.
                        if (resp.getData().getIsVideoTranslate() == 1) {
                            // 开启
                            updateTranslateIcon(true);
                        } else {
                            updateTranslateIcon(false);
                        }
                    }
                }
        );
    }

    private void initEmpty() {

    }

    public static class RemoteExtension {
        public boolean isFinal;
        public long id;
        public String text;
    }

    /**
     * Appends a message and scrolls to the end. Example: an update with extension type 1 and id 7
     * arrives while an earlier id 7 message is shown; the earlier one is found in the adapter data
     * and removed, the map now points id 7 at the new message, and the new one is added at the
     * bottom. Messages with no extension, no type key or another type are only appended.
     */
    private void addMessage(IMMessage msg) {
        Map<String, Object> ext = msg.getRemoteExtension();
        // The type value is unboxed from an Integer and the id cast to Long, which matches how
        // sendMessage stores them.
        if(ext != null && ext.containsKey("type")) {
            // type 1 的消息按 id 替换之前的同一条消息
            if((int)ext.get("type") == 1) {
                Long id = (Long) ext.get("id");
                IMMessage oldMsg = messagesById.get(id);
                if (oldMsg != null) {
                    int oldMsgIndex = messageAdapter.getData().indexOf(oldMsg);
                    // The old message may already be gone from the adapter, so removal only
                    // happens for a found index; the map is updated either way.
                    if(oldMsgIndex >= 0) {
                        messageAdapter.remove(oldMsgIndex);
                    }
                }
                messagesById.put(id, msg);
            }
        }

        messageAdapter.addData(msg);
        // Scrolls to the last index, or to 0 when the list is empty.
        messageList.scrollToPosition(messages.size() > 0 ? messages.size() - 1 : 0);
    }

    /**
     * 显示输入框
     */
    private void showInputPanel() {
        // 如果正在显示输入框，就不处理
        if (inputLayout.getVisibility() == View.GONE) {
            // Input layout and chatting layout are shown one at a time; the visibility check keeps
            // repeated taps from toggling the keyboard again.
            chattingLayout.setVisibility(View.GONE);
            inputLayout.setVisibility(View.VISIBLE);
            // 显示软件盘
            AppUtils.toggleSoftInput(true, context, messageInput);
        }
    }

    /**
     * 隐藏输入框
     */
    private void hideInputPanel() {
        // 如果正在显示输入框，就隐藏输入框
        if (inputLayout.getVisibility() == View.VISIBLE) {
            // 隐藏输入区域
            inputLayout.setVisibility(View.GONE);
            chattingLayout.setVisibility(View.VISIBLE);
            // 隐藏软键盘
            AppUtils.toggleSoftInput(false, context, messageInput);
        }
    }

    /**
     * 更新发送消息按钮状态
     */
    private void updateSendButton() {
        // The button is enabled only when non-blank characters remain after
        // StringUtil.removeBlanks and the input has focus. Otherwise it is greyed out and
        // unclickable; for example, three spaces count as empty.
        String str = messageInput.getText().toString();
        str = StringUtil.removeBlanks(str);
        if (!TextUtils.isEmpty(str) && messageInput.hasFocus()) {
            sendButton.setBackgroundResource(R.drawable.shape_agora_video_send_msg_bg);
            sendButton.setTextColor(context.getResources().getColor(R.color.white));
            sendButton.setClickable(true);
        } else {
            sendButton.setBackgroundResource(R.drawable.shape_agora_video_bottom_input);
            sendButton.setTextColor(context.getResources().getColor(R.color.white_alpha_30));
            sendButton.setClickable(false);
        }
    }

    /**
     * 显示消息
     */
    public void addMessageOnMain(IMMessage msg) {
        // Callers may be on any thread; posting to the context's main looper runs addMessage on
        // the main thread, after work already queued there.
        Handler handler = new Handler(context.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                addMessage(msg);
            }
        });
    }


    /**
     * 从输入框发送消息
     */
    public void sendMessage(String text, long id, boolean isFinal, int type) {
        // Blank text, such as only spaces, is dropped with a debug log and nothing is sent.
        if (TextUtils.isEmpty(StringUtil.removeBlanks(text))) {
            Log.d(TAG, "message is empty");
            return;
        }
        // 拼装消息体
        final IMMessage message = MessageBuilder.createTextMessage(
                targetUid, // 聊天对象的ID
                SessionTypeEnum.P2P, // 单聊
                text // 消息内容
        );

        // Finished text gets the chat subtype and partial text gets the update subtype.
        if(isFinal) {
            message.setSubtype(ClubMsgSubTypeEnum.video_im_chat.getValue());
        } else {
            message.setSubtype(ClubMsgSubTypeEnum.video_im_update.getValue());
        }

        // Every flag is turned off, so these in-call messages are not kept in history, roamed,
        // synced to the sender's other devices, persisted, counted as unread, pushed or routed.
        CustomMessageConfig config = new CustomMessageConfig();
        config.enableHistory = false;
        config.enableRoaming = false;
        config.enableSelfSync = false;
        config.enablePersist = false;
        config.enableUnreadCount = false;
        config.enablePush = false;
        config.enableRoute = false;
        message.setConfig(config);

        // The extension carries id, isFinal and type to the receiver, whose addMessage uses type 1
        // and the id to replace an earlier line.
        Map<String, Object> extension = new HashMap<>();
        extension.put("id", id);
        extension.put("isFinal", isFinal);
        extension.put("type", type);
        Log.d(TAG, "xdf send message " + message.getSubtype() + " ext " + extension);
        message.setRemoteExtension(extension);
        // The false argument marks this as a first send, not a resend.
        NIMClient.getService(MsgService.class).sendMessage(message, false)
                .setCallback(new RequestCallback<Void>() {
                    @Override
                    public void onSuccess(Void param) {
                        // Only a successful send shows the message locally, then clears the input
                        // and greys out the button. This also happens for sends that come from
                        // onChannelUpdate.
                        addMessage(message);
                        messageInput.setText("");
                        updateSendButton();
                    }

                    // On failure, and likewise on exception, the message is not added and the
                    // input text stays, so the user can send again; a network toast is shown.
                    @Override
                    public void onFailed(int code) {
                        Log.w(TAG, "xdf message send failed: " + code);
                        AppUtils.showToast(R.string.fail_to_net);
                    }

                    @Override
                    public void onException(Throwable exception) {
                        exception.printStackTrace();
                        Log.e(TAG, "xdf message send exception: " + exception.getMessage());
                        AppUtils.showToast(R.string.fail_to_net);
                    }
                });
    }

    public void setTranslationText(String uid) {
        // The string is parsed as HTML, so tags in it change how the text is shown.
        vipView.setText(Html.fromHtml(uid));
    }

    public void setTranslationVisible(boolean mute) {
        // True shows the VIP view; false removes it from the layout.
        vipView.setVisibility(mute ? View.VISIBLE : View.GONE);
    }
}
