package com.qy.viso.agora.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.TextureView;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.netease.nim.uikit.bean.IMSendGiftNewResponse;
import com.netease.nim.uikit.popuwindow.GiftDialog;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.qy.viso.R;
import com.qy.viso.agora.helper.AgoraAVChatManager;
import com.qy.viso.agora.helper.AgoraAVChatRing;
import com.qy.viso.agora.helper.AgoraAVChatState;
import com.qy.viso.agora.view.AgoraChatCallView;
import com.qy.viso.base.activity.BaseActivity;
import com.qy.viso.common.bean.UserLoginInfo;
import com.qy.viso.common.constant.ApiDomains;
import com.qy.viso.common.net.HttpBaseResponse;
import com.qy.viso.common.net.HttpRestClient;
import com.qy.viso.common.net.TypedJsonResponseHandler;
import com.qy.viso.view.PanelHost;
import com.tencent.effect.beautykit.TEBeautyKit;

import java.util.HashMap;
import java.util.List;

import app.location.PageJumper;
import app.util.AppUtils;
import beauty.BeautyPanelPopup;
import call.ui.CallView;
import call.ui.EmptyCallView;
import live.vicq.beauty.BeautyManager;

/**
 * The one-to-one call screen. It shows the call held by AgoraAVChatManager (set up by initCall
 * before this screen starts) and is the manager's UI while it is in front: an outgoing call rings
 * and joins the channel, an accepted incoming call joins at once, a call brought back from the
 * floating window just shows again. The screen closes when the call ends or moves to the
 * floating window.
 */
public class AgoraChatCallActivity extends BaseActivity {

    /** True while a call screen exists. */
    public static boolean callActive;
    /** Same lifetime as callActive; read by the live room to hold its own animations. */
    public static boolean isCallActive;
    /** Same lifetime as callActive; the live room keeps its channel while it is set. */
    public static boolean isCall;
    /** True while IM pop-ups must stay hidden (a call or a PK screen is shown). */
    public static boolean callScreenShown;
    /** Set by the live room when a call starts from it, so that the room is returned to after. */
    public static boolean returnAfterCall;
    /** The room the call was started from. */
    public static String lastCallTuid;
    /** Live-room roles the room clears when its host session ends. */
    public static boolean isLiveHost;
    public static boolean isLiveOwner;
    public static boolean isMediaRelaying;

    private AgoraChatCallView callView;
    private GiftDialog giftDialog;
    private PopupWindow beautyWindow;
    private boolean destroyed;

    private final CallView uiCallback = new EmptyCallView() {
        @Override
        public void setVideoTexture(TextureView videoView) {
            runOnUiThread(() -> {
                if (callView != null) {
                    callView.setLocalView(videoView);
                }
            });
        }

        @Override
        public void setVideoBounds(int uid, int width, int height, int elapsed) {
            // The peer's first video frame arrived.
            runOnUiThread(() -> {
                if (callView != null) {
                    callView.setupRemoteVideo(uid);
                    callView.startVideoPreview();
                }
            });
        }

        @Override
        public void onChatStateChanged(AgoraAVChatState state) {
            runOnUiThread(() -> {
                if (callView != null) {
                    callView.onCallStateChange(state);
                }
            });
        }

        @Override
        public void onRemoteUserStatus(int uid, boolean muted) {
            runOnUiThread(() -> {
                if (callView != null) {
                    callView.setRemoteMuted(uid, muted);
                }
            });
        }

        @Override
        public void setSpeakerOn(boolean muted) {
            runOnUiThread(() -> {
                if (callView != null) {
                    callView.setVoiceEnabled(muted);
                }
            });
        }

        @Override
        public void onDurationTick(long millis) {
            runOnUiThread(() -> {
                if (callView != null) {
                    callView.onDurationChanged(millis);
                }
            });
        }

        @Override
        public void onCallConnected() {
            // Asked to show the gift panel.
            runOnUiThread(AgoraChatCallActivity.this::showGiftDialog);
        }

        @Override
        public void setLocalRender(PanelHost.BeautyChangeListener beautyChangeListener) {
            // Asked to show the beauty panel.
            showBeautyPanel(beautyChangeListener);
        }

        @Override
        public void showBeautyPanel(PanelHost.BeautyChangeListener beautyChangeListener) {
            runOnUiThread(AgoraChatCallActivity.this::openBeautyPanel);
        }

        @Override
        public void onSwitchCamera() {
            // Asked for a snapshot of the local video.
            runOnUiThread(() -> {
                TextureView preview = AgoraAVChatManager.getInstance().getPreviewView();
                AgoraAVChatManager.getInstance().onSnapshotTaken(preview.getBitmap(480, 640));
            });
        }

        @Override
        public void onCallReset() {
            // The call ended.
            runOnUiThread(AgoraChatCallActivity.this::finish);
        }

        @Override
        public void onHeadsetChanged() {
            // The call moved to the floating window.
            runOnUiThread(AgoraChatCallActivity.this::finish);
        }
    };

    private final Observer<List<IMMessage>> messageObserver = new Observer<List<IMMessage>>() {
        @Override
        public void onEvent(List<IMMessage> messages) {
            String peer = AgoraAVChatManager.getInstance().getPeerUid();
            for (IMMessage message : messages) {
                if (callView != null && peer != null && peer.equals(message.getSessionId())) {
                    callView.onIMMessage(message);
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isFinishing()) {
            return;
        }
        AgoraAVChatManager manager = AgoraAVChatManager.getInstance();
        // Without a call set up there is nothing to show.
        if (TextUtils.isEmpty(manager.getPeerUid())) {
            finish();
            return;
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_agora_chat_call);
        callActive = true;
        isCallActive = true;
        isCall = true;
        callScreenShown = true;

        manager.removeFloatingWindow();
        callView = new AgoraChatCallView(this, findViewById(android.R.id.content));
        manager.initEngine();
        manager.setCallUiCallback(uiCallback);
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(messageObserver, true);

        if (manager.getCallState() == AgoraAVChatState.INVALID) {
            // Source 0 is an invitation the user received (AVChatLauncher.launchAVChatPage): it
            // rings here until answered. Any other call was started by the user.
            if (manager.getCallSource() == 0) {
                manager.trySetCallState(manager.isVideoCall()
                        ? AgoraAVChatState.INCOMING_VIDEO_CALLING : AgoraAVChatState.INCOMING_AUDIO_CALLING);
            } else {
                manager.trySetCallState(manager.isVideoCall()
                        ? AgoraAVChatState.OUTGOING_VIDEO_CALLING : AgoraAVChatState.OUTGOING_AUDIO_CALLING);
            }
        }
        AgoraAVChatState state = manager.getCallState();
        callView.onCallStateChange(state);
        callView.loadUserTips();

        if (manager.isConnected()) {
            // Back from the floating window.
            if (manager.isVideoCall()) {
                callView.setLocalView(manager.getPreviewView());
                callView.setupRemoteVideo(Integer.parseInt(manager.getPeerUid()));
                callView.startVideoPreview();
            }
        } else if (state == AgoraAVChatState.OUTGOING_AUDIO_CALLING
                || state == AgoraAVChatState.OUTGOING_VIDEO_CALLING) {
            manager.playRing(AgoraAVChatRing.OUT_TO);
            if (manager.isVideoCall()) {
                manager.setupLocalPreview();
            }
            manager.joinChannel();
        } else if (manager.isJoinPending()) {
            // An incoming call accepted (and checked) before this screen opened.
            if (manager.isVideoCall()) {
                manager.setupLocalPreview();
            }
            manager.joinChannel();
        } else if (state == AgoraAVChatState.INCOMING_AUDIO_CALLING
                || state == AgoraAVChatState.INCOMING_VIDEO_CALLING) {
            // Still to be answered with the receive button.
            manager.playRing(AgoraAVChatRing.RING);
        }
    }

    /**
     * Ends a call that is only simulated (nothing is connected): the call is cleared and the
     * screen closes.
     */
    public void endCall() {
        AgoraAVChatManager.getInstance().clearCall();
        finish();
    }

    /**
     * Live translation text of the call is shown only while auto translate is on.
     */
    public void onAutoTranslateChanged(boolean on) {
        if (callView != null) {
            callView.setVoiceEnabled(on);
        }
    }

    /**
     * Back moves a connected call to the floating window; before that, the call buttons decide.
     */
    @Override
    public void onBackPressed() {
        if (AgoraAVChatManager.getInstance().isConnected()) {
            AgoraAVChatManager.getInstance().showFloatingWindow();
        }
    }

    private void showGiftDialog() {
        if (isFinishing()) {
            return;
        }
        if (giftDialog == null) {
            giftDialog = new GiftDialog(this, false);
            giftDialog.setListener(new GiftDialog.GiftItemClickListener() {
                @Override
                public void sendGift(String aid, String gid, int num, int cost, String name, boolean isBackpack) {
                    giftDialog.dismiss();
                    sendCallGift(aid, num, name, isBackpack);
                }

                @Override
                public void sendAVChatVideo() {
                    // Already in a call.
                }
            });
        }
        giftDialog.show();
    }

    /**
     * Sends a gift to the peer of the call; on success it plays here as well.
     */
    private void sendCallGift(final String giftId, final int num, final String giftName, boolean isBackpack) {
        final String peer = AgoraAVChatManager.getInstance().getPeerUid();
        HashMap<String, String> params = AppUtils.buildAuthParams();
        params.put("touid", peer);
        params.put("giftId", giftId);
        params.put("giftNum", num + "");
        if (isBackpack) {
            params.put("from", "bag");
        }
        HttpRestClient.post(ApiDomains.getApiUrl("/social/gift/send"), new RequestParams(params),
                new TypedJsonResponseHandler(IMSendGiftNewResponse.class) {
                    @Override
                    public void onFailure(Throwable error) {
                        AppUtils.showToast(R.string.fail_to_net);
                    }

                    @Override
                    public void onSuccess(HttpBaseResponse response) {
                        if (response.getResult() == 1) {
                            IMSendGiftNewResponse sent = (IMSendGiftNewResponse) response;
                            String shownId = sent.getData() != null && !TextUtils.isEmpty(sent.getData().getGiftID())
                                    ? sent.getData().getGiftID() : giftId;
                            int win = sent.getData() != null ? sent.getData().getWinCoin() : 0;
                            if (sent.getData() != null) {
                                AgoraAVChatManager.getInstance().setMyCoin(sent.getData().get_mycoin());
                                giftDialog.updateCoin(sent.getData().get_mycoin());
                            }
                            if (callView != null && !destroyed) {
                                UserLoginInfo me = UserLoginInfo.getInstance();
                                callView.showGift(String.valueOf(me.getUid()), me.getTalnevia(), peer,
                                        me.getNickname(), shownId, giftName, num, win, 0, String.valueOf(num), 1);
                            }
                        } else if (response.getResult() == -5) {
                            PageJumper.openPayDialog();
                        } else {
                            AppUtils.showMessage(response.getMsg());
                        }
                    }
                });
    }

    private void openBeautyPanel() {
        if (isFinishing()) {
            return;
        }
        if (beautyWindow == null) {
            TEBeautyKit beautyKit = BeautyManager.getInstance().getBeautyKit();
            if (beautyKit == null) {
                Toast.makeText(this, R.string.beauty_kit_not_ready, Toast.LENGTH_LONG).show();
                return;
            }
            beautyWindow = new BeautyPanelPopup(this, beautyKit);
        }
        View anchor = findViewById(android.R.id.content);
        beautyWindow.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
    }

    @Override
    protected void onDestroy() {
        destroyed = true;
        if (callView != null) {
            NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(messageObserver, false);
            AgoraAVChatManager manager = AgoraAVChatManager.getInstance();
            if (manager.getCallUiCallback() == uiCallback) {
                manager.setCallUiCallback(null);
            }
            callView.release();
            callView = null;
            callActive = false;
            isCallActive = false;
            isCall = false;
            callScreenShown = false;
        }
        if (beautyWindow != null && beautyWindow.isShowing()) {
            beautyWindow.dismiss();
        }
        if (giftDialog != null) {
            giftDialog.dismiss();
        }
        super.onDestroy();
    }
}
