package com.qy.viso.live.activity;

import android.graphics.drawable.AnimationDrawable;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import com.bumptech.glide.request.RequestOptions;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.netease.nim.uikit.bean.EnergyQMDBean;
import com.netease.nim.uikit.common.ui.imageview.CircleImageView;
import com.netease.nim.uikit.popuwindow.GiftDialog;
import com.opensource.svgaplayer.SVGAImageView;
import com.qy.viso.R;
import com.qy.viso.agora.activity.AgoraChatCallActivity;
import com.qy.viso.agora.helper.AgoraAVChatType;
import com.qy.viso.common.bean.UserLoginInfo;
import com.qy.viso.live.view.LiveAudioHostLayout;
import com.qy.viso.live.view.LiveBottomView;
import com.qy.viso.live.view.LiveHostPkLayout;
import com.qy.viso.live.view.LiveHostSeatLayout;
import com.qy.viso.live.view.LiveMessageList;
import com.qy.viso.live.view.LiveRoomTopView;
import com.qy.viso.live.view.LiveUserDrawerView;
import com.qy.viso.msg.reminder.ReminderManager;
import com.qy.viso.msg.session.SessionHelper;
import com.qy.viso.utils.gift.widget.GiftAnimationController;
import com.qy.viso.view.gift.BigGiftPanel;

import analytics.Analytics;
import prefs.SessionPrefs;
import app.gift.RateLimiter;
import roomsession.RoomSession;
import roomstore.RoomSessionStore;
import talnevia.FileUploader;
import app.util.ImageLoader;
import util.ToastUtils;

import io.agora.capture.video.camera.VideoModule;
import io.agora.framework.RtcVideoConsumer;
import io.agora.rtc.Constants;
import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoEncoderConfiguration;
import io.agora.rtm.ErrorInfo;
import io.agora.rtm.ResultCallback;
import io.agora.vlive.agora.rtm.RtmMessageListener;
import io.agora.vlive.agora.rtm.RtmMessageManager;
import io.agora.vlive.agora.rtm.model.PKInfoMessage;
import io.agora.vlive.protocol.model.model.EnterRoomUserInfo;
import io.agora.vlive.protocol.model.model.SeatInfo;
import io.agora.vlive.protocol.model.response.EnterRoomResponse;
import io.agora.vlive.protocol.model.response.PKProcessResponse;
import io.agora.vlive.protocol.model.response.PKRuleResponse;
import io.agora.vlive.protocol.model.response.PKStateResponse;
import io.agora.vlive.ui.components.BackEventEditText;
import io.agora.vlive.ui.components.LiveMessageEditLayout;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;
import java.util.Timer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import live.vicq.beauty.BeautyManager;

public class LiveRoomActivity extends LiveBaseActivity implements ViewTreeObserver.OnGlobalLayoutListener {
    static final String LOG_TAG = "LiveRoomActivity";
    // Numeric part of a price text
    private static final Pattern PRICE_PATTERN = Pattern.compile("(\\d+(?:\\.\\d+)?)");

    Handler handler;
    private boolean keyboardShown;
    private Timer pkTimer;
    private View rootView;
    private GiftAnimationController giftAnimationController;
    private FileUploader bitmapSink;
    private boolean inputShowing;
    private BigGiftPanel bigGiftPanel;
    FrameLayout videoContainer;               // video containers
    private EnterRoomUserInfo currentUserInfo;
    LiveRoomTopView roomTopView;                // Top room info layout
    private ConstraintLayout rootLayout;
    private LiveHostSeatLayout hostSeatLayout;  // On seat video
    LiveAudioHostLayout audioHostLayout;  // On seat audio
    LiveHostPkLayout pkLayout;
    private RelativeLayout luckyGiftContainer;
    private View pkMaskView;
    private RelativeLayout hostSeatContainer;
    private View pkTipView;
    private TextView pkTimeText;
    private TextView pkScoreText;
    LiveBottomView bottomView;                 // bottom operation bar
    private LinearLayout bottomLayout;
    LiveBottomView bottomViewSecond;                 // bottom operation bar
    private View guestVideoView;
    View hostSeatView;
    private LinearLayout messageLayout;
    private TextView ownerLeaveText;
    private View closeLayout;
    private LiveMessageEditLayout messageEditLayout;
    private View ownerLeaveLayout;
    private ImageView gameButton;
    private BackEventEditText inputEditText;
    private TextView ownerCloseText;
    WebView gameWebView;
    LiveMessageList messageList;                // Message list
    private SVGAImageView enterEffectView;
    private ImageView coverImage;
    private LiveUserDrawerView userDrawerView;
    private SVGAImageView inviteAnimView;
    private ConstraintLayout.LayoutParams gameLayoutParams;
    GiftDialog giftDialog;
    private FrameLayout.LayoutParams previewLayoutParams;
    private RtmMessageManager rtmMessageManager;
    private FrameLayout gameFrame;
    private RtmMessageManager otherMessageManager;
    private ViewGroup actionContainer;
    private InputMethodManager inputMethodManager;
    private FrameLayout previewContainer2;
    private View pkOverlayView;
    private ImageView previewImageView;
    private TextView countdownText;
    private ImageView callImageView;
    private int gameHeight;
    private TextView pkLeftScoreText;
    private View overlayView;
    private int gameWidth;
    private TextView pkRightScoreText;
    private ImageView closeImage;
    private ConstraintLayout.LayoutParams savedGameLayoutParams;
    private BottomSheetDialog actionSheetDialog;

    String roomId = null;
    EnterRoomResponse.RoomInfo roomInfo = null;
    int localSeatNo = 0;
    String hostId = null;
    private String channelNameCache = null;
    private String rtcToken = null;
    private String channelName = null;
    String ownerId = null;
    boolean isOwner = false;
    boolean isManager = false;
    private boolean isHost = false;
    private boolean hasOwnerVideo = false;
    boolean isRtcActive = false;
    private int audioRole = 1;
    private int subViewMode = 1;
    private boolean roomJoined = false;
    private boolean inRoom = false;
    private List seatList = new ArrayList<>();
    private List audienceList = new ArrayList<>();
    private List audienceList2 = new ArrayList<>();

    // Repeats a toast every 30 seconds while the host's mic stays muted
    private final Runnable micMutedReminder = new Runnable() {
        @Override
        public void run() {
            if (shouldRemindMicMuted()) {
                ToastUtils.show(R.string.live_mic_muted_reminder);
                if (handler != null) {
                    // Reposts itself only while shouldRemindMicMuted() holds, so the repeat ends
                    // by itself once the mic is on, the user stops hosting or the room is not
                    // live. With no handler the toast shows once.
                    handler.postDelayed(this, 30000L);
                }
            }
        }
    };

    private boolean keyboardVisible = false;
    boolean chatPanelOpen = false;
    private boolean giftPanelOpen = false;

    private int[] backgroundResIds = new int[]{
            R.drawable.live_bg,
    };

    int lastFaceCount = -1;
    long faceCheckTime = -1L;
    private CountDownTimer faceCountdownTimer = null;
    private boolean countdownRunning = false;
    volatile boolean pkRequesting = false;
    volatile boolean pkAccepting = false;
    String pkPartnerId = null;
    private String pkPartnerRoomId = null;
    private int pkDuration = 0;
    PKStateResponse.PKState pkState = null;
    PKInfoMessage.PKInfo pkInfo = null;
    private PKProcessResponse.PKProcess[] pkProcesses = null;
    boolean isLeaving = false;
    private List pkRankList = new ArrayList<>();
    private TextView luckyNameView = null;
    private TextView luckyLiveNameView = null;
    private CircleImageView luckyHeadView = null;
    private SimpleDraweeView luckyGiftImageView = null;
    private List luckyGiftQueue = new ArrayList<>();
    private List giftQueue = new ArrayList<>();
    private boolean joinRequestSent = false;
    private boolean rtcJoined = false;       // set once joinChannel succeeded
    private int touchStartY = 0;
    private int touchStartX = 0;
    private final RoomSessionStore roomCallManager = new RoomSessionStore();
    private boolean hasCallInfo = false;
    private boolean backgroundScrolling = false;
    private boolean animating = false;
    private boolean switchRequested = false;
    private boolean isHostCallOn = false;
    int enterRequestId = 0;
    private int switchDirection = 0;
    private RoomSession currentCallInfo = null;
    private RoomSession pendingSlot = null;
    private float backgroundY = 0.0F;
    private float backgroundShowY = 0.0F;
    private float dragOffset = 0.0F;
    private boolean isDragging = false;
    private boolean checkMessageListTouch = false;
    private boolean touchIntercepted = false;
    private int touchSlop = 0;
    private Runnable firstFrameTimeoutTask = null;
    private boolean callRequestPending = false;
    private String callButtonPrice = null;
    private String callTargetId = null;
    private boolean callPriceFailed = false;
    private GestureDetector gestureDetector = null;
    private PopupWindow popupWindow = null;
    private RtmMessageListener messageListener = new RtmMessageHandler(this);
    private final RateLimiter giftDeduper = new RateLimiter();
    private boolean messageHandlerAdded = false;
    private boolean handlerRegistered = false;
    private IRtcEngineEventHandler rtcEventHandler = new LiveRoomRtcHandler(this);
    private VideoEncoderConfiguration encoderConfig = null;

    /**
     * Encoder settings for 848x480 at 15 fps. Bitrate 0 lets the engine pick its standard bitrate
     * for that size and frame rate.
     */
    private VideoEncoderConfiguration encoderConfigLarge = new VideoEncoderConfiguration(
            new VideoEncoderConfiguration.VideoDimensions(848, 480),
            VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_15, 0,
            VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_ADAPTIVE);

    private VideoEncoderConfiguration encoderConfigSmall = new VideoEncoderConfiguration(
            VideoEncoderConfiguration.VD_240x240,
            VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_15, 0,
            VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_ADAPTIVE);

    private long heartbeatCount = 0L;

    // Uploads a frame of the local video after 12 s, then every 15 s while fewer than 12 ticks have passed
    Handler heartbeatHandler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                try {
                    heartbeatCount++;
                    // Counts 1 to 11 schedule another tick and 12 does not, so one host session
                    // uploads 12 frames. With the first tick posted by becomeHost after 2 s,
                    // uploads land at about 2, 14, 29, 44 … 164 s.
                    if (heartbeatCount == 1L) {
                        heartbeatHandler.sendEmptyMessageDelayed(0, 12000L);
                    } else if (heartbeatCount < 12L) {
                        heartbeatHandler.sendEmptyMessageDelayed(0, 15000L);
                    }
                    // The next tick is already queued above, so an exception from capture or
                    // upload, which the catch drops, does not end the chain. A frame is taken only
                    // when the container's first child is a TextureView, scaled to 480x640.
                    if (bitmapSink != null && videoContainer.getChildAt(0) instanceof TextureView) {
                        bitmapSink.uploadBitmap(((TextureView) videoContainer.getChildAt(0)).getBitmap(480, 640));
                    }
                } catch (Exception e) {
                }
            }
        }
    };

    private int lastVideoWidth = -1;
    private int lastVideoHeight = -1;
    private boolean layoutAdjusted = false;
    private int keyboardHeight = -1;

    private final Runnable hideTipRunnable = () -> {
        View overlay = pkOverlayView;
        if (overlay != null) {
            overlay.setVisibility(View.VISIBLE);
            pkOverlayView.bringToFront();
        }
    };

    private int j2 = 0;
    private int k2 = 0;
    private int m2 = 0;
    private int n2 = 0;
    private int o2 = 0;
    private int p2 = 0;
    private boolean q2 = false;
    private boolean r2 = false;
    boolean pkActive = false;
    private boolean pkDialogShow = false;
    private Stack actionSheetStack = new Stack<>();
    private boolean isLayoutKeyboardShown = false;
    private SVGAImageView luckyGiftAnimView = null;
    private List luckyGiftList = null;
    int selectedGiftIndex = -1;
    String selectedGiftId = null;
    private Handler luckyGiftHandler = null;
    private RequestOptions avatarOptions = null;
    private List pkRankUsers = new ArrayList<>();
    private View giftEffectView = null;
    private TextView giftEffectText = null;
    private CircleImageView giftEffectAvatar = null;
    private SimpleDraweeView giftEffectImage = null;
    private RequestOptions gifOptions = null;
    private boolean isRelayStarted = false;
    private PKRuleResponse.PKRule pkRule = null;
    Timer pkScoreTimer = null;
    private ReminderManager.ReminderListener reminderListener = new UnreadMessageListener(this);

    /**
     * mic and camera use 1 for "on"; any other value mutes that stream below.
     */
    private void becomeHost(int mic, int camera) {
        Log.d(LOG_TAG, "xdf becomehost: " + mic + ", " + camera + " room type " + roomInfo.type + ", " + roomInfo.hasVideo());

        isHost = true;
        audioRole = mic;
        subViewMode = camera;

        bottomView.setShowJoinButton(!isOwner);
        bottomView.setIsHost(isHost);
        hostSeatLayout.setHost(true);
        bottomView.setRole(isOwner, isHost);
        refreshCallButtonUi();

        // The role changes to broadcaster before the mute calls, so they apply to streams this
        // client now publishes.
        rtcEngine()
            .setClientRole(Constants.CLIENT_ROLE_BROADCASTER);
        rtcEngine()
            .muteLocalAudioStream(audioRole != 1);
        rtcEngine()
            .muteLocalVideoStream(subViewMode != 1);

        startMicMutedReminder();

        disableCall();

        AgoraChatCallActivity.returnAfterCall = true;
        AgoraChatCallActivity.lastCallTuid = roomId;

        // The camera runs only when camera is on and the room carries video. Otherwise capture is
        // stopped, even if it was running.
        if (subViewMode == 1 && roomInfo.hasVideo()) {
            startCameraCapture();
        } else {
            stopCameraCapture();
        }

        // Drops any pending tick first, so calling becomeHost again never leaves two upload chains
        // running.
        heartbeatHandler.removeMessages(0);
        heartbeatHandler.sendEmptyMessageDelayed(0, 2000L);
    }

    private boolean isAwayViewVisible() {
        if (videoContainer == null) {
            return false;
        }
        View awayView = videoContainer.findViewById(R.id.tv_away);
        return null != awayView && View.VISIBLE == awayView.getVisibility();
    }

    private boolean isInteractionBlocked(String action) {
        if (!isSwitchingRoom()) {
            return false;
        }
        Log.d(LOG_TAG, "xdf block interaction while switching: " + action + ", roomId=" + roomId);
        return true;
    }

    private void stopMicMutedReminder() {
        Handler current = handler;
        if (current != null) {
            current.removeCallbacks(micMutedReminder);
        }
    }

    private void becomeOwner() {
        isOwner = true;
        hostSeatLayout.setOwner(true);
        audioHostLayout.setOwner(true);
        bottomView.setRole(isOwner, isHost);
        refreshCallButtonUi();
    }

    private boolean isCurrentUserChatDisabled(EnterRoomResponse.RoomInfo info) {
        if (info == null) {
            return false;
        }
        // Only type 2 rooms with a seat list are checked. Any other room, or an empty list, leaves
        // chat enabled.
        if (info.type == 2 && null != info.coVideoSeats) {
            if (info.coVideoSeats.isEmpty()) {
                return false;
            }
            String ownerUuid = String.valueOf(info.ownerId);
            SeatInfo.User targetAudience = null;
            int audienceNumber = 0;
            for (SeatInfo videoSeat : info.coVideoSeats) {
                // A seat counts only when it has both seat and user data and its state is 1. The
                // first such user is kept for the single-seat rule below.
                if (null != videoSeat && null != videoSeat.seat
                        && null != videoSeat.user && videoSeat.seat.state == 1) {
                    audienceNumber++;
                    if (null == targetAudience) {
                        targetAudience = videoSeat.user;
                    }
                    // The owner is matched by string userId or by numeric uid, and the owner's own
                    // chat setting wins at once.
                    if ((ownerUuid.equals(videoSeat.user.userId)) || (info.ownerId == videoSeat.user.uid)) {
                        return videoSeat.user.enableChat == 0;
                    }
                }
            }
            // With a single occupied video seat that is not the local user, its chat setting decides
            if (audienceNumber == 1 && null != targetAudience
                && !hostId.equals(targetAudience.userId)
                    && localSeatNo != targetAudience.uid) {
                return targetAudience.enableChat == 0;
            }
        }
        return false;
    }

    private boolean shouldListenFaceBeauty() {
        return false;
    }

    private void stopMediaRelay() {
        Log.d(LOG_TAG, "xdf stop relay " + Log.getStackTraceString(new Throwable()));
        rtcEngine()
        .stopChannelMediaRelay();
        AgoraChatCallActivity.callActive = false;
        AgoraChatCallActivity.callScreenShown = false;
        isRelayStarted = false;
    }

    private void showRoleBackground(int direction) {
        // Direction 1 previews the previous session and anything else the next. When there is
        // none, the direction goes back to 0 and nothing is shown.
        switchDirection = direction;

        RoomSession callInfo = direction == 1 ?
                roomCallManager.previous() : roomCallManager.next();
        this.currentCallInfo = callInfo;

        if (callInfo == null || previewContainer2 == null) {
            switchDirection = 0;
            return;
        }

        isDragging = true;
        dragOffset = 0.0F;
        // Cancels any running fade and restores full alpha, so a preview cut short earlier does
        // not reappear half transparent.
        previewContainer2.animate().cancel();
        previewContainer2.setAlpha(1.0F);

        previewContainer2.setVisibility(View.VISIBLE);
        if (overlayView != null) {
            overlayView.setVisibility(View.GONE);
        }
        previewImageView.setVisibility(View.GONE);
        closeImage.setVisibility(View.GONE);
        stopIconAnimation();
        callImageView.setVisibility(View.VISIBLE);
        loadBackground(callImageView, this.currentCallInfo);
        float translationY = getVideoOffsetY(direction);
        callImageView.setTranslationY(translationY);
    }

    private boolean isVideoPartyRoom() {
        EnterRoomResponse.RoomInfo room = roomInfo;
        // Before roomInfo is loaded, the type comes from the "room-type" intent extra, defaulting
        // to 2.
        int type = room != null ? room.type : getIntent().getIntExtra("room-type", 2);
        return type == 2 && roomCallManager.isEnabled();
    }

    private boolean isTouchInMessageList(float y) {
        if (checkMessageListTouch) {
            LiveMessageList list = messageList;
            // Touches are tested against the message list only while checkMessageListTouch is set.
            if (list != null && list.containsTouchY(y)) {
                return true;
            }
        }
        return false;
    }

    private void stopIconAnimation() {
        if (null != closeImage && closeImage.getDrawable() instanceof AnimationDrawable) {
            ((AnimationDrawable) closeImage.getDrawable()).stop();
        }
    }

    private void loadBackground(ImageView target, RoomSession slotInfo) {
        if (null == target) {
            return;
        }
        String background = null == slotInfo ? null : slotInfo.getCoverUrl();
        // An empty or missing cover shows the default background; the same image is the
        // placeholder while loading.
        if (TextUtils.isEmpty(background)) {
            target.setImageResource(R.drawable.live_bg);
            return;
        }
        ImageLoader.load(target, background, R.drawable.live_bg);
    }

    private boolean isSwitchingRoom() {
        // Covers an ongoing drag as well as an animation, request or host call, so user actions
        // are blocked from the first touch of a swipe.
        return animating || switchRequested || isHostCallOn || isDragging;
    }

    final boolean shouldIgnoreRtmEvent(String eventType) {
        if (isDestroyed() || isFinishing()) {
            return true;
        }
        // Unlike isSwitchingRoom, dragging alone does not drop RTM events, so messages still
        // arrive while the user only drags the preview.
        if (animating || switchRequested || isHostCallOn) {
            Log.d(LOG_TAG, "xdf ignore rtm event while switching: " + eventType + ", roomId=" + roomId);
            return true;
        }
        if (roomInfo == null || TextUtils.isEmpty(roomId)) {
            Log.d(LOG_TAG, "xdf ignore rtm event without active room: " + eventType);
            return true;
        }
        return false;
    }

    private void switchToRoom(RoomSession target) {
        if (target != null && !TextUtils.isEmpty(target.roomId)) {
            String previousRoomId = roomId;
            // The current slot is taken before leaving, while the store still points at the room
            // being left.
            pendingSlot = roomCallManager.current();
            switchRequested = false;
            if (!TextUtils.isEmpty(previousRoomId)) {
                // Leaves the old room before resetRoomState clears its fields, because the leave
                // needs the old room id.
                leaveRoomForSwitch(previousRoomId);
            }
            resetRoomState();
            // roomId is set to the target before entering, so callbacks checked against roomId
            // already see the new room.
            enterRoom(roomId = target.roomId, true);
            return;
        }
        handleRoomEntryFailure();
    }

    private String formatCallPrice(EnergyQMDBean bean) {
        if (bean == null) {
            return null;
        }
        String price;
        // The video price is used when present; an empty video price falls back to the voice
        // price.
        if (TextUtils.isEmpty(bean.getPrice_video())) {
            price = bean.getPrice_voice();
        } else {
            price = bean.getPrice_video();
        }
        if (TextUtils.isEmpty(price)) {
            return null;
        }
        // Only the first number in the text is kept. For example "12.5 coins" gives 12.5 for the
        // per-minute string, and text with no digits returns null.
        Matcher matcher = PRICE_PATTERN.matcher(price);
        if (!matcher.find()) {
            return null;
        }
        return getString(R.string.live_room_call_price_per_min, matcher.group(1));
    }

    private boolean isUserOnSeat(String userId) {
        for (SeatInfo info : (List<SeatInfo>) seatList) {
            if (info != null) {
                SeatInfo.User user = info.user;
                if (user != null) {
                    String seatUserId = user.userId;
                    // A null userId never matches a seat; seats or users that are null are
                    // skipped.
                    if (seatUserId != null && seatUserId.equals(userId)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    final boolean isStaleRoomCallback(int sessionSnapshot, String roomSnapshot, String callback) {
        if (isDestroyed() || isFinishing()) {
            return true;
        }
        // Callers pass enterRequestId and roomId as they were when the request started. If either
        // has changed since then, a later room entry owns the screen and the result is dropped.
        if (sessionSnapshot != enterRequestId || !TextUtils.equals(roomSnapshot, roomId)) {
            Log.d(LOG_TAG,
                    "xdf ignore stale room callback " + callback
                            + ", expectSession=" + sessionSnapshot
                            + ", currentSession=" + enterRequestId
                            + ", expectRoomId=" + roomSnapshot
                            + ", currentRoomId=" + roomId);
            return true;
        }
        if (roomInfo == null || TextUtils.isEmpty(roomId)) {
            Log.d(LOG_TAG, "xdf ignore room callback without active room: " + callback);
            return true;
        }
        return false;
    }

    private void noOp() {
    }

    private void callUser(String account, String displayName, boolean chatOnly) {
        if (isInteractionBlocked("call_user_request")) {
            return;
        }
        // Chat only leaves the RTC channel; the call paths below run cleanupLive(false) instead.
        if (chatOnly) {
            Analytics.onEvent("analy_chart_msg", UserLoginInfo.getInstance().getSex() + "_track_-1");
            SessionHelper.startChat(this, account, null, displayName);
            leaveRtcChannel();
            return;
        }
        // When the audio-only preference is set, every call becomes an audio call.
        if (SessionPrefs.isAudioCallOnly()) {
            Analytics.onEvent("analy_chart_audio", UserLoginInfo.getInstance().getSex() + "_track_-1");
            SessionHelper.startCall(this, account, null, displayName, AgoraAVChatType.AUDIO);
            cleanupLive(false);
            return;
        }
        Analytics.onEvent("analy_chart_video", UserLoginInfo.getInstance().getSex() + "_track_-1");
        SessionHelper.startCall(this, account, null, displayName, AgoraAVChatType.VIDEO);
        cleanupLive(false);
    }

    private void joinRtcChannel(String channelId) {
        RtcEngine engine = rtcEngine();

        engine.setClientRole(isOwner ? Constants.CLIENT_ROLE_BROADCASTER :
                Constants.CLIENT_ROLE_AUDIENCE);
        engine.setVideoSource(new RtcVideoConsumer(VideoModule.instance()));
        applyVideoConfig();

        // Leaves any current channel first, so joining again or switching starts from a clean
        // state instead of failing because the client is already in a channel.
        engine.leaveChannel();
        // localSeatNo is the RTC uid. rtcJoined is set only when the join returns 0.
        int result = engine.joinChannel(rtcToken, channelId, null, localSeatNo);
        if (result == 0) {
            rtcJoined = true;
        }
        // The event handler is added at most once per activity, however many times a channel is
        // joined.
        if (!handlerRegistered) {
            handlerRegistered = true;
            Log.d(LOG_TAG, "xdf remote add handler " + this);
            agoraContext().addHandler(rtcEventHandler);
        }

        Log.d(LOG_TAG, "xdf joinRtc result: " + result + " channel " + channelId +
            " uid " + localSeatNo + " owner " + ownerId);
        if (isOwner && shouldListenFaceBeauty()) {
            lastFaceCount = -1;
            faceCheckTime = System.currentTimeMillis();
            BeautyManager.getInstance().setFaceListener(new LiveRoomFaceListener(this));
        }
    }

    private boolean shouldRemindMicMuted() {
        if (isHost && !isLeaving && !isFinishing()) {
            EnterRoomResponse.RoomInfo room = roomInfo;
            if (room != null && !room.isParty() && audioRole != 1) {
                return true;
            }
        }
        return false;
    }

    final void updateManagerState() {
        bottomView.setIsManager(isManager);
    }

    final boolean isOwnerOrManager() {
        return isOwner || isManager;
    }

    private void joinRtmChannel(String channelId) {
        RtmMessageManager manager = rtmMessageManager;
        // Without a manager, the join is logged and skipped with no retry; a failed join is only
        // logged too.
        if (null == manager) {
            Log.w(LOG_TAG, "RTM manager not ready.");
            return;
        }

        manager.joinChannel(channelId, new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void result) {
                Log.d(LOG_TAG, "on rtm join channel success " + channelId);
            }

            @Override
            public void onFailure(ErrorInfo info) {
                Log.e(LOG_TAG, "rtm join channel failed " + channelId
                    + " msg:" + info.toString());
            }
        });
    }

    private boolean canShowCoHostPrompt() {
        // The prompt needs a video party room, a viewer who is neither owner nor host, more than
        // one session to scroll to, and a guide not yet shown.
        if (!isVideoPartyRoom() || isOwner || isHost || roomCallManager.size() <= 1
                || SessionPrefs.isRoomScrollGuideShown()
                || isFinishing() || isDestroyed() || !inRoom || isLeaving) {
            return false;
        }
        EnterRoomResponse.RoomInfo room = roomInfo;
        if (null == room || room.state == 0) {
            return false;
        }
        // A preview at alpha 0.01 or below counts as hidden, so a fade that is ending does not
        // block the prompt.
        return isNoOverlayShowing() && !switchRequested && !isDragging
                && (null == previewContainer2 || previewContainer2.getVisibility() != View.VISIBLE || previewContainer2.getAlpha() <= 0.01f)
                && (null == messageEditLayout || messageEditLayout.getVisibility() != View.VISIBLE)
                && (null == countdownText || countdownText.getVisibility() != View.VISIBLE)
                && !isAwayViewVisible();
    }
}
