package com.qy.viso.live.activity;

import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import com.loopj.android.http.RequestParams;
import com.netease.nim.uikit.bean.EnergyQMDBean;
import com.netease.nim.uikit.bean.EnergyQMDResponse;
import com.netease.nim.uikit.common.util.string.StringUtil;
import com.netease.nim.uikit.impl.cache.GiftCache;
import com.netease.nim.uikit.popuwindow.GiftDialog;
import com.opensource.svgaplayer.SVGAImageView;
import com.qy.viso.R;
import com.qy.viso.agora.activity.AgoraChatCallActivity;
import com.qy.viso.common.bean.GameInfo;
import com.qy.viso.common.bean.GiftModel;
import com.qy.viso.common.bean.UserLoginInfo;
import com.qy.viso.common.constant.ApiDomains;
import com.qy.viso.common.net.HttpBaseResponse;
import com.qy.viso.common.net.HttpRestClient;
import com.qy.viso.common.net.TypedJsonResponseHandler;
import com.qy.viso.live.view.LiveBottomView;
import com.qy.viso.live.view.LiveHostPkLayout;
import com.qy.viso.live.view.LiveLuckyRuleDialog;
import com.qy.viso.live.view.LiveMessageList;
import com.qy.viso.live.view.LiveRoomTopView;
import com.qy.viso.live.view.LiveUserDrawerView;
import com.qy.viso.utils.gift.widget.GiftAnimationController;
import com.qy.viso.view.gift.BigGiftPanel;
import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtm.ErrorInfo;
import io.agora.rtm.ResultCallback;
import io.agora.vlive.AgoraContext;
import io.agora.vlive.agora.rtm.RtmMessageManager;
import io.agora.vlive.agora.rtm.model.LuckyGiftMessage;
import io.agora.vlive.agora.rtm.model.PKInfoMessage;
import io.agora.vlive.protocol.model.model.EnterRoomUserInfo;
import io.agora.vlive.protocol.model.model.SeatInfo;
import io.agora.vlive.protocol.model.request.SeatInteractionRequest;
import io.agora.vlive.protocol.model.response.EnterRoomResponse;
import io.agora.vlive.protocol.model.response.PKProcessResponse;
import io.agora.vlive.protocol.model.response.PKStateResponse;
import io.agora.vlive.ui.actionsheets.BackgroundMusicActionSheet;
import io.agora.vlive.ui.components.CameraSurfaceView;
import io.agora.vlive.ui.components.LiveMessageEditLayout;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;

import dedup.GiftDeduper;
import live.vicq.beauty.BeautyManager;
import session.RoomSession;
import store.PkProcessStore;
import store.RoomSessionStore;
import app.util.AppUtils;
import app.util.GameUtil;
import app.util.NumberParser;

/**
 * Live room screen that can switch rooms in place: resetRoomState tears down everything tied to
 * the current room, so the same instance can enter another one.
 */
public class LiveRoomActivity extends LiveBaseActivity implements ViewTreeObserver.OnGlobalLayoutListener {

    static final String LOG_TAG;

    String roomId = null;
    EnterRoomResponse.RoomInfo roomInfo = null;
    int localSeatNo = 0;
    String hostId = null;
    private String ownerName = null;
    private String channelName = null;
    String ownerId = null;
    boolean isOwner = false;
    boolean isManager = false;
    private boolean isHost = false;
    private boolean hasOwnerVideo = false;
    boolean isCameraOn = false;
    private boolean isMicOn = false;
    private boolean inRoom = false;
    private List seatList = new ArrayList<>();
    private List audienceList = new ArrayList<>();
    private List audienceList2 = new ArrayList<>();
    Handler handler;
    private GiftAnimationController giftAnimationController;
    private BigGiftPanel bigGiftPanel;
    private CountDownTimer faceCountdownTimer = null;
    FrameLayout videoContainer;
    private EnterRoomUserInfo currentUserInfo;
    LiveRoomTopView roomTopView;
    private ConstraintLayout luckyGiftTips;
    LiveMessageList messageList;
    LiveBottomView bottomView;
    private LinearLayout bottomBar;
    View gameContainer;
    WebView gameWebView;
    private ImageView gameCloseButton;
    private FrameLayout gameFrame;
    GiftDialog giftDialog;
    private RtmMessageManager rtmMessageManager;
    /**
     * volatile so that a write on one thread is visible to reads on other threads without extra
     * locking.
     */
    volatile boolean cameraPaused = false;
    volatile boolean isLeaving = false;
    LiveHostPkLayout hostPkLayout;
    String pkPartnerId = null;
    private String pkChannelName = null;
    private FrameLayout previewContainer2;
    private LiveUserDrawerView userDrawerView;
    private View pkOverlayView;
    private TextView countdownText;
    private View guestVideoView;
    private TextView hintText;
    LiveBottomView bottomViewSecond;
    private View luckyGiftNormalView;
    private LinearLayout bottomLinearLayout;
    private TextView luckyGiftMessageText;
    private LiveMessageEditLayout messageEditLayout;
    private View luckyGiftBagView;
    private TextView luckyGiftWinText;
    private SVGAImageView luckyGiftAnimView;
    private int layoutHeight;
    private ConstraintLayout.LayoutParams savedLayoutParams;
    PKStateResponse.PKState pkState2 = null;
    PKInfoMessage.PKInfo pkInfo = null;
    private PKProcessResponse.PKProcess[] pkProcesses = null;

    boolean destroyed = false;
    private List luckyGiftMessages = new ArrayList<>();
    private List luckyGiftMessages2 = new ArrayList<>();
    private final RoomSessionStore roomSessionStore = new RoomSessionStore();
    private boolean animating = false;
    private boolean rollingBack = false;
    private boolean isHostCallOn = false;
    /**
     * Room sequence handed to async callbacks and timer tasks together with roomId, so their
     * results can be matched to the room that started them.
     */
    int roomSeq = 0;
    private int retryCount = 0;
    private RoomSession currentCallInfo = null;
    private RoomSession pendingSlot = null;
    private float dragOffset = 0.0f;
    private boolean isDragging = false;
    private boolean cameraMuted = false;
    private boolean isRtcActive = false;
    private boolean callRequestPending = false;
    private String callButtonPrice = null;
    private String callTargetId = null;
    private boolean callPriceFailed = false;
    private PopupWindow popupWindow = null;
    private final GiftDeduper giftDeduper = new GiftDeduper();
    private boolean handlerRegistered = false;

    private IRtcEngineEventHandler rtcEventHandler = new LiveRoomRtcHandler(this);
    private boolean gameEnabled;
    private int gameViewHeight;
    private final Runnable hideTipRunnable;
    boolean gameLoaded;
    private boolean pkFromCall;
    private List musicList;
    int selectedMusicIndex;
    private Handler tipHandler;
    Timer pkTimer;

    /**
     * Shows the head of luckyGiftMessages2 as a sliding banner. The message stays queued while on
     * screen and is removed only after its exit animation, so callers should only append to the
     * queue.
     */
    private void showLuckyGiftTop() {
        Log.d(LOG_TAG, "xdf display lucky top " + luckyGiftMessages2.size());
        if (bottomBar == null) {
            Log.w(LOG_TAG, "xdf lucky gift layout null");
        } else if (luckyGiftMessages2.isEmpty()) {
            Log.d(LOG_TAG, "xdf lucky gift empty queue");
            bottomBar.setVisibility(8);
        } else {
            final LuckyGiftMessage giftMessage = (LuckyGiftMessage) luckyGiftMessages2.get(0);
            String giftImg = giftMessage.getData().getGiftUrl();
            String giftName = "";
            GiftModel gift = GiftCache.getInstance().getGift(giftMessage.getData().getGiftId());
            if (gift != null) {
                giftName = gift.getName();
                // The gift image in the message wins. The cached gift picture is only used when
                // the message carries none.
                if (StringUtil.isEmpty(giftImg)) {
                    giftImg = gift.getGiftPic();
                }
            }
            String winMsg = getString(R.string.lucky_gift_win_msg, new Object[]{giftMessage.getData().getUserName(), giftName, formatNumber(giftMessage.getData().getGold())});
            luckyGiftMessageText.setText(Html.fromHtml(winMsg), TextView.BufferType.SPANNABLE);
            luckyGiftWinText.setText(Html.fromHtml(winMsg), TextView.BufferType.SPANNABLE);
            luckyGiftMessageText.setSelected(true);
            luckyGiftWinText.setSelected(true);
            // Type 4 and above plays the bag01 animation, type 3 plays the bag animation, and
            // lower types use the plain text view without SVGA.
            if (giftMessage.getData().getType() >= 4) {
                luckyGiftNormalView.setVisibility(8);
                luckyGiftBagView.setVisibility(0);
                playSvgaWithImages(luckyGiftAnimView, "live_game_win_bag01.svga", winMsg, giftImg, giftMessage.getData().getTalnevia());
            } else if (giftMessage.getData().getType() >= 3) {
                luckyGiftNormalView.setVisibility(8);
                luckyGiftBagView.setVisibility(0);
                playSvgaWithImages(luckyGiftAnimView, "live_game_win_bag.svga", winMsg, giftImg, giftMessage.getData().getTalnevia());
            } else {
                luckyGiftNormalView.setVisibility(0);
                luckyGiftBagView.setVisibility(8);
                luckyGiftAnimView.clearAnimation();
            }
            final int screenWidth = getScreenWidth();
            // Slide the banner in from the right edge of the screen
            bottomBar.setX((float) screenWidth);
            bottomBar.setVisibility(0);
            // With a 1080 px wide screen the bar starts at x = 1080 and moves by -1080 to rest at
            // 0. The exit step below moves another -1080, off the left edge.
            bottomBar.animate().translationXBy((float) (-screenWidth));
            bottomBar.setOnClickListener(v -> showLuckyGiftDetails());
            try {
                // Display time comes from the message and is used directly as the postDelayed
                // delay in milliseconds. The next banner starts 1000 ms after the exit animation
                // begins.
                long delay = giftMessage.getData().getTime();
                Log.d(LOG_TAG, "xdf lucky top show delay " + delay);
                new Handler(getMainLooper()).postDelayed(() -> {
                    Log.d(LOG_TAG, "xdf lucky top end animate");
                    bottomBar.setSelected(false);
                    bottomBar.animate().translationXBy((float) (-screenWidth));
                    new Handler(getMainLooper()).postDelayed(() -> {
                        // Removes this exact message rather than whatever is at index 0 now, then
                        // recurses. The queue drains one banner at a time, and the recursion stops
                        // when showLuckyGiftTop finds the queue empty and hides the bar.
                        luckyGiftMessages2.remove(giftMessage);
                        showLuckyGiftTop();
                    }, 1000);
                }, delay);
            } catch (Exception e) {
                Log.e(LOG_TAG, "xdf lucky top show exception: " + e);
            }
        }
    }

    private void closeGameInternal() {
        // gameWebView is created lazily, so when it is null no game was ever opened and there is
        // nothing to close.
        if (gameWebView == null) {
            return;
        }
        gameContainer.setVisibility(8);
        if (gameCloseButton != null) {
            gameCloseButton.setVisibility(8);
        }
        if (gameFrame != null) {
            gameFrame.setVisibility(8);
        }
        setGameMode(false);
        bottomView.setShowGameTip(false);
        // Loading about:blank unloads the game page, so it stops running while hidden.
        gameWebView.loadUrl("about:blank");
        gameLoaded = false;
        callGameApi(false);
        resetGameViewState();
        // A game opened from a call ends with cleanup of the live session. Otherwise the game
        // picker is shown again.
        if (pkFromCall) {
            cleanupLive(true);
        } else {
            showGameDialog();
        }
    }

    private String getDefaultHiddenText() {
        return getHiddenText(UserLoginInfo.getInstance().isBoy());
    }

    private void requestCallPrice() {
        if (!canStartPk()) {
            return;
        }
        // Suppresses a second request only while one is still pending for the same owner. A
        // different target always issues a new request.
        if (callRequestPending && TextUtils.equals(callTargetId, ownerId)) {
            return;
        }
        // The room sequence and id are captured before the async call, so a response arriving
        // after a room switch is dropped instead of overwriting the new room's call state.
        int seq = roomSeq;
        String roomIdSnapshot = roomId;
        String targetId = ownerId;
        callRequestPending = true;
        callPriceFailed = false;
        callTargetId = targetId;
        Map map = AppUtils.buildAuthParams();
        map.put("tuid", targetId);
        HttpRestClient.post(ApiDomains.getApiUrl("/social/im/chat_room"), new RequestParams(map), new TypedJsonResponseHandler(EnergyQMDResponse.class) {
            @Override
            public void onFailure(Throwable error) {
                if (LiveRoomActivity.this.isStaleRoomCallback(seq, roomIdSnapshot, "live_call_price_failed")) {
                    return;
                }
                callRequestPending = false;
                callButtonPrice = null;
                callPriceFailed = true;
                refreshCallButtonUi();
            }

            @Override
            public void onSuccess(HttpBaseResponse response) {
                if (LiveRoomActivity.this.isStaleRoomCallback(seq, roomIdSnapshot, "live_call_price")) {
                    return;
                }
                callRequestPending = false;
                if (response.getResult() == 1 && (response instanceof EnergyQMDResponse)) {
                    EnergyQMDBean data = ((EnergyQMDResponse) response).getData();
                    callButtonPrice = formatCallPrice(data);
                    // A successful response whose formatted price is empty still counts as a
                    // failure for the button UI.
                    callPriceFailed = TextUtils.isEmpty(callButtonPrice);
                } else {
                    callButtonPrice = null;
                    callPriceFailed = true;
                }
                refreshCallButtonUi();
            }
        });
    }

    final String getHiddenText(boolean isBoy) {
        return getString(isBoy ? R.string.hidden_boy : R.string.hidden_girl);
    }

    private void updateCallButton(boolean activated) {
    }

    private void showLuckyRules(String rulesHtml) {
        // Ignored when interaction is blocked or there is no rules text to show.
        if (isInteractionBlocked("show_rules") || StringUtil.isEmpty(rulesHtml)) {
            return;
        }
        Log.d(LOG_TAG, "xdf show lucky rules " + rulesHtml);
        LiveLuckyRuleDialog dialog = new LiveLuckyRuleDialog(this, rulesHtml);
        dialog.setActionSheetListener((LiveLuckyRuleDialog.RuleListener) () -> dismissActionSheet());
        dialog.setTitle("");
        showDraggableSheet(dialog, false);
    }

    /**
     * Returns the number of the first seat whose state is 0, or -1 when the list is empty or every
     * seat is taken.
     */
    private int findEmptySeatNo() {
        for (SeatInfo seatInfo : (List<SeatInfo>) seatList) {
            if (seatInfo.seat.state == 0) {
                return seatInfo.seat.no;
            }
        }
        return -1;
    }

    /**
     * Releases everything bound to the current room: message handlers, RTM and RTC channels,
     * timers, dialogs, views and per-room fields. roomId and isOwner are left as they are, so
     * callers set the next room themselves.
     */
    private void resetRoomState() {
        removeMessageHandler();
        if (rtmMessageManager != null) {
            // The RTM leave is asynchronous and its result is only logged. The reset continues
            // without waiting for it.
            rtmMessageManager.leaveChannel(new ResultCallback<Void>() {
                public void handleLeaveSuccess(Void last) {
                    Log.d(LiveRoomActivity.LOG_TAG, "xdf switch leave rtm success");
                }

                @Override
                public void onFailure(ErrorInfo arg0) {
                    Log.w(LiveRoomActivity.LOG_TAG, "xdf switch leave rtm failed " + arg0);
                }

                @Override
                public void onSuccess(Void voidR) {
                    handleLeaveSuccess(voidR);
                }
            });
        }
        // The flag keeps removeHandler paired with a single registration, so a repeated reset does
        // not remove the handler twice.
        if (handlerRegistered) {
            AgoraContext.getInstance().removeHandler(rtcEventHandler);
            handlerRegistered = false;
        }
        leaveRtcChannel();
        BeautyManager.getInstance().setFaceListener(null);
        cancelFaceCheck();
        if (pkTimer != null) {
            pkTimer.cancel();
            pkTimer = null;
        }
        if (tipHandler != null) {
            tipHandler.removeCallbacksAndMessages(null);
        }
        if (handler != null) {
            handler.removeCallbacks(hideTipRunnable);
        }
        dismissDialog();
        dismissActionSheet();
        if (giftDialog != null && giftDialog.isShowing()) {
            giftDialog.dismiss();
        }
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        if (userDrawerView != null && userDrawerView.isShown()) {
            userDrawerView.closeDrawer();
        }
        if (videoContainer != null) {
            videoContainer.removeAllViews();
        }
        isCameraOn = false;
        hasOwnerVideo = false;
        isHost = false;
        isManager = false;
        isMicOn = false;
        roomInfo = null;
        ownerId = null;
        inRoom = false;
        pkInfo = null;
        pkState2 = null;
        pkProcesses = null;
        cameraPaused = false;
        isLeaving = false;
        pkPartnerId = null;
        isHostCallOn = false;
        audienceList2.clear();
        seatList.clear();
        audienceList.clear();
        currentUserInfo = null;
        if (roomTopView != null) {
            roomTopView.setUserList(new ArrayList<>());
        }
        if (messageList != null) {
            messageList.clearMessages();
        }
        if (giftAnimationController != null) {
            giftAnimationController.reset();
        }
        if (bigGiftPanel != null) {
            bigGiftPanel.release2();
        }
        giftDeduper.clear();
        if (hostPkLayout != null) {
            hostPkLayout.clearVideoLayouts();
            hostPkLayout.setVisibility(8);
        }
        // Only the owner starts a media relay in onInvitePk, so only the owner stops one here.
        if (isOwner) {
            stopMediaRelay();
            pkChannelName = null;
        }
        luckyGiftMessages.clear();
        if (luckyGiftTips != null) {
            luckyGiftTips.setVisibility(8);
        }
        if (bottomLinearLayout != null) {
            bottomLinearLayout.setVisibility(8);
        }
        if (bottomBar != null) {
            bottomBar.setVisibility(8);
        }
        if (guestVideoView != null) {
            guestVideoView.setVisibility(8);
        }
        if (messageEditLayout != null) {
            messageEditLayout.setVisibility(8);
        }
        if (pkOverlayView != null) {
            pkOverlayView.setVisibility(8);
        }
        if (bottomView != null) {
            bottomView.setIsManager(false);
            bottomView.setIsHost(false);
            bottomView.setIsParty(false);
            bottomView.setRole(3);
            bottomView.setShowJoinButton(false);
        }
        resetCallUi();
        cancelMicMutedReminder();
    }

    private void showMusicDialog() {
        if (isInteractionBlocked("show_music_dialog")) {
            return;
        }
        runWithPermission(3, granted -> {
            if (!granted) {
                Log.d(LOG_TAG, "permission not granted");
                AppUtils.showToast(R.string.party_music_denied);
            } else {
                findMusicIndex();
                BackgroundMusicActionSheet actionSheet = new BackgroundMusicActionSheet(this);
                actionSheet.setMusicList(musicList);
                actionSheet.setSelected(selectedMusicIndex);
                actionSheet.setActionSheetListener(new BackgroundMusicListener(LiveRoomActivity.this));
                showActionSheet(actionSheet);
            }
        });
    }

    private void fetchGameUrlAndLoad(GameInfo game) {
        GameUrlFetchListener listener = new GameUrlFetchListener(this, game);
        GameUtil.fetchGameUrl(game.id, listener);
    }

    private int getScreenWidth() {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }

    /**
     * Clearing callRequestPending and callTargetId here lets the next requestCallPrice go through,
     * even for the same target.
     */
    private void resetCallUi() {
        callRequestPending = false;
        callButtonPrice = null;
        callTargetId = null;
        callPriceFailed = false;
        if (bottomView != null) {
            bottomView.setCallButtonPriceText((String) null);
            bottomView.setCallButtonPriceStyle(false);
            bottomView.setShowCallButton(false);
        }
    }

    /**
     * Restarting cancels any running countdown, so only one can end the session. After 30 s with
     * no face, the user leaves the room.
     */
    final void startFaceCountdown() {
        if (faceCountdownTimer != null) {
            faceCountdownTimer.cancel();
        }
        countdownText.setVisibility(0);
        faceCountdownTimer = new CountDownTimer(30000, 1000) {
            @Override
            public void onFinish() {
                leaveRoom("No face found", true);
            }

            @Override
            public void onTick(long millis) {
                // Seconds are truncated, so 29 999 ms remaining shows as 29.
                String msg = String.format(AppUtils.getStringRes(R.string.live_no_face_msg), new Object[]{(int) (millis / 1000)});
                countdownText.setText(msg);
            }
        }.start();
    }

    /**
     * Before the preview container has been laid out, its height is 0, so the screen height is
     * used instead. Direction 1 gives a positive offset (downward) and anything else a negative
     * one.
     */
    private float getVideoOffsetY(int direction) {
        int height = (previewContainer2 == null || previewContainer2.getHeight() <= 0)
            ? getResources().getDisplayMetrics().heightPixels
            : previewContainer2.getHeight();
        return direction == 1 ? (float) height : (float) (-height);
    }

    /**
     * Builds a fresh PK state holding only the time fields from the message. The processes come
     * from the shared PkProcessStore.
     */
    private void resetPkInfo(PKInfoMessage.PKInfo info) {
        Log.d(LOG_TAG, "xdf reset pk info " + info);
        pkProcesses = PkProcessStore.getInstance().getProcesses();
        pkState2 = new PKStateResponse.PKState();
        pkState2.time_left = info.timeLeft;
        pkState2.time_left_status = info.timeLeftStatus;
        for (PKProcessResponse.PKProcess process : pkProcesses) {
            Log.d(LOG_TAG, "xdf pk state process: " + process);
        }
    }

    private void showTipForDuration(int durationMs) {
        if (tipHandler == null) {
            tipHandler = new Handler(getMainLooper());
        }
        // Pending hides are cleared first, so the duration of the latest call decides when the
        // view disappears.
        tipHandler.removeCallbacksAndMessages(null);
        tipHandler.postDelayed(() -> guestVideoView.setVisibility(View.GONE), (long) durationMs);
        guestVideoView.setVisibility(View.VISIBLE);
    }

    /**
     * The local seat gets a camera preview surface. Every other seat gets a remote video surface.
     */
    private SurfaceView createVideoView(int seatNo) {
        if (seatNo == localSeatNo) {
            return new CameraSurfaceView(this);
        }
        return setupRemoteSurface(seatNo);
    }

    private void resetRoomFlags() {
        isDragging = false;
        cameraMuted = false;
        isRtcActive = false;
        retryCount = 0;
        currentCallInfo = null;
        dragOffset = 0.0f;
    }

    final void showOwnerVideo() {
        Log.d(LOG_TAG, "xdf showOwnerVideo: " + ownerId);
        // Skips view work once the activity has been destroyed, since this can be reached from
        // async callbacks.
        if (!destroyed) {
            videoContainer.removeAllViews();
            // ownerId is a string and is parsed into the int seat number that createVideoView
            // expects.
            videoContainer.addView(createVideoView(NumberParser.parseIntOrZero(ownerId)));
            showSwipeGuide();
        }
    }

    private void resetGameViewState() {
        if (!gameEnabled) {
            return;
        }
        toggleGamePanel(false);
        toggleGameOverlay(false);
    }

    /**
     * cameraPaused doubles as the "already in PK" flag. A repeated invite during a PK only replays
     * the animation and refreshes the timing state.
     */
    final void onInvitePk(PKInfoMessage.PKInfo pkInfo) {
        String partnerChannel;
        String partnerId;
        Log.d(LOG_TAG, "xdf invite show pk: " + pkInfo);
        if (cameraPaused) {
            Log.d(LOG_TAG, "xdf invite already in PK");
            if (pkInfo.isRepeatInvite > 0) {
                hostPkLayout.playPkAnimation();
                resetPkInfo(pkInfo);
                return;
            }
            return;
        }
        resetPkInfo(pkInfo);
        // The partner is whichever PK user is not the room owner.
        if (!pkInfo.pkUser1.userId.equals(ownerId)) {
            partnerChannel = pkInfo.pkUser1.channelName;
            partnerId = pkInfo.pkUser1.userId;
        } else {
            partnerChannel = pkInfo.pkUser2.channelName;
            partnerId = pkInfo.pkUser2.userId;
        }
        if (isOwner) {
            AgoraChatCallActivity.callScreenShown = true;
            bottomView.setShowMsgButton(false);
            bottomViewSecond.setShowMsgButton(false);
            startMediaRelay(partnerChannel);
        }
        pkChannelName = partnerChannel;
        cameraPaused = true;
        isLeaving = true;
        pkPartnerId = partnerId;
        hostPkLayout.setVisibility(View.VISIBLE);
        hostPkLayout.setOwnerId(NumberParser.parseIntOrZero(ownerId));
        hostPkLayout.setIsOwner(isOwner);
        hostPkLayout.setPkInfo(pkInfo);
        hostPkLayout.showPkViews();
        hostPkLayout.playPkAnimation();
        Log.d(LOG_TAG, "xdf remove owner video 6");
        videoContainer.removeAllViews();
        bottomView.setShowPkButton(false);
        refreshCallButtonUi();
        hostPkLayout.updatePkState(pkState2);
        // Any previous PK timer is cancelled first, so only one task ticks. The new one fires
        // every 1000 ms after a 1000 ms delay and carries the room sequence and id it was started
        // for.
        if (pkTimer != null) {
            pkTimer.cancel();
            pkTimer = null;
        }
        pkTimer = new Timer();
        pkTimer.schedule(new PkTimerTask(this, roomSeq, roomId), 1000, 1000);
        fetchPkState(true);
    }

    private void handleSeatLeave(String userId) {
        if (isInteractionBlocked("handle_leave")) {
            return;
        }
        SeatInfo seatInfo = findSeatByUserId(userId);
        // Unknown users and seats without user data are ignored, and no dialog is shown.
        if (seatInfo == null || seatInfo.seat == null || seatInfo.user == null) {
            return;
        }
        String nickname = seatInfo.user.nickname;
        String title = getResources().getString(R.string.dialog_multi_host_leave_title);
        String message;
        int type;
        // Leaving as the host uses request type 8, and removing another user uses type 7. Nothing
        // is sent until the positive button is pressed.
        if (hostId.equals(userId)) {
            message = getResources().getString(R.string.dialog_multi_host_leave_message_host);
            type = 8;
        } else {
            message = String.format(getResources().getString(R.string.dialog_multi_host_leave_message_owner), new Object[]{nickname});
            type = 7;
        }
        SeatInteractionRequest request = new SeatInteractionRequest(hostId, roomId, userId, seatInfo.seat.no, type);
        confirmDialog = showConfirmDialog(title, message, R.string.dialog_positive_button, R.string.dialog_negative_button, view -> sendSeatInteraction(request.no, request.userId, request.type), view -> {
        });
    }

    /**
     * Failure path for entering a room. The failed session is dropped from the store. During a
     * rollback, the session is kept when it is the same room as the pending slot.
     */
    private void handleRoomEntryFailure() {
        if (currentCallInfo != null) {
            if (rollingBack) {
                if (pendingSlot == null || !TextUtils.equals(currentCallInfo.roomId, pendingSlot.roomId)) {
                    roomSessionStore.remove(currentCallInfo.roomId);
                }
            } else {
                roomSessionStore.remove(currentCallInfo.roomId);
            }
        }
        // Fall back to the previous room once before giving up
        if (!rollingBack && pendingSlot != null && !TextUtils.isEmpty(pendingSlot.roomId)) {
            Log.w(LOG_TAG, "xdf rollback to old room " + pendingSlot.roomId);
            rollingBack = true;
            currentCallInfo = pendingSlot;
            showPreviewLayout(currentCallInfo);
            // State must be torn down before roomId is replaced and the old room re-entered, or
            // callbacks from the failed attempt would apply to it.
            resetRoomState();
            roomId = pendingSlot.roomId;
            enterRoom(roomId, true);
            return;
        }
        animating = false;
        isDragging = false;
        retryCount = 0;
        currentCallInfo = null;
        pendingSlot = null;
        rollingBack = false;
        hideRoomLoading();
        // roomInfo is still null when no room finished loading, so there is nothing left to show
        // and the activity closes.
        if (roomInfo == null) {
            AppUtils.showMessage(AppUtils.getStringRes(R.string.fail_to_net));
            finish();
        }
    }

}
