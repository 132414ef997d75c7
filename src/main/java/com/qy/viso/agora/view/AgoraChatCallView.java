/*
 * Drives the call screen for one Agora audio or video call and turns call events into UI changes.
 * The constructor binds views from the root layout and picks an audio or video sub-controller from
 * the call manager. It also wires up the gift animation views and starts an async request for the
 * peer's profile. The activity then forwards state changes, gifts, IM messages, durations and
 * remote-video events, which are routed to that sub-controller and to the top and bottom panels.
 * Profile fields filled by the request are shared with the gift-win display. release() must run at
 * the end to cancel timers and pending handler messages and to stop the player.
 */
package com.qy.viso.agora.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ksyun.media.player.IMediaPlayer;
import com.ksyun.media.player.KSYTextureView;
import com.loopj.android.http.RequestParams;
import com.netease.nim.uikit.impl.cache.GiftCache;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.qy.viso.R;
import com.qy.viso.agora.activity.AgoraChatCallActivity;
import com.qy.viso.agora.helper.AVChatFromType;
import com.qy.viso.agora.helper.AgoraAVChatManager;
import com.qy.viso.agora.helper.AgoraAVChatState;
import com.qy.viso.common.bean.GiftModel;
import com.qy.viso.common.bean.RichMessage;
import com.qy.viso.common.bean.UserLoginInfo;
import com.qy.viso.common.bean.UserTipsResponse;
import com.qy.viso.common.constant.ApiDomains;
import com.qy.viso.common.net.HttpBaseResponse;
import com.qy.viso.common.net.HttpRestClient;
import com.qy.viso.common.net.TypedJsonResponseHandler;
import com.qy.viso.utils.gift.widget.GiftAnimationController;
import com.qy.viso.utils.gift.widget.GiftFrameLayout;
import com.qy.viso.utils.gift.widget.giftwin.GiftWinFrameLayout;
import com.qy.viso.utils.gift.widget.giftwin.GiftWinManager;
import com.qy.viso.view.gift.BigGiftPanel;

import app.model.ItemInfo;
import app.util.AppUtils;
import gift.GiftEffect;
import call.ui.AVChatLauncher;
import logging.Logger;
import jp.wasabeef.glide.transformations.BlurTransformation;
import app.AppContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 视频聊天UI逻辑
 */
public class AgoraChatCallView {

    private static final String TAG = "i";
    private Context context;
    private AgoraChatCallActivity activity;

    // 蒙层背景
    private ImageView coverView;

    //提示

    private TextView tipsView;
    private CountDownTimer tipsTimer;
    private Handler handler;
    private TextView callingTimeTips;


    private View seqingTips;
    private CountDownTimer seqingTimer;
    private ViewGroup callingReport;

    //挂断
    private CountDownTimer reportTimer;

    // 视频
    private KSYTextureView videoView;
    public String videoUrl;
    // 通话状态面板
    private AgoraCallBottomView callStatePanel;
    private AgoraCallTopView userInfoPanel;
    // 控制面板
    private AgoraChatBaseView callController;
    private Button hangupButton;


    // 礼物执行特效
    private GiftAnimationController giftLayoutController;
    private GiftWinManager giftWinController;
    private BigGiftPanel bigGiftPanel;

    // 礼物引导阴影
    private ImageView shadowView;

    // 接听者
    private String nickname;
    private String talnevia;
    private int follow;

    /**
     * When the player is prepared, it hides the blurred cover, sets scaling mode 2 and starts
     * playback; nothing happens if release() has already cleared videoView.
     */
    private IMediaPlayer.OnPreparedListener playerPreparedListener = new IMediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(IMediaPlayer mp) {
            if (videoView != null) {
                videoView.getVideoWidth();
                videoView.getVideoHeight();
                coverView.setVisibility(View.GONE);
                videoView.setVideoScalingMode(2);
                videoView.start();
            }
        }
    };

    /**
     * On any player error, the video view is hidden and false is returned to the player.
     */
    private IMediaPlayer.OnErrorListener playerErrorListener = new IMediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(IMediaPlayer mp, int what, int extra) {
            videoView.setVisibility(View.GONE);
            return false;
        }
    };

    /**
     * Order matters only in part: the hangup click lambda reads callController when clicked, not
     * when registered, so assigning callController afterwards is fine because clicks only arrive
     * once construction is done.
     */
    public AgoraChatCallView(AgoraChatCallActivity activity, View rootView) {
        this.activity = activity;
        this.context = rootView.getContext();
        this.coverView = rootView.findViewById(R.id.agora_avchat_cover);

        this.tipsView = rootView.findViewById(R.id.agora_avchat_tv_tips);
        this.hangupButton = rootView.findViewById(R.id.agora_avchat_btn_hangup);

        videoView = rootView.findViewById(R.id.video_view);

        // A logged-in user whose sex value is 1 never sees the video view; loadUserTips hides it
        // again after its response.
        if (UserLoginInfo.getInstance().getSex()==1)
        {
            videoView.setVisibility(View.GONE);
        }else {
            videoView.setVisibility(View.VISIBLE);
        }

        this.callStatePanel = new AgoraCallBottomView(rootView);
        this.userInfoPanel = new AgoraCallTopView(rootView);
        this.callingTimeTips = rootView.findViewById(R.id.agora_avchat_calling_time_tips);

        this.seqingTips = rootView.findViewById(R.id.agora_avchat_seqing_tips);
        this.callingReport = rootView.findViewById(R.id.agora_avchat_calling_report);

        // A one-shot 10 s timer whose ticks are ignored. When it finishes, it reveals the hangup
        // button and makes it clickable, but only if the call has still not connected by then.
        reportTimer = new CountDownTimer(10000, 1000) {
            @Override
            public void onTick(long l) {
            }

            @Override
            public void onFinish() {
                if (!AgoraAVChatManager.getInstance().isConnected()) {
                    hangupButton.setVisibility(View.VISIBLE);
                    hangupButton.setClickable(true);
                }
            }
        };
        // Only Mission calls show the tips text and start the 10 s timer. Other calls keep the
        // hangup button INVISIBLE, so it keeps its layout space but cannot be seen.
        AVChatFromType fromType = AVChatLauncher.parseFromType(AgoraAVChatManager.getInstance().getSessionId());
        if (fromType == AVChatFromType.Mission) {
            tipsView.setVisibility(View.VISIBLE);
            reportTimer.start();
        } else {
            tipsView.setVisibility(View.GONE);
            hangupButton.setVisibility(View.INVISIBLE);
        }

        // This button has no hangup logic of its own; it replays a click on the sub-controller's
        // hangup button, if one exists.
        hangupButton.setOnClickListener(v -> {
            View button = callController.hangupButton;
            if (button != null) {
                button.performClick();
            }
        });

        // Audio or video is fixed here for the whole screen; the video-only methods below check
        // instanceof and do nothing for the audio controller.
        if (AgoraAVChatManager.getInstance().isAudioCall()) {
            this.callController = new AgoraAudioChatView(rootView);
        } else {
            this.callController = new AgoraVideoChatView(rootView);
        }

        // 礼物gif执行view配置
        GiftFrameLayout frameLayout1 = rootView.findViewById(R.id.im_gift_layout1);
        // Three gift slots are handed to the animation controller so that several gift effects can
        // play at once.
        GiftFrameLayout frameLayout2 = rootView.findViewById(R.id.im_gift_layout2);
        GiftFrameLayout frameLayout3 = rootView.findViewById(R.id.im_gift_layout3);
        giftLayoutController = new GiftAnimationController(rootView.getContext());
        giftLayoutController.setGiftLayouts(frameLayout1, frameLayout2, frameLayout3);

        GiftWinFrameLayout frameLayout4 = rootView.findViewById(R.id.im_gift_win_layout);
        frameLayout4.setGiftBg(1);
        giftWinController = new GiftWinManager(rootView.getContext());
        giftWinController.init(frameLayout4, frameLayout4);

        bigGiftPanel = rootView.findViewById(R.id.big_gift_panel);
        shadowView = rootView.findViewById(R.id.v_show_shadow);
        // The guide shadow is a blurred copy of a drawable, using radius 25 and sampling 3.
        Glide.with(rootView.getContext()).load(R.drawable.app_chat_coin_less_shadow_bg)
                .apply(RequestOptions.bitmapTransform(new BlurTransformation(25,3)))
                .into(shadowView);

        loadUserTips();

        // Message 0 hides the call-time tip; showCallingTips posts it 30 s after showing the tip.
        handler=new Handler(Looper.myLooper()){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what==0){
                    if (callingTimeTips != null) {
                        callingTimeTips.setVisibility(View.GONE);
                    }
                }

            }
        };

    }

    /**
     * 显示用户头像/昵称
     */
    private void showUserInfo() {
        // Both the peer nickname and talnevia must be non-empty, which only happens after a
        // successful loadUserTips response; otherwise nothing is shown.
        if (TextUtils.isEmpty(nickname) || TextUtils.isEmpty(talnevia)) {
            return;
        }
        coverView.setVisibility(View.VISIBLE);
        // talnevia is loaded as an image into the cover with a blur, using room_loading both as
        // the placeholder and on error.
        Glide.with(AppContext.getContext()).load(talnevia)
                .apply(new RequestOptions().error(R.drawable.room_loading).placeholder(R.drawable.room_loading).dontAnimate()
                        .transform(new BlurTransformation(25)))
                .into(coverView);

        callController.showUserInfo(nickname, talnevia);

        userInfoPanel.showCallerInfo(nickname, talnevia,follow);

    }

    /**
     * Builds a three-segment colored line: the sender name, the "sent num giftName" text, and the
     * coins won, formatted with thousands separators. It then queues it on the gift-win banner.
     */
    private void showGiftWinMessage(String sender, String senderName, int num, String giftName, int coins, String senderAvatar, String giftId) {
        List<RichMessage> result = new ArrayList<>();

        RichMessage richMessage;

        richMessage = new RichMessage();
        richMessage.setType("text");
        richMessage.setContent(senderName);
        richMessage.setColor("#f2ff1f");
        result.add(richMessage);

        richMessage = new RichMessage();
        richMessage.setType("text");
        richMessage.setContent(String.format(AppUtils.getStringRes(R.string.gift_send_content), num, giftName));
        richMessage.setColor("#ffffff");
        result.add(richMessage);

        richMessage = new RichMessage();
        richMessage.setType("text");
        richMessage.setContent(String.format(AppUtils.getStringRes(R.string.gift_win_content), AppUtils.formatThousands(coins)));
        richMessage.setColor("#19ffc1");
        result.add(richMessage);

        // An empty giftId maps to image id 0; a non-numeric giftId makes Integer.valueOf throw
        // NumberFormatException.
        ItemInfo itemInfo = new ItemInfo(1, "" + giftId, "", ApiDomains.getGiftImageUrl(TextUtils.isEmpty(giftId) ? 0 : Integer.valueOf(giftId)), senderAvatar, System.currentTimeMillis(), sender, result);
        giftWinController.addGift(itemInfo);
    }

    /**
     * 显示通话提示文案，超时则隐藏
     */
    private void showCallingTips() {
        // An empty hangup message hides the tip. The tip is only shown inside a window after call
        // start: 120 s by default, or 10 s when the message contains "10秒".
        String message = AgoraAVChatManager.getInstance().getHangupMessage();

        if (TextUtils.isEmpty(message)) {
            callingTimeTips.setVisibility(View.GONE);
            return;
        }
        long timeTips = 120;
        if (message.contains("10秒")) {
            timeTips = 10;
        }
        // Example: with a "10秒" message, 15000 ms after the call starts, 15000 >= 10000, so the
        // tip stays hidden.
        if (System.currentTimeMillis() - AgoraAVChatManager.getInstance().getCallStartTime() >= timeTips * 1000) {
            callingTimeTips.setVisibility(View.GONE);
            return;
        }
        if (tipsTimer != null) {
            tipsTimer.cancel();
            tipsTimer = null;
        }
        callingTimeTips.setVisibility(View.VISIBLE);
        callingTimeTips.setText(message);
        if (handler==null) {
            handler = new Handler(Looper.getMainLooper());
        }
        //30秒后隐藏
        handler.sendEmptyMessageDelayed(0,30000);
    }

    /**
     * left is the time elapsed since call start. From 30 s onward the seqing tip stays hidden and
     * auto-translate is switched on.
     */
    private void showSeqingTips() {
        long startTime = AgoraAVChatManager.getInstance().getCallStartTime();
        long left = System.currentTimeMillis() - startTime;
        if (left >= 30000) {
            seqingTips.setVisibility(View.GONE);
            activity.onAutoTranslateChanged(true);
            return;
        }
        if (seqingTimer != null) {
            seqingTimer.cancel();
            seqingTimer = null;
        }
        seqingTips.setVisibility(View.VISIBLE);
        // Auto-translate stays off while the seqing tip is visible.
        activity.onAutoTranslateChanged(false);

        // The countdown covers the rest of a 31 s window; for example, left = 12000 gives a 19000
        // ms timer.
        seqingTimer = new CountDownTimer(31 * 1000 - left, 1000) {
            @Override
            public void onTick(long l) {
                // Hides the tip once under 1 s remains, before onFinish, so
                // onAutoTranslateChanged(true) may be called twice.
                if (l / 1000 == 0) {
                    seqingTips.setVisibility(View.GONE);
                    activity.onAutoTranslateChanged(true);
                }
            }

            @Override
            public void onFinish() {
                seqingTips.setVisibility(View.GONE);
                activity.onAutoTranslateChanged(true);
            }
        }.start();
    }

    /**
     * Only a video controller takes the local preview; audio calls ignore it.
     */
    public void setLocalView(TextureView localView) {
        if (callController instanceof AgoraVideoChatView) {
            AgoraVideoChatView controller = (AgoraVideoChatView) callController;
            controller.setSmallView(localView);
        }
    }

    /**
     * Forwards the remote uid to the video controller so it can attach that user's stream; audio
     * calls ignore it.
     */
    public void setupRemoteVideo(int uid) {
        Log.d(TAG, "xdf setupRemoteVideo: " + uid);
        if (callController instanceof AgoraVideoChatView) {
            AgoraVideoChatView controller = (AgoraVideoChatView) callController;
            controller.setupRemoteVideo(uid);
        }
    }

    /**
     * ownId must be numeric, because Integer.parseInt throws otherwise. The picture comes from
     * GiftCache, or from a URL built from ownId when the gift is not cached.
     */
    public void showGift(String uid, String uidName, String targetId, String targetName, String ownId, String giftName, int num, int coin, int giftType, String giftNum, int combo) {
        GiftModel giftModel = GiftCache.getInstance().getGift(Integer.parseInt(ownId));
        String url = giftModel != null ? giftModel.getGiftPic() : ApiDomains.getImgiftImageUrl(ownId);

        Log.d("xdf", "xdf gift pic " + url);
        giftLayoutController.addGift(new GiftEffect(ownId,
                String.format(AppUtils.getStringRes(R.string.gift_send_content2), num, giftName),
                num, 0, url, uid, targetName, uidName, System.currentTimeMillis()));

        // A gift with coins won is shown in one of two places. If the logged-in user sent it, the
        // big gift panel shows the win tips. Otherwise the gift-win banner is used, with
        // targetName as the displayed name and the peer's talnevia as the avatar.
        if (coin > 0) {
            if (uid.equals(String.valueOf(UserLoginInfo.getInstance().getUid()))) {
                if (bigGiftPanel != null) {
                    bigGiftPanel.showWinTips(giftName, num, coin);
                }
            } else {
                showGiftWinMessage(uid, targetName, num, giftName, coin, talnevia, ownId);
            }
        }

        if (bigGiftPanel != null) {
            // The big gift panel gets every gift and decides from type, count and combo whether to
            // play a large effect.
            bigGiftPanel.checkBigGift(Integer.valueOf(ownId), giftType, num, uidName, targetId, giftNum, combo);
        }
    }

    /**
     * Closing the video only captures a snapshot on the video controller; nothing happens for
     * audio.
     */
    public void closeVideo() {
        if (callController instanceof AgoraVideoChatView) {
            AgoraVideoChatView controller = (AgoraVideoChatView) callController;
            controller.captureSnapshot();
        }
    }

    /**
     * Passes the mute state on to the sub-controller.
     */
    public void setVoiceEnabled(boolean isMuteChecked) {
        if (callController != null) {
            callController.onMuteChanged(isMuteChecked);
        }
    }

    /**
     * Asks the server for the peer's profile, sending the own uid as roomid and the peer uid as
     * tuid.
     */
    public void loadUserTips() {
        HashMap<String, String> authParams = AppUtils.buildAuthParams();
        authParams.put("roomid", "" + UserLoginInfo.getInstance().getUid());
        authParams.put("tuid", AgoraAVChatManager.getInstance().getPeerUid());
        String path = "/live/room/user_tips/v2";
        String url = ApiDomains.getApiUrl(path);
        RequestParams requestParams = new RequestParams(authParams);
        HttpRestClient.post(url, requestParams, new TypedJsonResponseHandler(UserTipsResponse.class) {
            @Override
            public void onFailure(Throwable error) {

            }

            @Override
            public void onSuccess(HttpBaseResponse response) {
                // Fields are stored only when result is 1 and userinfo is present. videoUrl is
                // stored but not used inside this class.
                if (response.getResult() == 1) {
                    UserTipsResponse tipsResponse = (UserTipsResponse) response;
                    if (tipsResponse.getData() != null && tipsResponse.getData().getUserinfo() != null) {
                        nickname = tipsResponse.getData().getUserinfo().getNickname();
                        talnevia = tipsResponse.getData().getUserinfo().getTalnevia();
                        follow = tipsResponse.getData().getUserinfo().getFollow();
                        videoUrl = tipsResponse.getData().getUserinfo().getVideoUrl();
                        Log.e(" getUserTipsInfo ", " getUserTipsInfo talnevia  " + talnevia);
                        showUserInfo();
                        // videoView is null after release(), so this check covers a response
                        // arriving late.
                        if (UserLoginInfo.getInstance().getSex()==1 && videoView != null)
                        {
                            videoView.setVisibility(View.GONE);
                        }

                    }
                }


            }
        });
    }

    /**
     * Each state change first updates the bottom panel, the top panel and the sub-controller. Work
     * tied to the connected state runs on every connected change, not just the first.
     */
    public void onCallStateChange(AgoraAVChatState callState) {
        Logger.getInstance().info("onCallStateChange:" + callState);
        // 状态处理
        callStatePanel.updateStateView(callState);

        userInfoPanel.updateVisibility(callState);

        callController.updateViewState(callState);

        if (AgoraAVChatManager.getInstance().isConnected() ) {
            showCallingTips();

            // Cancelling and nulling the report timer makes later connected changes skip it, and
            // stops it from revealing the hangup button once the call is up.
            if (reportTimer != null) {
                reportTimer.cancel();
                reportTimer = null;
            }
            tipsView.setVisibility(View.GONE);
            hangupButton.setVisibility(View.GONE);

            if (AgoraAVChatManager.getInstance().isVideoCall()) {
                // showSeqingTips restarts its own timer from the call start time, so repeated
                // connected changes do not stack timers.
                showSeqingTips();

                callingReport.setVisibility(View.VISIBLE);
                // The listener is re-set on each connected change. Each click opens a new report
                // dialog for the current peer uid.
                callingReport.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ReportDialog reportDialog = new ReportDialog(context, AgoraAVChatManager.getInstance().getPeerUid());
                        reportDialog.show();
                    }
                });
            }
        }
    }

    /**
     * Stops everything this view started: gift queues, the sub-controller, timers, pending handler
     * messages and the player. Objects that were nulled here are skipped by later null checks.
     */
    public void release() {
        if (giftLayoutController != null) {
            giftLayoutController.clean();
        }

        if (giftWinController != null) {
            giftWinController.clear();
        }

        if (bigGiftPanel != null) {
            bigGiftPanel.release();
        }

        if (callController != null) {
            callController.onCallEnded();
        }
        if (tipsTimer != null) {
            tipsTimer.cancel();
            tipsTimer = null;
        }

        if (handler!=null){
            // Passing null removes all pending messages, including the delayed hide of the
            // call-time tip.
            handler.removeCallbacksAndMessages(null);
        }

        if (seqingTimer != null) {
            seqingTimer.cancel();
            seqingTimer = null;
        }

        if (reportTimer != null) {
            reportTimer.cancel();
            reportTimer = null;
        }

        if (videoView != null) {
            videoView.stop();
            videoView = null;
        }


    }

    /**
     * callController is always set in the constructor, so no null check is needed here.
     */
    public void onIMMessage(IMMessage message) {
        callController.onMessageReceived(message);
    }

    /**
     * The call duration is shown only by the top panel.
     */
    public void onDurationChanged(long duration) {
        userInfoPanel.updateDuration(duration);
    }

    /**
     * Hides the large cover on the video controller so the preview can show.
     */
    public void startVideoPreview() {
        if (callController instanceof AgoraVideoChatView) {
            AgoraVideoChatView controller = (AgoraVideoChatView) callController;
            controller.hideLargeCover();
        }
    }

    /**
     * Passes the remote user's camera mute state on for the given account; audio calls ignore it.
     */
    public void setRemoteMuted(int account, boolean muted) {
        if (callController instanceof AgoraVideoChatView) {
            AgoraVideoChatView controller = (AgoraVideoChatView) callController;
            controller.onRemoteCameraChanged(account, muted);
        }
    }

    /**
     * Passes channel updates, including close state and result code, on to the sub-controller.
     */
    public void onRemoteState(String roomid, long uid, boolean isClose, int resultCode) {
        if (callController != null) {
            callController.onChannelUpdate(roomid, uid, isClose, resultCode);
        }
    }

    /**
     * Shows or hides the blurred guide shadow; it does nothing if the shadow view was not found.
     */
    public void setShadowVisible(boolean visible) {
        if (shadowView != null) {
            shadowView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Passes the uid on to the sub-controller's status handling.
     */
    public void setStatusText(String uid) {
        if (callController != null) {
            callController.onUserIdChanged(uid);
        }
    }

    /**
     * Ignores every info event and returns false.
     */
    public IMediaPlayer.OnInfoListener playerInfoListener = new IMediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(IMediaPlayer mp, int what, int extra) {
            return false;
        }
    };
}
