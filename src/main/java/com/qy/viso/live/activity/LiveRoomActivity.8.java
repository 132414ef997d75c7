package com.qy.viso.live.activity;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import analytics.Analytics;
import com.loopj.android.http.RequestParams;
import com.opensource.svgaplayer.SVGAImageView;
import com.qy.viso.R;
import com.qy.viso.agora.activity.AgoraChatCallActivity;
import com.qy.viso.agora.helper.AgoraAVChatType;
import com.qy.viso.common.bean.GameInfo;
import com.qy.viso.common.bean.UserLoginInfo;
import com.qy.viso.common.constant.ApiDomains;
import com.qy.viso.common.net.HttpBaseResponse;
import com.qy.viso.common.net.HttpRestClient;
import com.qy.viso.common.net.JsonResponseHandler;
import com.qy.viso.common.net.TypedJsonResponseHandler;
import com.qy.viso.live.view.LiveBottomView;
import com.qy.viso.live.view.LiveMessageList;
import com.qy.viso.live.view.LiveRoomTopView;
import com.qy.viso.live.view.UserInfoDialog;
import com.qy.viso.live.view.UserSettingDialog;
import com.qy.viso.msg.reminder.ReminderItem;
import com.qy.viso.msg.reminder.ReminderManager;
import com.qy.viso.msg.session.SessionHelper;
import com.qy.viso.utils.gift.widget.GiftAnimationController;
import com.qy.viso.view.gift.BigGiftPanel;
import io.agora.rtc.video.ChannelMediaInfo;
import io.agora.rtc.video.ChannelMediaRelayConfiguration;
import io.agora.vlive.AgoraContext;
import io.agora.vlive.agora.rtm.RtmMessageListener;
import io.agora.vlive.agora.rtm.RtmMessageManager;
import io.agora.vlive.agora.rtm.model.LuckyGiftMessage;
import io.agora.vlive.protocol.model.response.AudienceListResponse;
import io.agora.vlive.protocol.model.response.BooleanResponse;
import io.agora.vlive.protocol.model.response.EnterRoomResponse;
import io.agora.vlive.protocol.model.response.RoomListResponse;
import io.agora.vlive.ui.components.BackEventEditText;
import io.agora.vlive.ui.components.LiveMessageEditLayout;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import session.RoomSession;
import store.RoomSessionStore;
import app.util.AppUtils;

public class LiveRoomActivity extends LiveBaseActivity implements ViewTreeObserver.OnGlobalLayoutListener {

    static final String LOG_TAG;

    /* send message */
    private InputMethodManager inputMethodManager;
    private BackEventEditText inputEditText;
    private LiveMessageEditLayout messageEditLayout;

    FrameLayout videoContainer;

    LiveBottomView bottomView, bottomViewSecond;
    private View extraBottomView;

    private FrameLayout gameFrame;

    Handler handler;

    private RtmMessageManager rtmMessageManager;

    private boolean isHost = false;
    EnterRoomResponse.RoomInfo roomInfo = null;
    LiveRoomTopView roomTopView;
    LiveMessageList messageList;
    View gameContainer;
    private ImageView gameCloseButton;
    private FrameLayout.LayoutParams originalGameParams;

    /** Loading indicator shown while the game page is loading */
    private View gameLoadingLayout;

    int localUid = 0;
    private boolean isMicOn = false;
    boolean isCameraOn = false;
    private boolean callInitiated;
    private String ownerName = null;
    String ownerId = null;
    String myUserId = null;
    private String channelName = null;
    String roomId = null;
    private List seatList = new ArrayList<>();
    private List audienceList2 = new ArrayList<>();
    private boolean hasOwnerVideo = false;
    boolean isOwner = false;
    private boolean inRoom = false;

    private final Runnable micMutedReminder = new Runnable() {
        @Override
        public void run() {
            if (shouldShowMicMutedReminder()) {
                AppUtils.showToast(R.string.live_mic_muted_reminder);
                if (handler != null) {
                    handler.postDelayed(this, 30000L);
                }
            }
        }
    };

    private boolean messageHandlerAdded = false;
    private boolean initialized = false;
    volatile boolean cameraPaused = false;

    private List<LuckyGiftMessage> luckyGiftMessages = new ArrayList<>();
    private List<LuckyGiftMessage> luckyGiftMessages2 = new ArrayList<>();

    private GiftAnimationController giftAnimationController;
    private BigGiftPanel bigGiftPanel;

    private final RoomSessionStore roomCallManager = new RoomSessionStore();

    private boolean hasCallInfo = false;
    private boolean pendingCall = false;
    private RoomSession currentCallInfo = null;
    private boolean isRtcActive = false;
    private ConstraintLayout.LayoutParams originalCloseButtonParams;
    private SVGAImageView placeholderAnim;
    private RelativeLayout placeholderLayout;
    private RelativeLayout livePlayerLayout;
    private TextView statusText;

    private RtmMessageListener messageListener = new RtmMessageHandler(this);

    // Fields for game webview
    private boolean gameEnabled;
    private int originalGameWidth, originalGameHeight;
    private int gameSeatCount;
    private int gameHeight;
    private int gameWidth;

    /** Run with a delay when the game loading state is turned on */
    private final Runnable gameLoadingRunnable;

    private int bottomViewSecondVisibility;
    private int extraBottomVisibility;
    private int videoContainerVisibility;
    private int roomTopVisibility;
    private int messageListVisibility;
    private int bottomViewVisibility;
    private boolean controlsHidden;
    private boolean isRelayStarted;

    private ReminderManager.ReminderListener reminderListener;

    /**
     * Show the detailed information of user(audience)
     * @param audience The audience to get detailed information
     */
    private void showUserInfo(AudienceListResponse.AudienceInfo audience) {
        if (isInteractionBlocked("show_user_info")) {
            return;
        }

        if (audience == null || roomInfo == null) {
            Log.w(LOG_TAG, "invalid info or room");
            return;
        }

        Log.d(LOG_TAG, "xdf show settings isOwner " + isOwner + ", " + audience);
        UserInfoDialog dialog = new UserInfoDialog(this);
        dialog.setUserInfo(audience);
        dialog.setShowSetting(isHostOrManager()
            && !audience.userId.equals(ownerId)
            && !audience.userId.equals(myUserId));
        dialog.setActionSheetListener(new UserInfoDialog.OnUserActionListener() {
            @Override
            public void onCallClick(AudienceListResponse.AudienceInfo target) {
                Log.d(LOG_TAG, "xdf on call " + target.userId + ", " + target.uid);

                startCall(target.userId, target.nickname, true);
            }

            @Override
            public void onSettingClick(AudienceListResponse.AudienceInfo target) {
                LiveRoomActivity.this.dismissActionSheet();
                LiveRoomActivity.this.showUserSetting(target);
            }

            @Override
            public void onGiftClick(AudienceListResponse.AudienceInfo target) {
                LiveRoomActivity.this.dismissActionSheet();
                showAudienceGift(audience);
            }

            @Override
            public void onMentionClick(AudienceListResponse.AudienceInfo target) {
                LiveRoomActivity.this.dismissActionSheet();
                String mentionText = "@" + target.nickname + " ";
                if (LiveRoomActivity.this.messageEditLayout == null
                    || LiveRoomActivity.this.inputEditText == null
                    || LiveRoomActivity.this.inputMethodManager == null) {
                    return;
                }
                LiveRoomActivity.this.messageEditLayout.setVisibility(View.VISIBLE);
                LiveRoomActivity.this.inputEditText.setText(mentionText);
                boolean focused = LiveRoomActivity.this.inputEditText.requestFocus();
                boolean shown = LiveRoomActivity.this.inputMethodManager.showSoftInput(
                        LiveRoomActivity.this.inputEditText, 0);
                Log.d(LOG_TAG, "xdf input res " + shown + " focus " + focused);
            }
        });
        showActionSheet(dialog);
    }

    final void addLuckyGiftMessage(LuckyGiftMessage msg) {
        if (msg == null || msg.getData() == null) {
            return;
        }

        boolean wasEmpty = this.luckyGiftMessages.isEmpty();
        this.luckyGiftMessages.add(msg);

        if (wasEmpty) {
            showLuckyGiftTips();
        }
    }

    private void reportIllegalLive(String file_key) {
        final Map params = AppUtils.buildAuthParams();
        params.put("file_key", file_key);
        params.put("room_id", roomId);

        final String url = ApiDomains.getApiUrl("/social/im/illegalLive");
        HttpRestClient.post(url, new RequestParams(params), new TypedJsonResponseHandler(HttpBaseResponse.class) {
            @Override
            public void onFailure(Throwable throwable) {

            }

            @Override
            public void onSuccess(HttpBaseResponse baseResponse) {

            }
        });
    }

    final void sendSeatEvent(int seatNo, String uid, int eventType) {
        sendSeatEventWithMessage(seatNo, uid, eventType, null);
    }

    private void showUserInfoById(String id) {
        if (isInteractionBlocked("show_user_info_id")) {
            return;
        }

        for (Iterator iterator = audienceList2.iterator(); iterator.hasNext();) {
            AudienceListResponse.AudienceInfo tmp = (AudienceListResponse.AudienceInfo) iterator.next();
            if (tmp.userId.equals(id)) {
                showUserInfo(tmp);
                break;
            }
        }
    }

    final void setupGameWebView(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);

        webView.setWebViewClient(new LiveRoomWebViewClient(this));
        webView.addJavascriptInterface(this, "appJS");
    }

    final void showGame(GameInfo gameInfo) {
        Log.d(LOG_TAG, "xdf show game: " + gameInfo);

        if (gameContainer.getVisibility() == View.VISIBLE) {
            gameContainer.setVisibility(View.GONE);
        }

        applyGameOrientation(gameInfo);

        updateGameLayout(gameInfo.ratio, gameInfo.isHigh, gameInfo.isLandscape == 1);
        setGameLoading(true);

        if (gameFrame != null) {
            gameFrame.setVisibility(View.VISIBLE);
        }

        gameContainer.setVisibility(View.VISIBLE);

        gameContainer.bringToFront();
        if (gameFrame != null) gameFrame.bringToFront();
        if (gameCloseButton != null) {
            gameCloseButton.setVisibility(View.VISIBLE);
            gameCloseButton.bringToFront();
        }

        launchGame(gameInfo);
    }

    final void addLuckyTopMessage(LuckyGiftMessage msg) {
        Log.d(LOG_TAG, "xdf show lucky top " + msg);
        if (msg == null || msg.getData() == null) {
            Log.d(LOG_TAG, "xdf game big gift empty message: " + msg);
            return;
        }

        boolean wasEmpty = this.luckyGiftMessages2.isEmpty();
        this.luckyGiftMessages2.add(msg);

        if (wasEmpty) {
            showLuckyGiftTop();
        }
    }

    private void createGameLoadingView() {
        if (gameContainer == null || gameLoadingLayout != null || !(gameContainer instanceof ViewGroup)) {
            return;
        }

        FrameLayout loadingLayout = new FrameLayout(this);
        loadingLayout.setBackgroundColor(Color.TRANSPARENT);

        // Central loading animation
        ProgressBar loadingBar = new ProgressBar(this);
        FrameLayout.LayoutParams barParams = new FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        );
        barParams.gravity = Gravity.CENTER;
        loadingLayout.addView(loadingBar, barParams);

        // Place it on top of the game container (full size)
        ConstraintLayout.LayoutParams loadingParams = new ConstraintLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        );

        loadingParams.t = ConstraintLayout.LayoutParams.PARENT_ID;
        loadingParams.v = ConstraintLayout.LayoutParams.PARENT_ID;
        loadingParams.i = ConstraintLayout.LayoutParams.PARENT_ID;
        loadingParams.l = ConstraintLayout.LayoutParams.PARENT_ID;

        loadingLayout.setVisibility(View.GONE);
        ((ViewGroup) gameContainer).addView(loadingLayout, loadingParams);

        gameLoadingLayout = loadingLayout;
    }

    private void sendSeatEventWithMessage(final int seatNo, String uid, final int eventType, final String successMsg) {
        Log.d(LOG_TAG, "xdf sendSeatEvent no " + seatNo + ", user " + uid + ", type " + eventType + " roomId " + roomId);

        final Map params = AppUtils.buildAuthParams();
        params.put("roomId", roomId);
        params.put("seatUid", uid);
        params.put("no", String.valueOf(seatNo));
        params.put("type", String.valueOf(eventType));
        final String url = ApiDomains.getApiUrl("/live/party/seat_event");

        HttpRestClient.post(url, new RequestParams(params), new JsonResponseHandler(BooleanResponse.class) {
            public void handleResponse(BooleanResponse response) {
                Log.d(LOG_TAG, "xdf sendSeatEvent success: " + response.data);
                if (!TextUtils.isEmpty(successMsg)) {
                    AppUtils.showMessage(successMsg);
                }
            }

            @Override
            public void onFailure(Throwable t) {
                t.printStackTrace();
                Log.d(LOG_TAG, "xdf sendSeatEvent failed");
                AppUtils.showMessage(AppUtils.getStringRes(R.string.fail_to_net));
            }

            @Override
            public void onSuccess(Object result) {
                handleResponse((BooleanResponse) result);
            }
        });
    }

    private void showUserSetting(final AudienceListResponse.AudienceInfo audience) {
        if (isInteractionBlocked("show_user_setting")) {
            return;
        }

        UserSettingDialog dialog = new UserSettingDialog(this);
        dialog.setUserInfo(audience, isUserOnSeat(audience.userId));
        dialog.setIsOwner(isOwner);
        dialog.setActionSheetListener(new UserSettingDialog.OnSettingActionListener() {
            @Override
            public void onCancelClick(AudienceListResponse.AudienceInfo info) {
                LiveRoomActivity.this.dismissActionSheet();
            }

            @Override
            public void onManagerClick(AudienceListResponse.AudienceInfo info) {
                dismissActionSheet();
                toggleManager(info);
            }

            @Override
            public void onKickClick(AudienceListResponse.AudienceInfo info) {
                dismissActionSheet();
                showKickDialog(info);
            }

            @Override
            public void onLeaveSeatClick(AudienceListResponse.AudienceInfo target) {
                Log.d(LOG_TAG, "xdf on call " + target.userId + ", " + target.uid);
                dismissActionSheet();
                handleSeatLeave(target.userId);
            }
        });

        showActionSheet(dialog);
    }

    private void applyForSeat(final int seatNo) {
        if (isInteractionBlocked("apply_for_seat")) {
            return;
        }

        if (isHost) {
            return;
        }
        confirmDialog = showConfirmDialog(R.string.live_room_host_in_audience_apply_title,
                R.string.live_room_host_in_audience_apply_message, v -> {
            requestLivePermission(2, result -> sendSeatEvent(seatNo, myUserId, 2));
        });
    }

    private void initRtmMessageManager() {
        rtmMessageManager = RtmMessageManager.instance();
        rtmMessageManager.init(agoraContext().rtmClient());

        rtmMessageManager.setCallbackThread(new Handler(getMainLooper()));

        // Setup message handler only once
        if (!messageHandlerAdded) {
            rtmMessageManager.registerMessageHandler(messageListener);
            messageHandlerAdded = true;
        }
    }

    final void setGameLoading(boolean show) {
        if (gameLoadingLayout == null) {
            return;
        }

        if (show) {
            if (handler != null) {
                // Drop a pending run before scheduling it again
                handler.removeCallbacks(gameLoadingRunnable);
                handler.postDelayed(gameLoadingRunnable, 150L);
            } else {
                gameLoadingRunnable.run();
            }
        } else {
            if (handler != null) {
                handler.removeCallbacks(gameLoadingRunnable);
            }
            gameLoadingLayout.setVisibility(View.GONE);
        }
    }

    private void initRoom() {
        if (initialized) {
            Log.d(LOG_TAG, "xdf already inited.");
            return;
        }
        initialized = true;

        prepareRoom();
        requestRoomList();

        Log.d(LOG_TAG, "xdf room id " + roomId);
        if (getIntent().getBooleanExtra("create-room", false)) {
            createRoom(getIntent().getStringExtra("room-name"), getIntent().getIntExtra("room-type", 2));
        } else {
            enterRoom(roomId);
        }
    }

    private void rotateGameView(boolean isLandscape) {
        if (gameContainer == null || !gameEnabled) {
            return;
        }

        if (isLandscape) {
            // Landscape layout: the game content is rotated by 90 degrees
            FrameLayout.LayoutParams landscapeParams = new FrameLayout.LayoutParams(
                    this.gameWidth,
                    gameHeight
            );

            landscapeParams.gravity = Gravity.TOP | Gravity.START;
            gameContainer.setLayoutParams(landscapeParams);

            gameContainer.setPivotX(0f);
            gameContainer.setPivotY(0f);
            gameContainer.setTranslationX(gameHeight);
            gameContainer.setTranslationY(0f);
            gameContainer.setRotation(90f);
        } else {
            // Restore original game layout params
            if (originalGameParams != null) {
                gameContainer.setLayoutParams(new FrameLayout.LayoutParams(originalGameParams));
            } else {
                // Fallback to original sizes
                ViewGroup.LayoutParams params = gameContainer.getLayoutParams();
                params.width = originalGameWidth;
                params.height = originalGameHeight;

                gameContainer.setLayoutParams(params);
            }

            gameContainer.setPivotX(0f);
            gameContainer.setPivotY(0f);
            gameContainer.setTranslationX(0f);
            gameContainer.setTranslationY(0f);
            gameContainer.setRotation(0f);
        }
    }

    private void refreshReminder() {
        ReminderItem item = ReminderManager.getInstance()
                .getItem(0);
        if (item != null) {
            reminderListener.onReminderChanged(item);
        }
    }

    private void setMicOn(boolean isOn) {
        this.isMicOn = isOn;
    }

    private void startPrivateVideoCall() {
        if (!canShowPkButton()) {
            return;
        }

        callInitiated = true;
        String peerName = null;
        if (roomInfo != null && roomInfo.owner != null) {
            peerName = roomInfo.owner.nickname;
        }
        Analytics.onEvent("analy_chart_video",
                UserLoginInfo.getInstance().getSex() + "_track_" + -1);
        SessionHelper.startAVChat(LiveRoomActivity.this,
                ownerId, null, peerName, AgoraAVChatType.VIDEO);

        cleanupLive(false);
    }

    private void updateControlsForGame(boolean isLandscape) {
        // Bottom second view and extra container
        if (bottomViewSecond != null) {
            if (isLandscape) {
                bottomViewSecondVisibility = bottomViewSecond.getVisibility();
                bottomViewSecond.setVisibility(View.GONE);
            } else {
                bottomViewSecond.setVisibility(bottomViewSecondVisibility);
            }
        }

        if (extraBottomView != null) {
            if (isLandscape) {
                extraBottomVisibility = extraBottomView.getVisibility();
                extraBottomView.setVisibility(View.GONE);
            } else {
                extraBottomView.setVisibility(extraBottomVisibility);
            }
        }

        if (isLandscape && !controlsHidden) {
            if (videoContainer != null) {
                videoContainerVisibility = videoContainer.getVisibility();
                videoContainer.setVisibility(View.GONE);
            }

            if (roomTopView != null) {
                roomTopVisibility = roomTopView.getVisibility();
                roomTopView.setVisibility(View.GONE);
            }

            if (messageList != null) {
                messageListVisibility = messageList.getVisibility();
                messageList.setVisibility(View.GONE);
            }

            if (bottomView != null) {
                bottomViewVisibility = bottomView.getVisibility();
                bottomView.setVisibility(View.GONE);
            }

            controlsHidden = true;
        } else if (!isLandscape && controlsHidden) {
            if (videoContainer != null) {
                videoContainer.setVisibility(videoContainerVisibility);
            }

            if (roomTopView != null) {
                roomTopView.setVisibility(roomTopVisibility);
            }

            if (messageList != null) {
                messageList.setVisibility(messageListVisibility);
            }

            if (bottomView != null) {
                bottomView.setVisibility(bottomViewVisibility);
            }

            controlsHidden = false;
        }

        if (gameCloseButton != null) {
            ConstraintLayout.LayoutParams closeBtnLp =
                    (ConstraintLayout.LayoutParams) gameCloseButton.getLayoutParams();
            if (originalCloseButtonParams == null) {
                originalCloseButtonParams = new ConstraintLayout.LayoutParams(closeBtnLp);
            }

            if (isLandscape) {
                closeBtnLp.i = ConstraintLayout.LayoutParams.PARENT_ID;
                closeBtnLp.v = ConstraintLayout.LayoutParams.PARENT_ID;
                closeBtnLp.k = ConstraintLayout.LayoutParams.UNSET;
                closeBtnLp.l = ConstraintLayout.LayoutParams.UNSET;

                gameCloseButton.setLayoutParams(closeBtnLp);
                gameCloseButton.bringToFront();
            } else {
                if (originalCloseButtonParams != null) {
                    gameCloseButton.setLayoutParams(new ConstraintLayout.LayoutParams(originalCloseButtonParams));
                }
            }
        }
    }

    private void requestRoomList() {
        int roomType = getIntent().getIntExtra("room-type", 2);
        if (isOwner || roomType != 2) {
            return;
        }

        final Map params = AppUtils.buildAuthParams();
        params.put("page", String.valueOf(0));
        params.put("pageSize", String.valueOf(100));
        params.put("type", String.valueOf(roomType));

        Log.d(LOG_TAG, "xdf requestRoomList " + params);

        final String url = ApiDomains.getApiUrl("/live/party/room_list");
        HttpRestClient.post(url, new RequestParams(params), new JsonResponseHandler(RoomListResponse.class) {
            public void handleResponse(RoomListResponse response) {
                if (response == null || response.code != 1) {
                    return;
                }

                Log.d(LOG_TAG, "xdf requestRoomList total " + response.data.list.size());
                roomCallManager.setRoomList(response.data.list);
                roomCallManager.setCurrentRoom(roomId);

                hasCallInfo = roomCallManager.getNextRoom() != null;
            }

            @Override
            public void onFailure(Throwable throwable) {
                Log.d(LOG_TAG, "xdf requestRoomList failed");
                AppUtils.showToast(R.string.fail_to_net);
            }

            @Override
            public void onSuccess(Object result) {
                handleResponse((RoomListResponse) result);
            }
        });
    }

    private void updateCameraState() {
    }

    private void scheduleMicMutedReminder() {
        if (handler == null) {
            return;
        }

        handler.removeCallbacks(micMutedReminder);
        if (shouldShowMicMutedReminder()) {
            handler.postDelayed(micMutedReminder, 30000L);
        }
    }

    private void applyGameOrientation(GameInfo gameInfo) {
        if (gameInfo == null) {
            return;
        }

        boolean isLandscape = gameInfo.isLandscape == 1;

        prepareGameLayout();
        rotateGameView(isLandscape);
        updateControlsForGame(isLandscape);
    }

    private void loginRtm() {
        agoraContext().rtmLogin(channelName, myUserId, new AgoraContext.RtmLoginListener() {
            @Override
            public void onSuccess() {
                LiveRoomActivity.this.initRtmMessageManager();
            }

            @Override
            public void onFailure(int error, String msg) {
                Log.e(LOG_TAG, "xdf RTM login failed: " + msg);
            }
        });
    }

    private void showLivePlayer() {
        placeholderAnim.setVisibility(View.VISIBLE);
        placeholderLayout.setVisibility(View.GONE);
        livePlayerLayout.setVisibility(View.VISIBLE);
    }

    private void startMediaRelay(String destChannel) {
        Log.d(LOG_TAG, "xdf start replay to " + destChannel);

        if (destChannel != null && !destChannel.isEmpty()) {
            ChannelMediaInfo src = new ChannelMediaInfo(roomInfo.channelName, null, localUid);
            ChannelMediaInfo dest = new ChannelMediaInfo(destChannel, null, localUid);

            ChannelMediaRelayConfiguration configuration = new ChannelMediaRelayConfiguration();
            configuration.setSrcChannelInfo(src);

            configuration.setDestChannelInfo(destChannel, dest);
            int joinResult = rtcEngine().startChannelMediaRelay(configuration);
            Log.d(LOG_TAG, "xdf join pk result: " + joinResult);
        }

        AgoraChatCallActivity.callActive = true;
        isRelayStarted = true;
    }

    private void checkFirstFrameTimeout() {
        if (isOwner || roomInfo == null || videoContainer == null) {
            return;
        }
        if (cameraPaused || !roomInfo.hasVideo()) {
            return;
        }
        if (videoContainer.getChildCount() > 0) {
            // A video view is already attached.
            return;
        }

        Log.w(LOG_TAG, "xdf apply first frame timeout fallback roomId=" + roomId);
        applyVideoFallback();
        isCameraOn = false;
    }
}
