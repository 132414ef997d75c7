/*
 * Runs one live or party room: it enters a room over HTTP, joins the RTC and RTM channels named in
 * the reply, and drives seats, PK and co-host views, gifts, banners, an embedded H5 game and
 * vertical swipes to neighbouring rooms from that state. Several asynchronous requests record
 * enterRequestId and roomId when sent, and their replies are dropped if either has changed by the
 * time they arrive. A swipe commits through switchToRoom, which calls leaveRoomForSwitch,
 * resetRoomState and enterRoom in that order on the same instance; handleRoomEntryFailure can then
 * roll back once to the room that was left. The banner queues for big gifts, lucky gifts, lucky
 * wins and game wins each show their head item, then remove it and show the next when its exit
 * animation ends. onStart rejoins the RTC channel and resumes publishing for a seated user, onStop
 * leaves it for rooms that are not parties when no call is running, and onDestroy leaves or cleans
 * up the room.
 */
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
import session.RoomSession;
import store.RoomSessionStore;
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

import android.app.Dialog;
import android.text.Html;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.loopj.android.http.RequestParams;
import com.netease.nim.uikit.impl.cache.GiftCache;
import com.qy.viso.agora.helper.AgoraAVChatManager;
import com.qy.viso.common.bean.GiftModel;
import com.qy.viso.common.constant.ApiDomains;
import com.qy.viso.common.net.HttpRestClient;
import com.qy.viso.common.net.JsonResponseHandler;
import com.qy.viso.main.activity.MainActivity;
import io.agora.vlive.AgoraContext;
import io.agora.vlive.agora.rtm.model.BigGiftMessage;
import io.agora.vlive.agora.rtm.model.UpdateRoomMessage;
import io.agora.vlive.protocol.model.model.MusicInfo;
import io.agora.vlive.protocol.model.response.AudienceListResponse;
import io.agora.vlive.protocol.model.response.LeaveRoomResponse;
import io.agora.vlive.protocol.model.response.UpdateRoomResponse;
import java.util.HashMap;
import java.util.Map;
import lifecycle.ActivityTracker;
import room.MusicLibrary;
import app.util.AppUtils;
import app.util.NumberParser;
import android.content.Intent;
import android.os.SystemClock;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGADynamicEntity;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.qy.viso.common.constant.RoomUserState;
import app.util.StoragePaths;
import io.agora.vlive.agora.rtm.model.GiftMessage;
import io.agora.vlive.agora.rtm.model.ManagerMessage;
import io.agora.vlive.protocol.model.response.BooleanResponse;
import io.agora.vlive.protocol.model.response.CreateRoomResponse;
import io.agora.vlive.protocol.model.response.ModifySeatStateResponse;
import io.agora.vlive.ui.components.CameraTextureView;
import app.AppContext;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import app.util.GameUtil;
import com.qy.viso.common.bean.GameInfo;
import com.qy.viso.common.bean.http.GameListResponse;
import io.agora.vlive.agora.rtm.model.GameWinMessage;
import io.agora.vlive.protocol.model.model.GiftUser;
import gift.GiftEffect;
import io.agora.vlive.agora.rtm.model.LuckyGiftMessage;
import java.util.Locale;
import stats.RoomStatsReporter;
import android.util.DisplayMetrics;
import android.view.SurfaceView;
import com.netease.nim.uikit.bean.EnergyQMDResponse;
import com.netease.nim.uikit.common.util.string.StringUtil;
import com.qy.viso.common.net.HttpBaseResponse;
import com.qy.viso.common.net.TypedJsonResponseHandler;
import com.qy.viso.live.view.LiveLuckyRuleDialog;
import io.agora.vlive.protocol.model.request.SeatInteractionRequest;
import io.agora.vlive.ui.actionsheets.BackgroundMusicActionSheet;
import io.agora.vlive.ui.components.CameraSurfaceView;
import store.PkProcessStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.Toast;
import com.netease.nim.uikit.bean.IMSendGiftNewResponse;
import com.qy.viso.common.bean.RoomRuleResponse;
import com.qy.viso.base.view.dialog.DefaultDialog;
import com.qy.viso.live.view.EditRoomDialog;
import com.qy.viso.live.view.LiveRuleDialog;
import com.qy.viso.live.view.LiveToolView;
import com.qy.viso.live.view.LiveWebview;
import com.qy.viso.vip.VipActivity;
import com.tencent.effect.beautykit.TEBeautyKit;
import beauty.BeautyPanelPopup;
import dialog.InputDialog;
import listener.LiveWebviewListener;
import android.graphics.Color;
import android.webkit.WebSettings;
import android.widget.ProgressBar;
import com.qy.viso.live.view.UserInfoDialog;
import com.qy.viso.live.view.UserSettingDialog;
import com.qy.viso.msg.reminder.ReminderItem;
import io.agora.rtc.video.ChannelMediaInfo;
import io.agora.rtc.video.ChannelMediaRelayConfiguration;
import io.agora.vlive.protocol.model.response.RoomListResponse;
import java.util.Iterator;
import android.content.Context;
import android.graphics.Typeface;
import android.text.Editable;
import android.view.inputmethod.EditorInfo;
import com.qy.viso.live.fragment.MsgDialogFragment;
import com.qy.viso.utils.gift.widget.GiftFrameLayout;
import common.CacheVide;
import ui.KeyboardUtils;
import talnevia.UploadCallbackAdapter;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.ViewConfiguration;
import android.webkit.JavascriptInterface;
import chat.ChatRoomManager;
import com.qy.viso.agora.view.GameListView;
import com.qy.viso.live.view.LiveHostListView;
import com.qy.viso.pay.activity.PayDialogActivity;
import confirm.ConfirmDialog;
import dialog.GameInviteDialog;
import io.agora.vlive.protocol.model.model.RoomInfo;
import io.agora.vlive.ui.actionsheets.AbstractActionSheet;
import org.json.JSONObject;
import app.util.DeviceInfo;
import app.util.FloatWindow;
import app.util.VideoFloatWindow;
import io.agora.rtc.video.VideoCanvas;
import app.util.AppState;

/**
 * Live room screen that keeps the seat layouts, the host video, gift effects and RTM messaging in
 * step with the room state returned by the server.
 *
 * Live room screen: enters a room, lays out seats, gifts, PK and call preview state, and drops
 * replies from earlier room entries by checking enterRequestId.
 *
 * Live room screen that can switch rooms in place: resetRoomState tears down everything tied to
 * the current room, so the same instance can enter another one.
 *
 * 直播间
 */
public class LiveRoomActivity extends LiveBaseActivity implements ViewTreeObserver.OnGlobalLayoutListener {
    static final String LOG_TAG = "LiveRoomActivity";
    // Numeric part of a price text
    private static final Pattern PRICE_PATTERN = Pattern.compile("(\\d+(?:\\.\\d+)?)");

    /**
     * Created in onCreate. The muted-mic reminder, the first-frame timeout, the delayed game
     * spinner and the big gift fallback are posted on it, and several callers check it for null
     * before posting.
     */
    Handler handler;
    private boolean keyboardShown;
    /**
     * Runs the PK timer task once a second while a PK view is active. onInvitePk cancels any
     * previous timer before making a new one, and hidePkAfterInvite and resetRoomState cancel it
     * and drop it.
     */
    Timer pkTimer;
    private View rootView;
    /**
     * 礼物动效
     */
    private GiftAnimationController giftAnimationController;
    /**
     * Uploads frames taken by heartbeatHandler; when an upload succeeds, its URL is passed to
     * reportIllegalLive. It is created in bindViews, and the null check skips frames until then.
     */
    private FileUploader bitmapSink;
    private boolean inputShowing;
    private BigGiftPanel bigGiftPanel;
    /**
     * 直播间播放。房主开播的区域。
     */
    FrameLayout videoContainer;               // video containers
    /**
     * The entering user's record from the enter reply. sendChatText reads its level and levelIcon,
     * so chat needs a completed entry; resetRoomState sets it back to null.
     */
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
    /**
     * Null until RTM login succeeds and initRtmMessageManager runs. joinRtmChannel and
     * sendChatText log and return while it is null.
     */
    private RtmMessageManager rtmMessageManager;
    private FrameLayout gameFrame;
    /**
     * Optional second RTM channel. notifyGiftSent copies a gift message to it only when asked to
     * and only when it is set.
     */
    private RtmMessageManager otherMessageManager;
    private ViewGroup actionContainer;
    /* send message */
    private InputMethodManager inputMethodManager;
    private FrameLayout previewContainer2;
    private View pkOverlayView;
    private ImageView previewImageView;
    private TextView countdownText;
    private ImageView callImageView;
    /**
     * Together with gameWidth, the container size in landscape: rotateGameView sets them to the
     * screen height and width, swapped.
     */
    private int gameHeight;
    private TextView pkLeftScoreText;
    private View overlayView;
    private int gameWidth;
    private TextView pkRightScoreText;
    /**
     * 语音开始动画
     */
    private ImageView closeImage;
    /**
     * Copy of the game web view's constraint params, taken at bind time. updateGameLayout builds
     * each portrait layout from a copy of it and changes only the height.
     */
    private ConstraintLayout.LayoutParams savedGameLayoutParams;
    /**
     * 当前房间活动面板
     */
    private BottomSheetDialog actionSheetDialog;

    /**
     * Starts as the intent's room-id, then follows the enter reply and each switch. Requests read
     * it when sent, and stale-reply checks compare against it, so it has to hold the new room
     * before a new enterRoom is sent.
     */
    String roomId = null;
    /**
     * Null from resetRoomState until an enter reply arrives. shouldIgnoreRtmEvent and
     * isStaleRoomCallback treat null as having no active room.
     */
    EnterRoomResponse.RoomInfo roomInfo = null; // 直播间信息

    /**
     * The signed-in user's numeric uid, read in onCreate. It is the uid passed to joinChannel, and
     * the value compared to pick the local camera view over a remote one.
     */
    int localSeatNo = 0;
    /**
     * The signed-in user's uid as text. It is compared with ownerId to become owner, and with seat
     * user ids to find the user's own seat.
     */
    String hostId = null;
    /**
     * Copy of ownerName made in prepareRoom; it is the sender name on gift messages when the user
     * is not hidden.
     */
    private String channelNameCache = null;
    private String rtcToken = null;
    private String channelName = null;
    // ID of the owner of the room.
    /**
     * 房主id
     */
    String ownerId = null;
    /**
     * 是否是房主
     */
    boolean isOwner = false;
    /**
     * From the enter reply's user.isManager == 1. Together with isOwner it decides who may invite
     * to seats and open user settings.
     */
    boolean isManager = false;
    /**
     * 是否在麦上
     */
    private boolean isHost = false;
    /**
     * True for a type 2 room, which shows one host's video instead of the seat layouts;
     * updateSeats sets it on each call.
     */
    private boolean hasOwnerVideo = false;
    boolean isRtcActive = false;
    private int audioRole = 1; // 音频角色，为 1 时本地音频不静音
    /**
     * 1 publishes local video; any other value keeps the local video stream muted.
     */
    private int subViewMode = 1;
    private boolean roomJoined = false;
    /**
     * Set when enterRoom starts and cleared when the room is left. leaveRoom does nothing while it
     * is false, so a second leave sends no request.
     */
    private boolean inRoom = false;
    /**
     * Replaced on each updateSeats by the list it is given, so resetRoomState's clear empties that
     * same list.
     */
    private List<SeatInfo> seatList = new ArrayList<>();
    /**
     * Users on occupied seats. updateSeats rebuilds it, and the user drawer shows it as the host
     * list.
     */
    private List audienceList = new ArrayList<>();

    // Audience of current show.
    private List audienceInfoList = new ArrayList<>(); // AudienceListResponse.AudienceInfo

    // Repeats a toast every 30 seconds while the host's mic stays muted
    private final Runnable micMutedReminder = new Runnable() {
        @Override
        public void run() {
            // The check runs on every tick, so unmuting, leaving the seat, opening a PK view or
            // finishing ends the chain without a remove; otherwise the next toast comes 30 s
            // later.
            if (shouldRemindMicMuted()) {
                ToastUtils.show(R.string.live_mic_muted_reminder);
                if (handler != null) {
                    handler.postDelayed(this, 30000L);
                }
            }
        }
    };

    private boolean keyboardVisible = false;
    boolean chatPanelOpen = false;
    private boolean giftPanelOpen = false;

    /**
     * The background is picked by room id modulo the array length, so with a single drawable every
     * room id gives index 0.
     */
    private int[] backgroundResIds = new int[]{
            R.drawable.live_bg,
    };

    /**
     * Face counter state; joinRtcChannel resets it before installing the face listener.
     */
    int lastFaceCount = -1;
    long faceCheckTime = -1L;
    /**
     * The 30 s no-face countdown. startFaceCountdown replaces it, and hideCountdownText,
     * cleanupLive and onStop cancel it.
     */
    private CountDownTimer faceCountdownTimer = null;
    private boolean countdownRunning = false;
    volatile boolean pkRequesting = false;
    volatile boolean pkAccepting = false;
    String pkPartnerId = null;  // pk对手的userId
    private String pkPartnerRoomId = null;
    private int pkDuration = 0;
    /**
     * From the intent's room-game extra. When it is 1 and the room has no game that can be shown,
     * the enter reply opens the game list.
     */
    private int pkState = 0;
    PKInfoMessage.PKInfo pkInfo = null;
    /**
     * Stage table for the PK countdown; each stage has a status, a start time and a length, and
     * updatePkTimer walks it.
     */
    private PKProcessResponse.PKProcess[] pkProcesses = null;
    /**
     * Set when a PK or co-host view opens with a partner, and cleared by resetPkState,
     * resetRoomState and onDestroy. While it is set, the muted-mic reminder stays quiet, a second
     * co-host prompt is ignored and onStart restarts the owner's relay.
     */
    volatile boolean isLeaving = false;
    private List pkRankList = new ArrayList<>();
    private TextView luckyNameView = null;
    private TextView luckyLiveNameView = null;
    private CircleImageView luckyHeadView = null;
    private SimpleDraweeView luckyGiftImageView = null;
    private List luckyGiftQueue = new ArrayList<>();
    private List giftQueue = new ArrayList<>();
    private boolean joinRequestSent = false;
    private boolean rtcJoined = false;       // set once joinChannel succeeded
    /**
     * Raw screen coordinates of the gesture origin. ACTION_DOWN sets them, and the hand-off back
     * from the message list moves them to the current point.
     */
    private float touchStartY = 0;

    private float touchStartX = 0;
    /**
     * Swipeable rooms loaded by requestRoomList. previous and next give the neighbours for a
     * swipe, and the current session is taken as the rollback target when a switch starts.
     */
    private final RoomSessionStore roomCallManager = new RoomSessionStore();
    /**
     * Whether a neighbouring room exists; tryHandleSeatAction starts no swipe without it.
     */
    private boolean hasCallInfo = false;
    private boolean backgroundScrolling = false;
    /**
     * 正在切换房间
     */
    private boolean animating = false;
    private boolean switchRequested = false;
    /**
     * True while a newly entered type 2 room waits for its first frame. It blocks interactions and
     * RTM events until onFirstFrameReady clears it.
     */
    private boolean isHostCallOn = false;
    /**
     * Incremented by each enterRoom. Replies record it when sent and are dropped if it has moved
     * on, so a slow reply for a room left by a swipe cannot overwrite the new room.
     */
    int enterRequestId = 0;
    private int switchDirection = 0;
    /**
     * Target room of the current drag or switch. showRoleBackground sets it, fadeOutPreview and
     * resetRoomFlags clear it, and during a rollback it points at the room being returned to.
     */
    private RoomSession currentCallInfo = null;
    /**
     * The store's current session, captured at the start of a switch. handleRoomEntryFailure rolls
     * back to it once, and afterFirstFrame clears it.
     */
    private RoomSession pendingSlot = null;
    private float backgroundY = 0.0F;
    private float backgroundShowY = 0.0F;
    /**
     * Clamped drag distance set by translatePanel; handleDragRelease compares its size with the
     * overlay height.
     */
    private float dragOffset = 0.0F;
    /**
     * True from showRoleBackground until the drag is committed, snapped back or reset. While it is
     * true, moves drive the target cover instead of reaching the room's views.
     */
    private boolean isDragging = false;
    private boolean checkMessageListTouch = false;
    private boolean touchIntercepted = false;
    /**
     * The system touch slop; vertical movement has to exceed it before a swipe starts.
     */
    private int touchSlop = 0;
    /**
     * 等待首帧超时的任务
     */
    private Runnable firstFrameTimeoutTask = null;
    /**
     * True while a price request is in flight for callTargetId; requestCallPrice skips a second
     * request for the same owner.
     */
    private boolean callRequestPending = false;
    /**
     * Formatted per-minute price shown on the call button, or null when unknown.
     */
    private String callButtonPrice = null;
    private String callTargetId = null;
    /**
     * Set when the price request failed or gave no number; the call button is then shown without a
     * price.
     */
    private boolean callPriceFailed = false;
    /**
     * Created in onCreate. dispatchTouchEvent feeds it every event first, so a fling can commit a
     * swipe.
     */
    private GestureDetector gestureDetector = null;
    private PopupWindow popupWindow = null;
    private RtmMessageListener messageListener = new RtmMessageHandler(this);
    /**
     * Shared by tryPlayGift and handleBigGift with one key made of sender, gift id and count, so
     * the RTM message and the server notice for the same gift to the owner are checked against
     * each other. resetRoomState clears it.
     */
    private final RateLimiter giftDeduper = new RateLimiter();
    /**
     * Keeps the RTM listener from being registered twice; removeMessageHandler clears it.
     */
    private boolean messageHandlerAdded = false;
    /**
     * Whether rtcEventHandler is added to the shared Agora context. joinRtcChannel adds it once,
     * and cleanupLive, resetRoomState and onStop remove it and clear the flag.
     */
    private boolean handlerRegistered = false;
    private IRtcEngineEventHandler rtcEventHandler = new LiveRoomRtcHandler(this);
    /**
     * The configuration last chosen by applyVideoConfig.
     */
    private VideoEncoderConfiguration encoderConfig = null;

    private VideoEncoderConfiguration encoderConfigLarge = new VideoEncoderConfiguration(
            new VideoEncoderConfiguration.VideoDimensions(848, 480),
            VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_15, 0,
            VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_ADAPTIVE);

    private VideoEncoderConfiguration encoderConfigSmall = new VideoEncoderConfiguration(
            VideoEncoderConfiguration.VD_240x240,
            VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_15, 0,
            VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_ADAPTIVE);

    /**
     * Upload ticks since the cycle last restarted; becomeHost sets it back to 0.
     */
    private long heartbeatCount = 0L;

    // Uploads a frame of the local video after 12 s, then every 15 s while fewer than 12 ticks have passed
    Handler heartbeatHandler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only message 0 is used. Traced from becomeHost's 2 s start: tick 1 at 2 s schedules
            // the next 12 s later, ticks 2 to 11 each schedule the next 15 s later, and tick 12 at
            // 164 s schedules nothing, giving 12 uploads.
            if (msg.what == 0) {
                try {
                    heartbeatCount++;
                    if (heartbeatCount == 1L) {
                        heartbeatHandler.sendEmptyMessageDelayed(0, 12000L);
                    } else if (heartbeatCount < 12L) {
                        heartbeatHandler.sendEmptyMessageDelayed(0, 15000L);
                    }
                    // Only a TextureView first child can give a frame; a 480x640 bitmap of it is
                    // uploaded. Any exception from the capture or the upload is dropped, and the
                    // next tick is already scheduled by then.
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

    /**
     * When run, shows pkOverlayView and raises it above its siblings; resetRoomState removes any
     * pending post of it from handler.
     */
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
    /**
     * Keyboard state as seen by onGlobalLayout; a change from shown to hidden closes the message
     * editor.
     */
    private boolean isLayoutKeyboardShown = false;
    private SVGAImageView luckyGiftAnimView = null;
    private List luckyGiftList = null;
    /**
     * Lucky gift choice in the gift dialog; -1 and null mean none, as resetLuckyGiftState sets
     * them.
     */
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
    /**
     * PK rules loaded by loadPkRule from onCreate. It is null until that reply and is passed as it
     * is to the rule dialog, the host list and the task page.
     */
    private PKRuleResponse.PKRule pkRule = null;
    Timer pkScoreTimer = null;
    /**
     * Receives unread-message changes; toggleReminder registers it in onCreate and removes it in
     * onDestroy.
     */
    private ReminderManager.ReminderListener reminderListener = new UnreadMessageListener(this);

    LiveHostPkLayout hostPkLayout;

    private TextView noticeTitleView;
    private TextView noticeTextView;
    private FrameLayout.LayoutParams videoLayoutParams;
    private int pendingRoomType;
    private ConstraintLayout.LayoutParams luckyGiftLayoutParams;
    /**
     * Nickname of the signed-in user, read in onCreate; prepareRoom copies it into nickName and
     * channelNameCache.
     */
    private String ownerName = null;
    private boolean skipCleanup;


    // 标识是否可以进行游戏
    boolean canPlayGames = false;
    /**
     * True while a PK battle view is active, from onInvitePk until hidePkAfterInvite or
     * resetRoomState. updatePkState only merges replies while it is set.
     */
    volatile boolean cameraPaused = false;
    private String pkChannelName = null;  // pk对手的channelName

    /**
     * Local PK clock and scores. resetPkInfo seeds it, updatePkTimer counts it down and
     * updatePkState merges server scores into it.
     */
    PKStateResponse.PKState pkState2 = null;


    /**
     * Set by onStop for rooms that are not parties and cleared by onStart. While it is set,
     * updateSeats only stores the seats and no video views are added.
     */
    boolean destroyed = false;
    /**
     * Set by the close button for an audience member of a room that is not a party; cleanupLive
     * then asks MainActivity for the video float window.
     */
    private boolean shouldShowVideoFloat = false;

    /**
     * True once joinChannel returned 0; leaveRtcChannel acts only while it is set.
     */
    private boolean channelRelayActive = false;
    private boolean hostCallPending = false;

    private boolean invitePending = false;

    private int gameSeatCount;

    /**
     * True from loadGameWithUrl until the game is closed. It blocks swipes, and a kicked cleanup
     * waits for the game to close while it is set.
     */
    boolean gameLoaded;

    /**
     * Set when cleanupLive(true) arrives while a game is loaded; closeGameInternal then runs
     * cleanupLive(true) instead of reopening the game list.
     */
    private boolean pkFromCall;

    private List musicList;
    // -1: no track chosen yet
    int selectedMusicIndex = -1;
    /**
     * URL of the chosen background track; findMusicIndex looks up its position in the reloaded
     * list.
     */
    String selectedMusicUrl;

    private RequestOptions bigGiftRequestOptions;
    private View bigGiftTipsView;
    private TextView bigGiftInfoView;
    private CircleImageView bigGiftHeadView;
    private SimpleDraweeView bigGiftImageView;
    /**
     * Pending big gift banners; the head is the one on screen.
     */
    private List bigGiftQueue = new ArrayList<>();
    private LinearLayout voiceContainer;

    /**
     * Set when updateSeats adds the owner's local preview to videoContainer, and cleared wherever
     * that container is emptied. While it is false, onStart's delayed check refills the container
     * for an audience member.
     */
    boolean isCameraOn = false;

    /**
     * Game id from the intent, replaced by the entered room's gameId; createRoom sends it.
     */
    private int gameId = 0;
    private boolean callActive = false;
    private int retryCount = 0;

    private int bottomNavigationBarHeight;
    boolean isSwitching;
    private boolean fireworksPlaying;
    private SVGAImageView fireworksView;

    private TextView labelText;
    private View secondaryView;
    private String roomExtra = null;

    private boolean roomSwitching = false;

    /**
     * 游戏相关的控件
     */
    View gameContainer;
    private LinearLayout bottomLinearLayout;
    private SVGAImageView svgaView;
    private TextView winNameText;
    private TextView winMarqueeText;

    /**
     * The game container's layout parent, kept so attachGameFrame can move the container into its
     * own full-size frame.
     */
    private ViewGroup gameParent;

    /**
     * 游戏相关的内容
     */
    private List gameWinQueue = new ArrayList<>(); // GameWinMessage
    private int pendingSeatCount;
    int layoutOffset;

    /**
     * The room root: it carries the room background, anchors the beauty panel and hides the
     * keyboard when tapped.
     */
    private View previewContainer;

    private TextView labelTextView;
    private TextView hintTextView;
    /**
     * Pending lucky gift tips; the head is the one on screen.
     */
    private List<LuckyGiftMessage> luckyGiftMessages = new ArrayList<>();
    private boolean callPending = false;
    private RequestOptions luckyGiftOptions;
    private ConstraintLayout luckyGiftTips;
    private boolean isMicOn = false;
    private LinearLayout bottomBar;

    // 游戏相关
    /**
     * 关闭游戏按钮
     */
    private ImageView gameCloseButton;
    private TextView hintText;
    private View luckyGiftNormalView;
    private TextView luckyGiftMessageText;
    private View luckyGiftBagView;
    private TextView luckyGiftWinText;

    private int layoutHeight;
    private ConstraintLayout.LayoutParams savedLayoutParams;
    /**
     * Pending lucky win banners for the top of the screen; the head is the one on screen.
     */
    private List<LuckyGiftMessage> luckyGiftTopMessages = new ArrayList<>();
    /**
     * True during the single rollback to pendingSlot; a failure while it is set gives up instead
     * of rolling back again.
     */
    private boolean rollingBack = false;
    int roomSeq = 0;
    private boolean cameraMuted = false;

    // Fields for game webview
    private boolean gameEnabled;
    private int gameViewHeight;
    /**
     * Created on first use by showTipForDuration; resetRoomState drops its pending hides.
     */
    private Handler tipHandler;

   
    static final String TAG = LiveRoomActivity.class.getSimpleName();
    private ImageView closeIconView;
    private String nickName = null;
    private String title = null;
    /**
     * Whether the game availability check has answered; showHostOnCall asks again only before it
     * has.
     */
    private boolean gameInfoReady = false;
    /**
     * Whether game win banners may be queued; getUserInfo sets it, and so does showHostOnCall's
     * check.
     */
    boolean canPlayH5Game = false;
    private CountDownTimer countDownTimer = null;
    volatile boolean cameraDisabled = false;
    String pkId = null;
    private List gameWinBannerQueue = new ArrayList();
    private boolean isPlaying = false;
    private boolean isPreviewDragging = false;
    private boolean flagPending = false;
    // Direction of the current vertical drag: 1 up, -1 down, 0 none.
    private int dragDirection = 0;
    private RoomSession pendingSession = null;
    /**
     * Whether ACTION_DOWN fell inside the message list; only such gestures can be handed to the
     * list.
     */
    private boolean touchOnMessageList = false;
    /**
     * True once a vertical gesture was handed to the message list; the gesture stays with the list
     * until the list can no longer scroll.
     */
    private boolean isScrollingMessageList = false;
    /**
     * Beauty panel, created once the beauty kit exists and reused on later clicks.
     */
    private PopupWindow beautyPlayPlaywindow = null;
    private View extraBottomView;
    /**
     * Full-size params saved when attachGameFrame moved the container; rotateGameView restores
     * portrait from a copy of them.
     */
    private FrameLayout.LayoutParams originalGameParams;

    /** Loading indicator shown while the game page is loading */
    private View gameLoadingLayout;

    /**
     * Copy of localSeatNo made in prepareRoom; it is the uid at both ends of a media relay.
     */
    int localUid = 0;
    private boolean callInitiated;
    /**
     * Copy of hostId made in prepareRoom. It is the RTM login id, the seat applicant, and the user
     * whose own card hides the settings button.
     */
    String myUserId = null;
    /**
     * Makes initRoom run once per instance.
     */
    private boolean initialized = false;
    private boolean pendingCall = false;
    /**
     * Close button params as first seen by updateControlsForGame; portrait restores a copy of
     * them.
     */
    private ConstraintLayout.LayoutParams originalCloseButtonParams;
    private SVGAImageView placeholderAnim;
    private RelativeLayout placeholderLayout;
    private RelativeLayout livePlayerLayout;
    private TextView statusText;
    /**
     * Game container size at bind time, used when no full-size params were saved.
     */
    private int originalGameWidth, originalGameHeight;

    /** Run with a delay when the game loading state is turned on */
    private final Runnable gameLoadingRunnable = () -> gameLoadingLayout.setVisibility(View.VISIBLE);

    /**
     * This and the visibility fields after it hold what landscape hid, so portrait can restore
     * each view's own earlier visibility.
     */
    private int bottomViewSecondVisibility;
    private int extraBottomVisibility;
    private int videoContainerVisibility;
    private int roomTopVisibility;
    private int messageListVisibility;
    private int bottomViewVisibility;
    /**
     * True while landscape has hidden the room controls; it stops a second landscape call from
     * saving the already hidden state over the saved one.
     */
    private boolean controlsHidden;
    private View noticeView;
    private View noticeShowView;
    private TextView noticeContentView;
    private ImageView roomSwitchLoadingView;
    private View gameSpaceView;

    private FrameLayout.LayoutParams savedGameFrameParams;
    private int gameChildIndex;

    /**
     * Screen size read at bind time; rotateGameView swaps it for landscape.
     */
    private int screenWidth;
    private int screenHeight;
    private int gameLayoutWidth;
    private int gameLayoutHeight;

    private LinearLayout gameWinTextLayout;
    private TextView gameMessageText;
    private RelativeLayout gameWinLayout;
    private TextView gameMessageText2;
    private RelativeLayout gameWinLayout2;
    private ImageView gameDownIcon;
    private SVGAImageView gameWinAnimView;
    private LinearLayout luckyGiftTopLayout;
    private boolean pendingExit = false;


    /**
     * Owner-only timer that runs HeartbeatTask at once and then every 15 s; onDestroy cancels it.
     */
    private Timer roomTimer;

    private TextView infoTextView;

    /**
     * Uid of the last host invited to a PK.
     */
    private int pkTargetUid = 0;
    private boolean extraFlag = false;


    /**
     * 防止重复跳转到结束页面的标志
     */
    private boolean isExiting = false;

    private boolean isGameShown;

    boolean isGamePlaying;

    private Stack sheetStack;

    /**
     * Makes the local user a seated broadcaster. updateSeats calls it on every seat update that
     * finds the user seated, with mic and camera taken from the seat's enableAudio and
     * enableVideo, where 1 means on.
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

        // The role changes first, then each local stream is muted unless its flag is 1. For mic 1
        // and camera 0, audio is published and video muted.
        rtcEngine()
            .setClientRole(Constants.CLIENT_ROLE_BROADCASTER);
        rtcEngine()
            .muteLocalAudioStream(audioRole != 1);
        rtcEngine()
            .muteLocalVideoStream(subViewMode != 1);

        // Starts the 30 s muted-mic reminder only when the new audioRole is not 1 in a room that
        // is not a party.
        scheduleMicMutedReminder();

        disableCall();

        AgoraChatCallActivity.returnAfterCall = true;
        AgoraChatCallActivity.lastCallTuid = roomId;

        // Camera capture runs only for an unmuted camera in a video room; in any other case
        // capture is stopped.
        if (subViewMode == 1 && roomInfo.hasVideo()) {
            startCameraCapture();
        } else {
            stopCameraCapture();
        }

        // Restarts the frame upload cycle from zero: any queued tick is dropped and tick 1 comes 2
        // s later, so each seat update that keeps the user seated starts a fresh cycle of 12
        // uploads.
        heartbeatHandler.removeMessages(0);
        heartbeatCount = 0L;
        heartbeatHandler.sendEmptyMessageDelayed(0, 2000L);
    }

    /**
     * True when the away view that showHostOnCall inflates into videoContainer is on screen; the
     * swipe guide stays hidden then.
     */
    private boolean isAwayViewVisible() {
        if (videoContainer == null) {
            return false;
        }
        View awayView = videoContainer.findViewById(R.id.tv_away);
        return null != awayView && View.VISIBLE == awayView.getVisibility();
    }

    /**
     * Gate for user actions: true while a room switch or drag is running, and the caller then
     * returns without acting. The action name is only logged.
     */
    private boolean isInteractionBlocked(String action) {
        if (!isSwitchingRoom()) {
            return false;
        }
        Log.d(LOG_TAG, "xdf block interaction while switching: " + action + ", roomId=" + roomId);
        return true;
    }

    /**
     * Cancels the pending reminder post; with no handler nothing was posted.
     */
    private void stopMicMutedReminder() {
        Handler current = handler;
        if (current != null) {
            current.removeCallbacks(micMutedReminder);
        }
    }

    /**
     * Called when the enter reply names this user as owner; isOwner may already be true from the
     * intent.
     */
    private void becomeOwner() {
        isOwner = true;
        hostSeatLayout.setOwner(true);
        audioHostLayout.setOwner(true);
        bottomView.setRole(isOwner, isHost);
        refreshCallButtonUi();
    }

    /**
     * Decides whether the seat holding the video in a type 2 room has chat disabled, in which case
     * enterRoom skips the first-frame wait. The owner's seat, matched by user id text or numeric
     * uid, decides as soon as it is found; otherwise a lone occupied seat held by someone other
     * than the local user decides, and every other case gives false.
     */
    private boolean isCurrentUserChatDisabled(EnterRoomResponse.RoomInfo info) {
        if (info == null) {
            return false;
        }
        if (info.type == 2 && null != info.coVideoSeats) {
            if (info.coVideoSeats.isEmpty()) {
                return false;
            }
            String ownerUuid = String.valueOf(info.ownerId);
            SeatInfo.User targetAudience = null;
            int audienceNumber = 0;
            // Example: one occupied seat whose user is not the owner, not the local user and has
            // enableChat 0 gives true; two such seats give false, since only a single occupied
            // seat counts.
            for (SeatInfo videoSeat : info.coVideoSeats) {
                if (null != videoSeat && null != videoSeat.seat
                        && null != videoSeat.user && videoSeat.seat.state == 1) {
                    audienceNumber++;
                    if (null == targetAudience) {
                        targetAudience = videoSeat.user;
                    }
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

    /**
     * Returns false, so joinRtcChannel does not install the face listener.
     */
    private boolean shouldListenFaceBeauty() {
        return false;
    }

    /**
     * Stops relaying the local stream to the PK partner and clears the static call flags; the
     * stack trace is logged to show which caller stopped it.
     */
    private void stopMediaRelay() {
        Log.d(LOG_TAG, "xdf stop relay " + Log.getStackTraceString(new Throwable()));
        rtcEngine()
        .stopChannelMediaRelay();
        AgoraChatCallActivity.callActive = false;
        AgoraChatCallActivity.callScreenShown = false;
        isRelayStarted = false;
    }

    /**
     * Starts a swipe. direction 1 comes from an upward move and takes the store's previous room,
     * -1 from a downward move and takes the next room; the target cover is shown at full opacity
     * and parked one overlay height off screen on the side it will slide in from.
     */
    private void showRoleBackground(int direction) {
        dragDirection = direction;

        RoomSession callInfo = direction == 1 ?
                roomCallManager.previous() : roomCallManager.next();
        this.currentCallInfo = callInfo;

        // No neighbour or no overlay cancels the swipe before isDragging is set, so the gesture
        // goes on as a normal touch.
        if (callInfo == null || previewContainer2 == null) {
            dragDirection = 0;
            return;
        }

        isDragging = true;
        dragOffset = 0.0F;
        previewContainer2.animate().cancel();
        previewContainer2.setAlpha(1.0F);

        previewContainer2.setVisibility(View.VISIBLE);
        if (overlayView != null) {
            overlayView.setVisibility(View.GONE);
        }
        previewImageView.setVisibility(View.GONE);
        roomSwitchLoadingView.setVisibility(View.GONE);
        stopIconAnimation();
        callImageView.setVisibility(View.VISIBLE);
        loadBackground(callImageView, this.currentCallInfo);
        // For direction 1 the cover starts one height below the screen and slides up; for -1 it
        // starts one height above.
        float translationY = getVideoOffsetY(direction);
        callImageView.setTranslationY(translationY);
    }

    /**
     * The room type comes from roomInfo, or from the intent while no reply has arrived; only type
     * 2 with an enabled store can be swiped.
     */
    private boolean isVideoPartyRoom() {
        EnterRoomResponse.RoomInfo room = roomInfo;
        int type = room != null ? room.type : getIntent().getIntExtra("room-type", 2);
        return type == 2 && roomCallManager.isEnabled();
    }

    /**
     * y is the vertical distance moved since ACTION_DOWN.
     */
    private boolean isTouchInMessageList(float y) {
        if (touchOnMessageList) {
            LiveMessageList list = messageList;
            // Only a gesture that started on the message list is tested, against whether the list
            // can still scroll by y.
            if (list != null && list.canScroll(y)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Stops the loading frame animation if the loading view holds one.
     */
    private void stopIconAnimation() {
        if (null != roomSwitchLoadingView && roomSwitchLoadingView.getDrawable() instanceof AnimationDrawable) {
            ((AnimationDrawable) roomSwitchLoadingView.getDrawable()).stop();
        }
    }

    /**
     * A null session or an empty cover URL shows the default live_bg; otherwise the URL loads with
     * live_bg as the placeholder.
     */
    private void loadBackground(ImageView target, RoomSession slotInfo) {
        if (null == target) {
            return;
        }
        String background = null == slotInfo ? null : slotInfo.getCoverUrl();
        if (TextUtils.isEmpty(background)) {
            target.setImageResource(R.drawable.live_bg);
            return;
        }
        ImageLoader.loadImageWithPlaceholder(target, background, R.drawable.live_bg);
    }

    /**
     * Any of these flags blocks user actions; isDragging is among them because a drag may end in a
     * switch.
     */
    private boolean isSwitchingRoom() {
        return animating || switchRequested || isHostCallOn || isDragging;
    }

    /**
     * Filter for incoming RTM events. Unlike isSwitchingRoom it lets events through during a drag,
     * since the current room stays entered until the switch commits.
     */
    final boolean shouldIgnoreRtmEvent(String eventType) {
        if (isDestroyed() || isFinishing()) {
            return true;
        }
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

    /**
     * Commits a swipe to target. A null target or one without a room id is handled as a failed
     * entry.
     */
    private void switchToRoom(RoomSession target) {
        if (target != null && !TextUtils.isEmpty(target.roomId)) {
            String previousRoomId = roomId;
            // Captured before teardown so a failed entry can roll back to the room being left.
            pendingSlot = roomCallManager.current();
            switchRequested = false;
            if (!TextUtils.isEmpty(previousRoomId)) {
                // The server is told about the old room before resetRoomState drops its state; the
                // reply is only logged.
                leaveRoomForSwitch(previousRoomId);
            }
            resetRoomState();
            // roomId is set before enterRoom, so the request and its stale checks use the new
            // room.
            enterRoom(roomId = target.roomId, true);
            return;
        }
        handleRoomEntryFailure();
    }

    /**
     * Takes the video price, or the voice price when the video price is empty, and keeps the first
     * number in it. Example: an empty video price and a voice price of "30/min" give 30 in the
     * live_room_call_price_per_min text; text without digits gives null.
     */
    private String formatCallPrice(EnergyQMDBean bean) {
        if (bean == null) {
            return null;
        }
        String price;
        if (TextUtils.isEmpty(bean.getPrice_video())) {
            price = bean.getPrice_voice();
        } else {
            price = bean.getPrice_video();
        }
        if (TextUtils.isEmpty(price)) {
            return null;
        }
        Matcher matcher = PRICE_PATTERN.matcher(price);
        if (!matcher.find()) {
            return null;
        }
        return getString(R.string.live_room_call_price_per_min, matcher.group(1));
    }

    /**
     * Matches by user id across every seat, whatever its state; null seats, users and ids are
     * skipped.
     */
    private boolean isUserOnSeat(String userId) {
        for (SeatInfo info : seatList) {
            if (info != null) {
                SeatInfo.User user = info.user;
                if (user != null) {
                    String seatUserId = user.userId;
                    if (seatUserId != null && seatUserId.equals(userId)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * True when the activity is ending, when a new entry or a new room has replaced the one the
     * request was sent for, or when no room is active. Example: a price request sent with
     * enterRequestId 3 is dropped if a swipe has moved it to 4 before the reply.
     */
    final boolean isStaleRoomCallback(int sessionSnapshot, String roomSnapshot, String callback) {
        if (isDestroyed() || isFinishing()) {
            return true;
        }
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

    /**
     * Chat opens a message session and leaves only the RTC channel, keeping this screen; both call
     * paths start a call and clean up the room, which finishes this screen.
     */
    private void callUser(String account, String displayName, boolean chatOnly) {
        if (isInteractionBlocked("call_user_request")) {
            return;
        }
        if (chatOnly) {
            Analytics.onEvent("analy_chart_msg", UserLoginInfo.getInstance().getSex() + "_track_-1");
            SessionHelper.startChat(this, account, null, displayName);
            leaveRtcChannel();
            return;
        }
        // When SessionPrefs.isOtherUserVideoAuth() is true an audio call is placed, otherwise a
        // video call.
        if (SessionPrefs.isOtherUserVideoAuth()) {
            Analytics.onEvent("analy_chart_audio", UserLoginInfo.getInstance().getSex() + "_track_-1");
            SessionHelper.startCall(this, account, null, displayName, AgoraAVChatType.AUDIO);
            cleanupLive(false);
            return;
        }
        Analytics.onEvent("analy_chart_video", UserLoginInfo.getInstance().getSex() + "_track_-1");
        SessionHelper.startCall(this, account, null, displayName, AgoraAVChatType.VIDEO);
        cleanupLive(false);
    }

    /**
     * Joins channelId in RTC with the user's uid. Only the owner joins as broadcaster; a seated
     * user is switched later by becomeHost or resumeHostStream.
     */
    private void joinRtcChannel(String channelId) {
        RtcEngine engine = rtcEngine();

        engine.setClientRole(isOwner ? Constants.CLIENT_ROLE_BROADCASTER :
                Constants.CLIENT_ROLE_AUDIENCE);
        // Frames come from the shared capture module through a video consumer, and the encoder
        // size depends on the room.
        engine.setVideoSource(new RtcVideoConsumer(VideoModule.instance()));
        applyVideoConfig();

        // Any current channel is left first, so onStart can call this again for the same room.
        engine.leaveChannel();
        int result = engine.joinChannel(rtcToken, channelId, null, localSeatNo);
        // Only a successful join sets the joined flags; a failure is only logged, and
        // leaveRtcChannel then has nothing to leave.
        if (result == 0) {
            rtcJoined = true;
            channelRelayActive = true;
        }
        // Added once per registration; cleanupLive, resetRoomState and onStop remove it and clear
        // the flag, after which a later join adds it again.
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

    /**
     * A video live room (type 2) sends the owner's picture at 848x480; seat video in other rooms
     * uses the small 240x240 size. The chosen settings are kept in encoderConfig.
     */
    private void applyVideoConfig() {
        encoderConfig = roomInfo != null && roomInfo.hasVideo() ? encoderConfigLarge : encoderConfigSmall;
        rtcEngine().setVideoEncoderConfiguration(encoderConfig);
    }

    /**
     * True only for a seated user with the mic muted in a room that is not a party, with no PK or
     * co-host view and the activity not finishing.
     */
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

    /**
     * Registers the RTM listener if initRtmMessageManager has not done so; a failed join is only
     * logged.
     */
    private void joinRtmChannel(String channelId) {
        RtmMessageManager manager = rtmMessageManager;
        if (null == manager) {
            Log.w(LOG_TAG, "RTM manager not ready.");
            return;
        }
        if (!messageHandlerAdded) {
            manager.registerMessageHandler(messageListener);
            messageHandlerAdded = true;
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

    /**
     * Conditions for the one-time swipe guide: an audience member in a swipeable type 2 room with
     * at least two rooms in the store, the guide not yet shown, an active room, and no overlay,
     * switch, drag, visible preview, message editor, no-face countdown or away view.
     */
    private boolean canShowCoHostPrompt() {
        if (!isVideoPartyRoom() || isOwner || isHost || roomCallManager.size() <= 1
                || SessionPrefs.isRoomScrollGuideShown()
                || isFinishing() || isDestroyed() || !inRoom || isLeaving) {
            return false;
        }
        EnterRoomResponse.RoomInfo room = roomInfo;
        if (null == room || room.state == 0) {
            return false;
        }
        // A preview at alpha 0.01 or less counts as hidden.
        return isNoOverlayShowing() && !switchRequested && !isDragging
                && (null == previewContainer2 || previewContainer2.getVisibility() != View.VISIBLE || previewContainer2.getAlpha() <= 0.01f)
                && (null == messageEditLayout || messageEditLayout.getVisibility() != View.VISIBLE)
                && (null == countdownText || countdownText.getVisibility() != View.VISIBLE)
                && !isAwayViewVisible();
    }

    /**
     * noticStatus 1 shows the notice entry; the title and text are set either way.
     */
    final void updateNoticeView() {
        noticeView.setVisibility(roomInfo.noticStatus == 1 ? View.VISIBLE : View.GONE);
        noticeTitleView.setText(roomInfo.noticTitle);
        noticeContentView.setText(roomInfo.notic);
    }

    /**
     * True for an audience member of an active type 2 room owned by someone else; it gates the
     * private-call price request and the call button.
     */
    private boolean canStartPk() {
        return roomInfo != null && roomInfo.type == 2
                && roomInfo.state == 1 && !isOwner && !isHost
                && !TextUtils.isEmpty(ownerId) && !ownerId.equals(hostId);
    }

    /**
     * Confirming asks the server to force the user out; cancelling does nothing.
     */
    private void showKickUserDialog(AudienceListResponse.AudienceInfo info) {
        if (isInteractionBlocked("kick_user")) {
            return;
        }
        currentDialog = showConfirmDialog(getString(R.string.party_kick_title), getString(R.string.party_kick_msg),
                R.string.dialog_positive_button, R.string.dialog_negative_button,
                view -> forceLeaveRoom(info.userId), view -> {});
    }

    /**
     * Shows the swipe guide at most once, as recorded in SessionPrefs: the preference is written
     * before the dialog opens. Off the main thread the call is posted to handler, and with no
     * handler it is dropped.
     */
    private void showSwipeGuide() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            if (handler != null) {
                // re-run on the main thread
                handler.post(() -> showSwipeGuide());
                return;
            }
        } else if (canShowCoHostPrompt()) {
            SessionPrefs.setRoomScrollGuideShown(true);
            Dialog dialog = showSimpleDialog(getString(R.string.live_room_swipe_guide_title),
                    getString(R.string.live_room_swipe_guide_message), R.string.i_know,
                    view -> {
                        if (currentDialog != null) {
                            currentDialog = null;
                        }
                    });
            // Clears currentDialog only if it still points at this dialog, so a dialog opened
            // later is not forgotten.
            dialog.setOnDismissListener(dialogInterface -> {
                if (currentDialog == dialog) {
                    currentDialog = null;
                }
            });
            currentDialog = dialog;
        }
    }

    /**
     * Condition for the call button: canStartPk, plus no PK view, switch, invite, pending first
     * frame or active call, and the screen not stopped.
     */
    private boolean canShowPkButton() {
        return bottomView != null && canStartPk() && !cameraPaused && !animating
                && !invitePending && !isHostCallOn && !destroyed
                && !AgoraChatCallActivity.isCallActive;
    }

    /**
     * Opens the user drawer with seated users and the audience; seatNo is the seat to invite to, 0
     * when opened from the top bar. Invites are shown only in a type 1 room and only to the owner
     * or a manager.
     */
    private void updateUserDrawerView(int seatNo) {
        if (isInteractionBlocked("show_audience_list")) {
            return;
        }

        if (userDrawerView != null && roomInfo != null) {
            userDrawerView.setShowInvite(isOwnerOrManager() && roomInfo.type == 1);
            userDrawerView.setCanInvite(isOwnerOrManager());
            userDrawerView.setSeatNo(seatNo);
            userDrawerView.setHostList(audienceList);
            userDrawerView.setUserList(audienceInfoList);
            if (!userDrawerView.isShown()) {
                userDrawerView.show();
            }
        }
    }

    /**
     * Stores the new coin balance for calls and shows it in the gift dialog if one exists.
     */
    private void updateCoin(int coins) {
        AgoraAVChatManager.getInstance().setMyCoinAmount(coins);
        if (giftDialog != null) {
            giftDialog.updateCoin(coins);
        }
    }

    /**
     * Gate for starting a swipe: checkGuestCameraDisable passes 1 for an upward move and -1 for a
     * downward one and starts a drag only on true. Nothing may overlay the room, a neighbour must
     * exist, and the store must return an object for that direction.
     */
    private boolean tryHandleSeatAction(int action) {
        if (isNoOverlayShowing() && hasCallInfo) {
            // 1 takes the accepted call, -1 the declined one
            Object seatRequest = action == 1 ? roomCallManager.getAcceptCall()
                    : action == -1 ? roomCallManager.getDeclineCall() : null;
            if (seatRequest == null) {
                return false;
            }
            if (roomCallManager.isCallPending() && !hostCallPending) {
                updateCallButton(false);
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Tells the server that roomId, the room a switch is leaving, is left. inRoom is cleared first
     * and the reply is only logged, so the switch does not wait for it.
     */
    private void leaveRoomForSwitch(String roomId) {
        inRoom = false;
        HashMap map = AppUtils.buildAuthParams();
        map.put("roomId", roomId);

        final String url = ApiDomains.getApiUrl("/live/party/leave_room");
        HttpRestClient.post(url, new RequestParams(AppUtils.textParams(map)),
                new JsonResponseHandler<LeaveRoomResponse>(LeaveRoomResponse.class) {
                    @Override
                    public void onSuccess(LeaveRoomResponse result) {
                        Log.d(LOG_TAG, "xdf leaveRoomForSwitch success " + roomId);
                    }

                    @Override
                    public void onFailure(Throwable error) {
                        Log.w(LOG_TAG, "xdf leaveRoomForSwitch failed " + roomId, error);
                    }
                });
    }

    /**
     * With games available the away text links to the game list; otherwise it is plain text.
     */
    private void setAwayText(TextView awayText) {
        if (canPlayGames) {
            awayText.setText(Html.fromHtml(getString(R.string.live_away_game)), TextView.BufferType.SPANNABLE);
            awayText.setClickable(true);
            awayText.setOnClickListener((View view) -> showGameDialog());
        } else {
            awayText.setText(R.string.live_away);
        }
    }

    /**
     * While a PK view is active and the local clock exists, copies scores, ranks and winner from
     * the reply into pkState2 and pushes it to the layout. The time fields stay local, so a reply
     * does not reset the per-second countdown; in any other case the reply is ignored.
     */
    final void updatePkState(PKStateResponse.PKState pkState) {
        Log.d(LOG_TAG, "xdf update pk state: " + pkState);
        if (cameraPaused && pkState != null && pkState2 != null) {
            pkState2.room2_score = pkState.room2_score;
            pkState2.room_score = pkState.room_score;
            pkState2.room_user_rank = pkState.room_user_rank;
            pkState2.room2_user_rank = pkState.room2_user_rank;
            pkState2.winner_uid = pkState.winner_uid;
            pkState = pkState2;
            hostPkLayout.updatePkState(pkState);
        }
    }

    /**
     * True only for an audience member of a type 2 room with nothing on top: no switch, call,
     * game, dialog, sheet, popup, gift dialog, message editor or user drawer. Each "x != null &&
     * x.isShowing()" pair binds before the surrounding ||.
     */
    private boolean isNoOverlayShowing() {
        int type = roomInfo == null ? getIntent().getIntExtra("room-type", 2) : roomInfo.type;
    return !(isOwner || isHost || type != 2 ||
                animating || isHostCallOn || AgoraChatCallActivity.isCallActive ||
                gameLoaded || destroyed || currentDialog != null && currentDialog.isShowing()
                || actionSheetDialog != null && actionSheetDialog.isShowing() ||
                popupWindow != null && popupWindow.isShowing() ||
                giftDialog != null && giftDialog.isShowing() ||
                messageEditLayout != null && messageEditLayout.getVisibility() == View.VISIBLE ||
                userDrawerView != null && userDrawerView.isShown());
    }

    /**
     * Does nothing unless the RTC channel was joined. Any relay is stopped before the
     * channel is left, and the flag is reset so repeated calls do nothing.
     */
    private void leaveRtcChannel() {
        Log.d(LOG_TAG, "xdf leaveRtcChannel " + channelRelayActive);
        if (channelRelayActive) {
            Log.d(LOG_TAG, "xdf leave rtc channel and stop relay");
            getRtcEngine().stopChannelMediaRelay();
            getRtcEngine().leaveChannel();
            Log.d(LOG_TAG, "xdf stop relay done");
            channelRelayActive = false;
        }
    }

    /**
     * Shows the head of bigGiftQueue: it slides in from the right, stays 4 s, slides out, and 1 s
     * later is removed and the next one shown. The views are looked up on the first call.
     */
    private void showBigGiftTips() {
        if (bigGiftTipsView == null) {
            bigGiftTipsView = findViewById(R.id.big_gift_tips);
            bigGiftInfoView = findViewById(R.id.info_tv);
            bigGiftHeadView = findViewById(R.id.head_iv);
            bigGiftImageView = findViewById(R.id.gift_iv);
            bigGiftRequestOptions = new RequestOptions()
                    .transform(new CircleCrop())
                    .placeholder(R.drawable.default_circle_bg)
                    .dontAnimate()
                    .diskCacheStrategy(DiskCacheStrategy.ALL);
        }
        // An empty queue ends the chain; handleBigGiftMessage starts a new one with the next
        // message.
        if (bigGiftQueue.isEmpty()) {
            bigGiftTipsView.setVisibility(View.GONE);
            return;
        }
        BigGiftMessage message = (BigGiftMessage) bigGiftQueue.get(0);
        // The picture comes from the gift cache, or from the image URL built from the gift id when
        // uncached, in which case the name is empty.
        GiftModel giftModel = GiftCache.getInstance().getGift(message.data.giftId);
        String giftUrl = giftModel != null ? giftModel.getGiftPic() :
                ApiDomains.getImgiftImageUrl(String.valueOf(message.data.giftId));
        String giftName = giftModel != null ? giftModel.getName() : "";
        String fmt = AppUtils.getStringRes(R.string.gift_send_content3);
        String content = String.format(fmt, message.data.userName,
                message.data.tuserName, message.data.giftNumber, giftName);
        bigGiftInfoView.setText(content);
        bigGiftTipsView.setSelected(true);
        AppUtils.loadThumbnail(bigGiftImageView, giftUrl);
        Log.d(LOG_TAG, "xdf big gift " + message.data.userName + ", " + content +
                " gift " + giftUrl + " name " + giftName);
        String photoUrl = message.data.talnevia;
        Glide.with(getApplicationContext())
                .load(photoUrl)
                .apply(bigGiftRequestOptions)
                .into(bigGiftHeadView);
        // setX parks the banner one screen width to the right; each translation by minus that
        // width moves it on screen, then off the left edge.
        int screenWidth = getScreenWidth();
        bigGiftTipsView.setX(screenWidth);
        bigGiftTipsView.setVisibility(View.VISIBLE);
        bigGiftTipsView.animate().translationXBy(-screenWidth);
        new Handler(getMainLooper()).postDelayed(() -> {
            Log.d(LOG_TAG, "xdf message end " + message);
            bigGiftTipsView.setSelected(false);
            bigGiftTipsView.animate().translationXBy(-screenWidth);
            new Handler(getMainLooper()).postDelayed(() -> {
                bigGiftQueue.remove(message);
                showBigGiftTips();
            }, 1000L);
        }, 4000L);
    }

    final void updatePkTimer() {
        // The first PK starts before the store's table has arrived: it is read again until it has.
        if (pkProcesses != null && pkProcesses.length == 0) pkProcesses = PkProcessStore.getInstance().getProcesses();
        // Without stages or a local clock there is nothing to count down.
        if (pkProcesses == null || pkProcesses.length == 0 || pkState2 == null) {
            Log.d(LOG_TAG, "xdf pk state processes empty");
            return;
        }
        // Finds the stage with the current status whose window holds time_left: above start minus
        // length, up to start inclusive. Example: a stage with start 300 and length 300 holds
        // time_left 1 to 300.
        int index = -1;
        for (int i = 0; i < pkProcesses.length; i++) {
            if (pkProcesses[i].status == pkState2.time_left_status) {
                if (pkState2.time_left <= pkProcesses[i].startTime &&
                        pkState2.time_left > pkProcesses[i].startTime - pkProcesses[i].keepTime) {
                    index = i;
                    break;
                }
            }
        }
        Log.d(LOG_TAG, "xdf pk state index " + index + " state " + pkState2);
        if (index < 0) {
            Log.d(LOG_TAG, "xdf pk state index not found");
            return;
        }
        // Counts down by one while above the stage's last second; at the last second the clock
        // jumps to the next stage's start. With start 300 and length 300, time_left 2 becomes 1,
        // and time_left 1 moves on.
        if (pkState2.time_left > pkProcesses[index].startTime -
                pkProcesses[index].keepTime + 1) {
            --pkState2.time_left;
        } else {
            if (index < pkProcesses.length - 1) {
                Log.d(LOG_TAG, "xdf pk state move to next process");
                pkState2.time_left_status = pkProcesses[index + 1].status;
                pkState2.time_left = pkProcesses[index + 1].startTime;

                // Entering the last stage asks the server for the PK state.
                if (index + 1 == pkProcesses.length - 1) {
                    fetchPkState(false);
                }
            } else {
                // Past the last process, only the owner ends the PK on the server (reason 2), but
                // every viewer ends the PK session.
                Log.d(LOG_TAG, "xdf pk state reach end");
                // Past the last stage the owner ends the PK on the server with reason 2, and every
                // viewer closes the PK countdown.
                if (isOwner) {
                    endPk(localSeatNo, 2);
                }
                hidePkAfterInvite();
            }
        }
    }

    /**
     * Removes the pending first-frame timeout so it cannot fire after the wait ended.
     */
    private void cancelPendingTask() {
        if (firstFrameTimeoutTask != null && handler != null) {
            handler.removeCallbacks(firstFrameTimeoutTask);
            firstFrameTimeoutTask = null;
        }
    }

    /**
     * Reloads the music list on each call. With a selected URL its index is found, or set to -1 if
     * it is gone; without one the index is left as it was.
     */
    private void findMusicIndex() {
        musicList = MusicLibrary.loadMusic(this);
        if (selectedMusicUrl != null) {
            selectedMusicIndex = -1;
            for (Object element : musicList) {
                MusicInfo musicInfo = (MusicInfo) element;
                if (selectedMusicUrl.equals(musicInfo.getUrl())) {
                    selectedMusicIndex = musicList.indexOf(musicInfo);
                    break;
                }
            }
        }
    }

    /**
     * Co-host variant of onInvitePk: the same partner choice and relay, but no countdown, no PK
     * flag and a reset PK view. It is ignored while a PK view is active or another co-host view is
     * open.
     */
    final void showInviteCohost(PKInfoMessage.PKInfo pkInfo) {
        Log.d(LOG_TAG, "xdf invite show cohost: " + pkInfo);
        if (cameraPaused || isLeaving) {
            Log.d(LOG_TAG, "xdf invite already cohost");
            return;
        }
        String partnerChannel;
        String partnerId;
        // The partner is whichever PK user is not the owner: user 1 unless user 1 is the owner.
        if (!pkInfo.pkUser1.userId.equals(ownerId)) {
            partnerChannel = pkInfo.pkUser1.channelName;
            partnerId = pkInfo.pkUser1.userId;
        } else {
            partnerChannel = pkInfo.pkUser2.channelName;
            partnerId = pkInfo.pkUser2.userId;
        }
        // Only the owner relays the local stream to the partner's channel and hides the message
        // buttons.
        if (isOwner) {
            AgoraChatCallActivity.callScreenShown = true;
            bottomView.setShowMsgButton(false);
            bottomViewSecond.setShowMsgButton(false);
            startMediaRelay(partnerChannel);
        }
        pkChannelName = partnerChannel;
        isLeaving = true;
        pkPartnerId = partnerId;

        hostPkLayout.setVisibility(View.VISIBLE);
        hostPkLayout.setOwnerId(NumberParser.parseIntOrZero(ownerId));
        hostPkLayout.setIsOwner(isOwner);
        hostPkLayout.setPkInfo(pkInfo);
        hostPkLayout.resetPkView();

        Log.d(LOG_TAG, "xdf remove owner video 6");
        // The PK layout shows both sides, so the single host video is removed.
        videoContainer.removeAllViews();

        bottomView.setShowPkButton(false);
        refreshCallButtonUi();
    }

    /**
     * Sends the edited room fields to the server. Only after success is the notice refreshed and
     * an RTM message with command 14 and the same fields sent to the channel.
     */
    private void updateRoomInfo() {
        Map map = AppUtils.buildAuthParams();
        map.put("roomId", roomInfo.roomId);
        map.put("roomName", roomInfo.roomName);
        map.put("notic", roomInfo.notic);
        map.put("noticTitle", roomInfo.noticTitle);
        map.put("noticStatus", String.valueOf(roomInfo.noticStatus));
        map.put("isOpen", String.valueOf(roomInfo.isOpen));

        final String url = ApiDomains.getApiUrl("/live/party/updateRoom");
        HttpRestClient.post(url, new RequestParams(AppUtils.textParams(map)),
                new JsonResponseHandler<UpdateRoomResponse>(UpdateRoomResponse.class) {
                    @Override
                    public void onSuccess(UpdateRoomResponse result) {
                        Log.d(LOG_TAG, "xdf updateRoom success: " + result);
                        updateNoticeView();

                        UpdateRoomMessage msg = new UpdateRoomMessage();
                        msg.cmd = 14;
                        msg.data = new UpdateRoomMessage.UpdateRoomData();
                        msg.data.noticStatus = roomInfo.noticStatus;
                        msg.data.roomName = roomInfo.roomName;
                        msg.data.notic = roomInfo.notic;
                        msg.data.noticTitle = roomInfo.noticTitle;
                        msg.data.isOpen = roomInfo.isOpen;
                        rtmMessageManager.sendChannelMessage(msg, new ResultCallback<Void>() {
                            @Override
                            public void onSuccess(Void responseInfo) {
                                Log.d(LOG_TAG, "xdf update room message sent");
                            }

                            @Override
                            public void onFailure(ErrorInfo errorInfo) {
                                Log.d(LOG_TAG, "xdf update room message error: " + errorInfo);
                            }
                        });

                    }

                    @Override
                    public void onFailure(Throwable error) {
                        error.printStackTrace();
                        Log.d(LOG_TAG, "xdf updateRoom failed: " + error.getMessage());
                        AppUtils.showMessage(AppUtils.getStringRes(R.string.fail_to_net));
                    }
                });
    }

    /**
     * Leaves the room locally and finishes the screen; with true it also opens the end screen.
     * When true arrives while a game is loaded, the whole cleanup waits: pkFromCall is set and
     * closeGameInternal calls this again.
     */
    final void cleanupLive(boolean isKicked) {
        Log.d(LOG_TAG, "xdf cleanup live " + gameLoaded);
        if (isKicked && gameLoaded) {
            pkFromCall = true;
            return;
        }

        if (rtmMessageManager != null) {
            rtmMessageManager.leaveChannel(new ResultCallback<Void>() {
                @Override
                public void onSuccess(Void responseInfo) {
                    Log.d(LOG_TAG, "xdf leaveChannel success");
                }

                @Override
                public void onFailure(ErrorInfo errorInfo) {
                    Log.e(LOG_TAG, "xdf leaveChannel failed: " + errorInfo);
                }
            });
        }

        // Without true, a party room keeps its RTC channel and other rooms leave it.
        if (!skipCleanup) {
            if (handlerRegistered) {
                Log.d(LOG_TAG, "xdf remote remove handler2 " + this);
                AgoraContext.getInstance().removeHandler(rtcEventHandler);
                handlerRegistered = false;
            }

            if (!isKicked) {
                if (roomInfo != null && !roomInfo.isParty()) {
                    leaveRtcChannel();
                }
            } else {
                leaveRtcChannel();
            }
            BeautyManager.getInstance().setFaceListener(null);
            if (faceCountdownTimer != null) {
                faceCountdownTimer.cancel();
                faceCountdownTimer = null;
            }
        }
        dismissDialog();
        dismissActionSheet();

        // An audience member who closed a room that is not a party gets MainActivity's video float
        // window, if MainActivity is tracked.
        if (shouldShowVideoFloat && !isHost) {
            Log.d(LOG_TAG, "xdf showVideoFloat: " + roomInfo);
            MainActivity mainActivity = (MainActivity) ActivityTracker.getActivity(MainActivity.class.toString());
            if (mainActivity != null) {
                mainActivity.showVideoFloat(roomInfo);
            }
        }

        finish();

        if (isKicked) {
            finishToEndScreen();
        }
    }

    /**
     * Loads the PK rules; a reply without data keeps the previous value, and failures are only
     * logged.
     */
    private void loadPkRule() {
        Log.d(LOG_TAG, "xdf invite end pk load rule");
        HashMap map = AppUtils.buildAuthParams();
        HttpRestClient.post(ApiDomains.getApiUrl("/live/pk/desc"),
                new RequestParams(AppUtils.textParams(map)), new JsonResponseHandler<PKRuleResponse>(PKRuleResponse.class) {
                    @Override
                    public void onSuccess(PKRuleResponse result) {
                        Log.d(LOG_TAG, "xdf invite rule success: " + result.data);
                        if (result.data != null) {
                            pkRule = result.data;
                        }
                    }

                    @Override
                    public void onFailure(Throwable error) {
                        error.printStackTrace();
                        Log.d(LOG_TAG, "xdf invite rule failed");
                    }
                });
    }

    /**
     * Picks owner or audience texts, and for owners party or live texts. Confirming leaves with
     * reason user_exit and true, so cleanup opens the end screen.
     */
    private void showEndBroadcastDialog() {
        int title, message;
        if (isOwner) {
            if (roomInfo.isParty()) {
                title = R.string.end_party_streaming_title_owner;
                message = R.string.end_party_streaming_message_owner;
            } else {
                title = R.string.end_live_streaming_title_owner;
                message = R.string.end_live_streaming_message_owner;
            }
        } else {
            title = R.string.finish_broadcast_title_audience;
            message = R.string.finish_broadcast_message_audience;
        }
        confirmDialog = showConfirmDialog(title, message,
                v -> leaveRoom("user_exit", true));
    }

    private void translatePanel(float currentY) {
        if (!isDragging || callImageView == null) return;
        // The overlay's height once laid out, the screen height before that.
        int height;
        if (previewContainer2 != null && previewContainer2.getHeight() > 0) {
            height = previewContainer2.getHeight();
        } else {
            height = getResources().getDisplayMetrics().heightPixels;
        }
        // The sign of dragDirection picks the drag direction, and any value other than 1 or -1 leaves
        // the panel still. For 1, with height 1920 and currentY -500, the translation is 1420.
        // Dragging past -1920 pins it at 0.
        if (this.dragDirection == 1) {
            dragOffset = Math.min(0, currentY);
            float dy = Math.max(0, height + dragOffset);
            callImageView.setTranslationY(dy);
        } else if (this.dragDirection == -1) {
            dragOffset = Math.max(0, currentY);
            float dy = Math.min(0, -height + dragOffset);
            callImageView.setTranslationY(dy);
        }
    }

    /**
     * Commits the swipe: the cover slides to 0 in 180 ms, then the loading icon starts and
     * switchToRoom runs. animating is set first, so back presses and gestures are ignored during
     * the slide.
     */
    private void showPanel() {
        if (this.currentCallInfo != null && callImageView != null) {
            animating = true;
            isDragging = false;
            LiveRoomActivity self = this;
            callImageView.animate().translationY(0).setDuration(180).withEndAction(() -> {
                self.roomSwitchLoadingView.setVisibility(View.VISIBLE);
                self.startVoiceAnimation();
                self.switchToRoom(self.currentCallInfo);
            }).start();
        } else {
            hidePreviewPanel();
        }
    }

    /**
     * Decodes an SVGA asset and plays it with dynamic images: giftUrl is bound to key "03" and
     * name to key "01", and avatarUrl is not read. Parse errors and exceptions are ignored,
     * leaving the view as it was.
     */
    private void playSvgaWithImages(SVGAImageView svgaImageView, String filename, String avatarUrl, String giftUrl, String name) {
        SVGAParser parser = new SVGAParser(LiveRoomActivity.this);
        try {
            parser.decodeFromAssets(filename, new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(SVGAVideoEntity videoItem) {
                    SVGADynamicEntity dynamicEntity = new SVGADynamicEntity();
                    if (!TextUtils.isEmpty(giftUrl)) {
                        dynamicEntity.setDynamicImage(giftUrl, "03");
                    }
                    if (!TextUtils.isEmpty(name)) {
                        dynamicEntity.setDynamicImage(name, "01");
                    }
                    SVGADrawable drawable = new SVGADrawable(videoItem, dynamicEntity);
                    svgaImageView.setImageDrawable(drawable);
                    svgaImageView.startAnimation();
                }

                @Override
                public void onError() {

                }
            }, new SVGAParser.PlayCallback() {
                @Override
                public void onPlay(List<? extends File> list) {

                }
            });
        } catch (Exception e) {

        }
    }

    /**
     * Sets up the fireworks view on first use, with a callback that hides it when the animation
     * finishes, then loads the animation from the server path, or from the pay settings' URL when
     * one is given.
     */
    final void showFireworks() {
        Log.d(LOG_TAG, "xdf show fireworks");
        if (fireworksView == null) {
            fireworksView = findViewById(R.id.fireworks_svga);
            fireworksView.setClearsAfterStop(true);
            fireworksView.setCallback(new SVGACallback() {
                @Override
                public void onPause() {

                }

                @Override
                public void onFinished() {
                    Log.d("xdf", "xdf gift callback onFinish");
                    fireworksPlaying = false;
                    fireworksView.setVisibility(View.GONE);
                }

                @Override
                public void onRepeat() {
                }

                @Override
                public void onStep(int i, double v) {
                }
            });
        }

        fireworksView.setVisibility(View.VISIBLE);
        fireworksPlaying = true;
        String url = ApiDomains.getImageUrl("/svga/fireworks.svga");
        if (RoomUserState.getInstance().getPayProportion() != null && RoomUserState.getInstance().getPayProportion().getFireworksUrl() != null) {
            url = RoomUserState.getInstance().getPayProportion().getFireworksUrl();
            Log.d(LOG_TAG, "xdf fireworks url " + url);
        }
        SVGAParser.Companion.shareParser().init(AppContext.get());
        SVGAParser parser = SVGAParser.Companion.shareParser();
        parser.setFrameSize(0, 0);
        SVGAParser.ParseCompletion callback = new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(SVGAVideoEntity videoItem) {
                Log.d(LOG_TAG, "xdf svga downloaded " + Thread.currentThread());
                fireworksView.setVideoItem(videoItem);
                fireworksView.startAnimation();
            }

            @Override
            public void onError() {
                Log.e("xdf", "xdf gift loading error");
                // A failed load clears the playing flag; the view stays visible until a later
                // animation finishes.
                fireworksPlaying = false;
            }
        };

        try {
            parser.decodeFromURL(new URL(url), callback, null);
        } catch (IOException e) {
            Log.e("xdf", "xdf gift error: " + e.getMessage());
            e.printStackTrace();
            fireworksPlaying = false;
        }
    }

    /**
     * Applies a seat list: it records the list, rebuilds the seated users, picks the single-video
     * or seat layout, and makes the local user host or audience. The list is kept even while the
     * screen is stopped, and onStart applies it again.
     */
    final void updateSeats(List seats) {
        Log.d(LOG_TAG, "xdf update seats " + isCameraOn);
        if (roomInfo == null) {
            Log.e(LOG_TAG, "No room info");
            return;
        }

        seatList = seats;
        // While stopped only the list is stored, so no views are added to a hidden screen.
        if (destroyed) return;

        SeatInfo currentSeatInfo = null;
        List list = new ArrayList();
        boolean empty = false;
        for (Object o : seats) {
            SeatInfo seat = (SeatInfo) o;
            // Any seat not in state 1 marks a free seat, which updateRoomStatus uses to allow
            // invites.
            if (seat.seat.state != 1) {
                empty = true;
                continue;
            }
            list.add(seat.user);

            // Remember the seat taken by the current user
            if (hostId.equals(seat.user.userId)) {
                currentSeatInfo = seat;
            }
        }
        updateRoomStatus(empty);
        audienceList = list;
        // Room type 2 shows a single host's video instead of the seat layout
        hasOwnerVideo = roomInfo.type == 2;

        // Seat rooms show the audio seat layout, and a video view added earlier is removed.
        if (!hasOwnerVideo) {
            Log.d(LOG_TAG, "xdf show seat layout");
            audioHostLayout.setVisibility(View.VISIBLE);
            audioHostLayout.updateSeatUsers(seats);
            if (isCameraOn) {
                Log.d(LOG_TAG, "xdf remove owner video 3");
                videoContainer.removeAllViews();
            }
        }

        if (hostSeatLayout.getVisibility() == View.VISIBLE) {
            hostSeatLayout.updateSeats(hasOwnerVideo, seats);
        }
        Log.d(LOG_TAG, "xdf single host = " + hasOwnerVideo + " shown " + isCameraOn);

        // Single-video rooms hide both seat layouts. The first seated user stands for the video
        // holder: if their chat is off and the local user is not seated, the away view replaces
        // the video unless a PK view is active. An owner without a preview gets a local camera
        // view instead.
        if (hasOwnerVideo) {
            SeatInfo.User user = list.isEmpty() ? null : (SeatInfo.User) list.get(0);
            hostSeatLayout.setVisibility(View.INVISIBLE);
            audioHostLayout.setVisibility(View.INVISIBLE);
            if (user != null && user.enableChat == 0 && currentSeatInfo == null) {
                Log.d(LOG_TAG, "xdf remove owner video 4");
                videoContainer.removeAllViews();
                if (!cameraPaused) {
                    showHostOnCall();
                }
                isCameraOn = false;
            } else if (!isCameraOn && isOwner) {
                Log.d(LOG_TAG, "xdf show local preview");
                if (!cameraPaused && !destroyed) {
                    CameraTextureView localSurface = new CameraTextureView(LiveRoomActivity.this);
                    Log.d(LOG_TAG, "xdf remove owner video 5");
                    videoContainer.removeAllViews();
                    videoContainer.addView(localSurface);
                    isCameraOn = true;
                }
            }
        }

        // Runs on every update, so becomeHost or switchToAudience repeats its role and stream
        // settings each time.
        if (currentSeatInfo != null) {
            becomeHost(
                    currentSeatInfo.user.enableAudio, currentSeatInfo.user.enableVideo);
        } else {
            switchToAudience();
        }
        refreshSeatViews();
    }

    /**
     * Inviting from the user drawer only makes sense while a seat is free, so the owner or a
     * manager gets the invite buttons only then.
     */
    private void updateRoomStatus(boolean hasFreeSeat) {
        if (userDrawerView != null) {
            userDrawerView.setCanInvite(isOwnerOrManager() && hasFreeSeat);
        }
    }

    /**
     * An open user drawer is rebound with the seat occupants just applied, so users who took or
     * left a seat show the right invite state.
     */
    private void refreshSeatViews() {
        if (userDrawerView != null && userDrawerView.isShown()) {
            userDrawerView.setHostList(audienceList);
            userDrawerView.setUserList(audienceInfoList);
        }
    }

    /**
     * Asks the server to create a room with the user's avatar and the game id; code 1 returns the
     * new room id, which is then entered. Other codes do nothing.
     */
    private void createRoom(String name, int type) {
        Log.d(LOG_TAG, "xdf createRoom " + type + " game " + gameId);
        Map<String, String> params = AppUtils.buildAuthParams();
        params.put("roomName", name);
        params.put("gameId", String.valueOf(gameId));
        params.put("type", String.valueOf(type));
        params.put("avatar", UserLoginInfo.getInstance().getTalnevia());

        String url = ApiDomains.getApiUrl("/live/party/create_room");
        HttpRestClient.post(url, new RequestParams(params), new JsonResponseHandler<CreateRoomResponse>(CreateRoomResponse.class) {
            @Override
            public void onSuccess(CreateRoomResponse createRoomResponse) {
                if (createRoomResponse.code == 1) {
                    roomId = createRoomResponse.data;
                    Log.d(LOG_TAG, "xdf channel created room " + roomId);
                    LiveRoomActivity.this.enterRoomById(roomId);
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                Log.d(LOG_TAG, "xdf createRoom failed");
                AppUtils.showToast(AppUtils.getString(R.string.fail_to_net));
            }
        });
    }

    /**
     * Called after the server accepted the change: the local flag flips between 0 and 1, the user
     * is told by an RTM peer message with command 5, and the toast follows the new value.
     */
    private void sendManagerMessage(AudienceListResponse.AudienceInfo info) {
        info.isManager = 1 - info.isManager;

        ManagerMessage managerMessage = new ManagerMessage();
        managerMessage.cmd = 5;
        ManagerMessage.ManagerData data = new ManagerMessage.ManagerData();
        managerMessage.data = data;
        data.isManager = info.isManager;
        data.uid = ownerId;
        data.managerUid = info.userId;

        rtmMessageManager.sendPeerMessage(data.managerUid, managerMessage, new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void unused) {
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {

            }
        });

        if (info.isManager == 1) {
            AppUtils.showToastRes(R.string.party_add_manager_msg);
        } else {
            AppUtils.showToastRes(R.string.party_remove_manager_msg);
        }
    }

    /**
     * seconds / 60 is whole minutes, so 150 gives 2 and 59 gives 0. Tapping the message for
     * another room starts a new room screen for fireworksRoomId and finishes this one; the same
     * room does nothing.
     */
    final void showFireworksAlert(String fireworksRoomId, String roomName, int seconds) {
        String text = getString(fireworksRoomId != null && fireworksRoomId.equals(roomId)
                ? R.string.fireworks_alert_here : R.string.fireworks_alert, seconds / 60);
        Log.d(LOG_TAG, "xdf html text: " + text);
        this.messageList.addMessage(3, null, null, text, null, null, v -> {
            // Jump to the room where the fireworks are shown
            if (fireworksRoomId != null && !fireworksRoomId.equals(roomId)) {
                Intent intent = new Intent(this, LiveRoomActivity.class);
                intent.putExtra("is-room-owner", false);
                intent.putExtra("room-name", roomName);
                intent.putExtra("room-id", fireworksRoomId);
                startActivity(intent);
                finish();
                return;
            }
            Log.i(LOG_TAG, "No need to jump");
        });
    }

    /**
     * Removes the RTM listener only if this screen registered it.
     */
    private void removeMessageHandler() {
        if (rtmMessageManager != null && messageHandlerAdded) {
            rtmMessageManager.removeMessageHandler(messageListener);
            messageHandlerAdded = false;
        }
    }

    /**
     * The endpoint follows the current flag: a manager is removed, anyone else added. The peer
     * message is sent only on code 1.
     */
    private void toggleManager(AudienceListResponse.AudienceInfo currentOwnerInfo) {
        if (isInteractionBlocked("manager_user")) return;

        Log.d(LOG_TAG, "xdf manage user " + currentOwnerInfo.userId);

        String url = currentOwnerInfo.isManager == 1 ? "/live/party/deleteManager" : "/live/party/addManager";
        Map<String, String> statusMap = AppUtils.buildAuthParams();
        statusMap.put("manager_uid", currentOwnerInfo.userId);
        Log.d(LOG_TAG, "xdf map " + statusMap);

        HttpRestClient.post(ApiDomains.getApiUrl(url), new RequestParams(statusMap), new JsonResponseHandler<UpdateRoomResponse>(UpdateRoomResponse.class) {
            @Override
            public void onSuccess(UpdateRoomResponse updateRoomResponse) {
                Log.d(LOG_TAG, "xdf manager user response: " + updateRoomResponse);
                if (updateRoomResponse.code == 1) {
                    LiveRoomActivity.this.sendManagerMessage(currentOwnerInfo);
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                throwable.printStackTrace();
                Log.d(LOG_TAG, "xdf updateRoom failed: " + throwable.getMessage());
                AppUtils.showToast(AppUtils.getString(R.string.fail_to_net));
            }
        });
    }

    final void showFireworksWon(int value) {
        String text = getString(R.string.fireworks_won, value);
        Log.d(LOG_TAG, "xdf html text: " + text);
        this.messageList.addSimpleMessage(3, null, null, text,
                null, null);
    }

    private void disableCall() {
        Log.i(LOG_TAG, "xdf disable call");
    }

    /**
     * Reports the seat's audio and video states with chat enabled.
     */
    private void enableUserAudioVideo(String userId, int enableAudio, int enableVideo) {
        modifyUserState(userId, enableAudio, enableVideo, 1);
    }

    private void enableCall() {
        Log.i(LOG_TAG, "xdf enable call");
    }

    /**
     * Reports this user's audio, video and chat flags for roomId; onStart sends chat 1 and onStop
     * the owner's chat 0. Results are only logged, and failures toast.
     */
    private void modifyUserState(String userId, int enableAudio, int enableVideo, int enableChat) {
        Log.d(LOG_TAG, "xdf modifyUserState: " + userId + ", audio " + enableAudio + ", video " + enableVideo);
        Map<String, String> params = AppUtils.buildAuthParams();
        params.put("roomId", roomId);
        params.put("modifyUid", userId);
        params.put("enableAudio", String.valueOf(enableAudio));
        params.put("enableVideo", String.valueOf(enableVideo));
        params.put("enableChat", String.valueOf(enableChat));

        String url = ApiDomains.getApiUrl("/live/party/modify_user");
        HttpRestClient.post(url, new RequestParams(params), new JsonResponseHandler<ModifySeatStateResponse>(ModifySeatStateResponse.class) {
            @Override
            public void onSuccess(ModifySeatStateResponse rsp) {
                Log.d(LOG_TAG, "xdf ModifySeatStateResponse success: " + rsp.data);
            }

            @Override
            public void onFailure(Throwable throwable) {
                Log.d(LOG_TAG, "xdf ModifySeatStateResponse failed");
                AppUtils.showToast(AppUtils.getString(R.string.fail_to_net));
            }
        });
    }

    // Returns false for a gift to the owner that was already played from the server notice
    final boolean tryPlayGift(GiftMessage.GiftMessageData data) {
        // Only gifts with the owner among receivers are checked; every other gift returns true.
        // The first receiver equal to the owner decides.
        if (data != null
                && data.from != null
                && data.to != null
                && !TextUtils.isEmpty(ownerId)) {
            for (GiftMessage.GiftUser receiver : data.to) {
                if (receiver != null && TextUtils.equals(receiver.userId, ownerId)) {
                    String key = RateLimiter.key(data.from.userId, data.giftId, data.giftNum);
                    boolean play = giftDeduper.tryAcquire(key, SystemClock.elapsedRealtime());
                    if (!play) {
                        Log.d("GiftFx", "skip rtm gift " + key
                                + ": already played from the server notice");
                    }
                    return play;
                }
            }
        }
        return true;
    }

    /**
     * Ends the co-host session on the server; the result is only logged.
     */
    private void endCohost() {
        Map<String, String> params = AppUtils.buildAuthParams();
        params.put("roomId", roomId);

        String url = ApiDomains.getApiUrl("/live/cohost/end");
        HttpRestClient.post(url, new RequestParams(params), new JsonResponseHandler<BooleanResponse>(BooleanResponse.class) {
            @Override
            public void onSuccess(BooleanResponse booleanResponse) {
                Log.d(LOG_TAG, "xdf end cohost success: " + booleanResponse.data);
            }

            @Override
            public void onFailure(Throwable throwable) {
                throwable.printStackTrace();
                Log.d(LOG_TAG, "xdf invite pk failed");
            }
        });
    }

    /**
     * Announces sent gifts to the room and plays them locally. receivers holds only users who were
     * sent the gift, so an empty list announces nothing; count is the coins won, and a positive
     * count shows win tips in the big gift panel.
     */
    private void notifyGiftSent(List receivers, String id, int cnt, boolean isOnlyManager, int count, boolean notifyOther) {
        Log.d(LOG_TAG, "xdf notifyGiftSent " + receivers.size());
        if (receivers.size() == 0) return;
        // showAvatar holds isHidden(): when it is true the sender name is replaced by the hidden
        // text and the avatar by the hide-rank image for the user's sex.
        boolean showAvatar;
        if (RoomUserState.getInstance().getPayProportion() != null) {
            showAvatar = RoomUserState.getInstance().getPayProportion().isHidden();
        } else {
            showAvatar = false;
        }
        GiftMessage.GiftMessageData giftMessageData = new GiftMessage.GiftMessageData();
        giftMessageData.giftId = NumberParser.parseIntOrZero(id);
        giftMessageData.giftNum = cnt;
        giftMessageData.giftName = getGiftName(giftMessageData.giftId);
        String name = showAvatar ? getDefaultHiddenText() : channelNameCache;
        GiftMessage.GiftUser sender = new GiftMessage.GiftUser(hostId, name);
        giftMessageData.from = sender;
        if (showAvatar) {
            if (UserLoginInfo.getInstance().isBoy()) {
                giftMessageData.from.talnevia = StoragePaths.getHideRankBoyPath();
            } else {
                giftMessageData.from.talnevia = StoragePaths.getHideRankGirlPath();
            }
        } else {
            sender.talnevia = UserLoginInfo.getInstance().getTalnevia();
        }
        giftMessageData.to = new ArrayList<>();

        for (Object obj : receivers) {
            GiftDialog.GiftReceiver receiver = (GiftDialog.GiftReceiver) obj;

            giftMessageData.to.add(new GiftMessage.GiftUser(receiver.userId, receiver.name));
        }
        rtmMessageManager.sendGiftMessage(giftMessageData, new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {

            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
                Log.e(LOG_TAG, "sendGiftMessage failed: " + errorInfo);
                AppUtils.showToast(errorInfo.getErrorDescription());
            }
        });

        Log.d(LOG_TAG, "xdf notify other " + notifyOther + " manager " + otherMessageManager);
        // The copy to the second channel goes only when asked for and when that manager exists.
        if (notifyOther && otherMessageManager != null) {
            otherMessageManager.sendGiftMessage(giftMessageData, new ResultCallback<Void>() {
                @Override
                public void onSuccess(Void aVoid) {
                    Log.d(LOG_TAG, "xdf sendGiftMessage success");
                }

                @Override
                public void onFailure(ErrorInfo errorInfo) {
                    Log.e(LOG_TAG, "sendGiftMessage failed: " + errorInfo);
                    AppUtils.showToast(errorInfo.getErrorDescription());
                }
            });
        }
        // The local send passes giftDeduper the same key a server notice for this gift would use;
        // the result is not used here and the gift is shown regardless.
        tryPlayGift(giftMessageData);
        showGiftMessage(giftMessageData, count);
    }

    /**
     * Shows the head of gameWinQueue. Without game access the whole queue is dropped. The game
     * name falls back from the local game info to the game list, then the message's name, then the
     * id, and the message type picks the style and how long the banner stays.
     */
    private void showGameWinBanner() {
        if (!canPlayGames) {
            gameWinQueue.clear();
            gameWinTextLayout.setVisibility(View.GONE);
            gameWinAnimView.clearAnimation();
            return;
        }

        if (gameWinQueue.isEmpty()) {
            gameWinTextLayout.setVisibility(View.GONE);
            return;
        }
        // 每次只取第一个
        final GameWinMessage message = (GameWinMessage) gameWinQueue.get(0);


        String gameName;
        String iconUrl;

        // 获取游戏信息
        final GameInfo gameInfo = GameInfo.getGameInfo(message.data.gameId);
        // Only the local game info gives a localized name; a game list entry gives its icon when
        // the local info is missing.
        if (gameInfo != null) {
            gameName = gameInfo.getGameName(LiveRoomActivity.this);
            iconUrl = gameInfo.icon;
        } else {
            final GameListResponse.Game gameInfoNew = GameUtil.getGameById(message.data.gameId);
            if (gameInfoNew != null) {
                if (!TextUtils.isEmpty(gameInfoNew.name)) {
                    gameName = gameInfoNew.name;
                } else if (!TextUtils.isEmpty(message.data.gameName)) {
                    gameName = message.data.gameName;
                } else {
                    gameName = String.valueOf(message.data.gameId);
                }
                iconUrl = gameInfoNew.icon;
            } else {
                if (!TextUtils.isEmpty(message.data.gameName)) {
                    gameName = message.data.gameName;
                } else {
                    gameName = String.valueOf(message.data.gameId);
                }
                iconUrl = null;
            }
        }

        final String msg = getString(R.string.game_win_msg, message.data.userName,
                gameName, formatNumber(message.data.winCoin));

        gameMessageText.setText(Html.fromHtml(msg), TextView.BufferType.SPANNABLE);
        gameMessageText2.setText(Html.fromHtml(msg), TextView.BufferType.SPANNABLE);
        gameMessageText2.setSelected(true);

        final int translation = getScreenWidth();
        gameWinTextLayout.setX(translation);

        gameWinTextLayout.setVisibility(View.VISIBLE);
        gameWinTextLayout.animate().translationXBy(-translation);
        gameWinTextLayout.setOnClickListener((e) -> {
            GameInfo clickedGame = GameInfo.getGameInfo(message.data.gameId);
            if (clickedGame != null) {
                showGame(clickedGame);
            } else {
                showGameDialog();
            }
        });

        // Types 0 to 2 use the plain banner with 1, 2 or 3 s extra; type 3 plays the bag effect
        // with 5 s and type 4 the larger one with 7 s; any other type is plain with 1 s.
        long delay;
        String playSvgaName;
        int type = message.data.type;
        if (type == 0) {
            resetGameWinView();
            delay = 1000L;
        } else if (type == 1) {
            resetGameWinView();
            delay = 2000L;
        } else if (type == 2) {
            resetGameWinView();
            delay = 3000L;
        } else if (type == 3) { // 大金额的游戏奖励播放动画
            prepareBigWinEffect();
            playSvgaName = "live_game_win_bag.svga";
            playSvgaWithImages(gameWinAnimView, playSvgaName, msg, iconUrl, message.data.talnevia);
            delay = 5000L;
        } else if (type == 4) {
            prepareBigWinEffect();
            playSvgaName = "live_game_win_bag01.svga";
            playSvgaWithImages(gameWinAnimView, playSvgaName, msg, iconUrl, message.data.talnevia);
            delay = 7000L;
        } else { // 默认
            resetGameWinView();
            delay = 1000L;
        }

        // The banner stays the extra time plus 6 s: type 4 stays 13 s, then slides out, and the
        // next banner starts 1 s later.
        final long duration = delay + 6000L;
        try {
            Handler handler = new Handler(getMainLooper());
            handler.postDelayed(() -> {
                gameWinTextLayout.setSelected(false);
                gameWinTextLayout.animate().translationXBy(-translation);
                Handler hd = new Handler(getMainLooper());
                hd.postDelayed(() -> {
                    gameWinQueue.remove(message); // 每次显示完, 移除这条消息
                    gameWinAnimView.clearAnimation();
                    showGameWinBanner();
                }, 1000);
            }, duration);
        } catch (Exception e) {
        }
    }

    /**
     * Accepts a PK invite from uid pkId; the result is only logged, and failures toast.
     */
    final void acceptPkInvite(int pkId) {
        if (isInteractionBlocked("accept_pk")) {
            return;
        }
        Log.d(LOG_TAG, "xdf join accept ");


        Map p = AppUtils.buildAuthParams();
        p.put("uid", String.valueOf(pkId));

        String url = ApiDomains.getApiUrl("/live/pk/accept");
        RequestParams requestParams = new RequestParams(AppUtils.textParams(p));

        HttpRestClient.post(url, requestParams, new JsonResponseHandler(BooleanResponse.class) {
            public void onResponse(BooleanResponse response) {
                Log.d(LOG_TAG, "xdf invite pk success: " + response.data);
            }

            @Override
            public void onFailure(Throwable throwable) {
                throwable.printStackTrace();
                Log.d(LOG_TAG, "xdf invite pk failed");
                AppUtils.showMessage(AppUtils.getStringRes(R.string.fail_to_net));
            }

            @Override
            public void onSuccess(Object result) {
                onResponse((BooleanResponse) result);
            }
        });
    }

    /**
     * Ends the PK with a reason code: onDestroy sends 1 and the end of the countdown sends 2.
     * Failures are only logged.
     */
    private void endPk(int pkId, int type) {
        Log.d(LOG_TAG, "xdf invite end pk " + pkId + " reason " + type);

        Map p = AppUtils.buildAuthParams();
        p.put("uid", String.valueOf(pkId));
        p.put("from", String.valueOf(type));

        String url = ApiDomains.getApiUrl("/live/pk/off");
        RequestParams requestParams = new RequestParams(AppUtils.textParams(p));

        HttpRestClient.post(url, requestParams, new JsonResponseHandler(PKStateResponse.class) {
            public void onResponse(PKStateResponse response) {
                Log.d(LOG_TAG, "xdf invite pk success: " + response.data);
            }

            @Override
            public void onFailure(Throwable throwable) {
                throwable.printStackTrace();
                Log.d(LOG_TAG, "xdf invite pk failed");

            }

            @Override
            public void onSuccess(Object result) {
                onResponse((PKStateResponse) result);
            }
        });
    }

    /**
     * Closes the game and, if one was loaded, reports the game as stopped.
     */
    final void resumeGame() {
        if (isFinishing() || isDestroyed()) {
            return;
        }

        boolean lastLoad = gameLoaded;

        closeGame();
        bottomView.setShowGameTip(false);
        gameLoaded = false;
        if (lastLoad) {
            callGameApi(false);
        }
    }

    /**
     * Opens the gift dialog for the owner's entry in the audience list; without the list or an
     * owner entry nothing opens. With several matches the last one wins.
     */
    private void showGiftDialog() {
        if (isInteractionBlocked("show_gift_dialog")) {
            return;
        }
        if (ownerId == null || audienceInfoList == null) {
            Log.d(LOG_TAG, "xdf owner ID is null");
            return;
        }

        AudienceListResponse.AudienceInfo user = null;

        for (AudienceListResponse.AudienceInfo u : (List<AudienceListResponse.AudienceInfo>) audienceInfoList) {
            Log.d(LOG_TAG, "xdf aud = " + u.userId + ", " + ownerId);

            if (ownerId.equals(u.userId)) {
                user = u;
            }
        }

        if (user == null) {
            Log.d(LOG_TAG, "xdf user is null: " + audienceInfoList.size());
            return;
        }

        showAudienceGift(user);
    }

    /**
     * Moves the game container, once, out of its layout parent into a new full-size frame added to
     * the room root; later calls only show that frame. The full-size params are kept for
     * rotateGameView.
     */
    private void attachGameFrame() {
        if (gameContainer == null || gameFrame != null || gameParent == null) {
            if (gameFrame != null) {
                gameFrame.setVisibility(View.VISIBLE);
            }
            return;
        }

        ViewGroup content = findViewById(R.id.live_room);
        if (content == null) {
            return;
        }

        gameFrame = new FrameLayout(this);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params.addRule(RelativeLayout.ALIGN_PARENT_START);
        gameFrame.setLayoutParams(params);
        gameFrame.setClipChildren(false);
        gameFrame.setClipToPadding(false);
        gameFrame.setVisibility(View.VISIBLE);
        content.addView(gameFrame);

        gameParent.removeView(gameContainer);

        FrameLayout.LayoutParams glp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        gameFrame.addView(gameContainer, glp);

        gameContainer.setLayoutParams(glp);
        // A copy, so later rotation changes to the container's params leave the saved portrait
        // params as they were.
        originalGameParams = new FrameLayout.LayoutParams(glp);
    }


    /**
     * Ends the wait for a room's first frame. Only the first call during a wait does anything,
     * because the flag is cleared at once.
     */
    final void onFirstFrameReady(String source) {
        if (!isHostCallOn) {
            return;
        }
        Log.d(LOG_TAG, "xdf room first frame ready by " + source + " roomId " + roomId);
        isHostCallOn = false;
        // After a timeout the owner's video view is added if none is there.
        if ("timeout".equals(source)) {
            checkFirstFrameTimeout();
        }
        // The store records which room showed its first frame: the swipe target, or the current
        // room after a first entry.
        if (currentCallInfo != null) {
            roomCallManager.markFirstFrame(currentCallInfo.roomId);
        } else {
            roomCallManager.markFirstFrame(roomId);
        }
        // Finishes the switch, then fetches the call price and preloads neighbour covers.
        afterFirstFrame();
        requestCallPrice();
        refreshCallButtonUi();
        loadRoomImages();
    }

    /**
     * The room is showing, so a room switch in progress is over: its flags are cleared and the
     * loading cover fades out.
     */
    private void afterFirstFrame() {
        animating = false;
        pendingSlot = null;
        rollingBack = false;
        hideRoomLoading();
        fadeOutPreview();
    }

    /**
     * Owners and rooms other than type 2 have no first frame to wait for, so any loading cover
     * goes at once.
     */
    private void showDefaultPreview() {
        hideRoomLoading();
        fadeOutPreview();
    }

    /**
     * Hides the loading icon and stops its animation.
     */
    private void hideRoomLoading() {
        if (roomSwitchLoadingView != null) {
            roomSwitchLoadingView.setVisibility(View.GONE);
        }
        stopIconAnimation();
    }


    private void showGiftDialogForUser(GiftUser user) {
        showGiftDialogFor(user, false);
    }

    private void enterRoomById(String roomId) {
        enterRoom(roomId, false);
    }

    /**
     * Fallback for big gifts to the owner: a ticket is taken for the key, and 3 s later the server
     * notice is played as a gift message only if giftDeduper.complete accepts that ticket;
     * tryPlayGift checks the same key for RTM messages. A 0 ticket means nothing is scheduled.
     */
    final void handleBigGift(BigGiftMessage msg) {
        if (msg == null || msg.data == null || handler == null || TextUtils.isEmpty(ownerId) || !TextUtils.equals(msg.data.tuid, ownerId)) {
            return;
        }
        if (TextUtils.isEmpty(msg.data.userId) || msg.data.giftId <= 0) {
            return;
        }
        final String key = RateLimiter.key(msg.data.userId, msg.data.giftId, msg.data.giftNumber);
        int token = giftDeduper.issueTicket(key, SystemClock.elapsedRealtime());
        if (token == 0) {
            return;
        }
        final BigGiftMessage m = msg;
        // The room is captured so a notice from a room left by a swipe is not played in the new
        // one.
        final String roomIdSnapshot = roomId;
        handler.postDelayed(() -> {
            if (isFinishing() || isDestroyed()) {
                return;
            }
            if (!TextUtils.equals(roomIdSnapshot, roomId)) {
                return;
            }
            if (!giftDeduper.complete(key, token, SystemClock.elapsedRealtime())) {
                return;
            }
            Log.d("GiftFx", "rtm gift missing, play from server notice " + key);
            GiftMessage.GiftMessageData g = new GiftMessage.GiftMessageData();
            g.giftId = m.data.giftId;
            // A count of 0 or less is shown as 1.
            g.giftNum = Math.max(1, m.data.giftNumber);
            g.giftName = getGiftName(m.data.giftId);
            g.fromUserId = m.data.userId;
            g.from = new GiftMessage.GiftUser(m.data.userId, m.data.userName);
            g.from.talnevia = m.data.talnevia;
            g.to = new ArrayList<>();
            g.to.add(new GiftMessage.GiftUser(m.data.tuid, m.data.tuserName));
            showGiftMessage(g, 0);
        }, 3000);
    }

    /**
     * Show gift dialog for a specified user.
     * The user is added to the receiver list when he is not on one of the seats.
     *
     * @param preSelectedUser The user for pre-selection.
     */
    private void showGiftDialogFor(GiftUser preSelectedUser, boolean announce) {
        if (isInteractionBlocked("show_gift_dialog_target")) {
            return;
        }
        if (preSelectedUser == null) {
            Log.d(LOG_TAG, "xdf no user for gift.");
            return;
        }

        // Receivers are the occupied seats other than the local user; the chosen user is added at
        // the end when not seated, so the dialog has at least one receiver.
        boolean found = false;
        List<GiftDialog.GiftReceiver> receivers = new ArrayList<>();

        // We have specified a user to send gift first. However, that user may
        // not be one of the speakers. Optionally add him to the receiver list.
        if (seatList != null) {
            // Cover images follow the seat's index in seatList, not its seat number: index 2 gets
            // gift_ccl_off_3 and gift_ccl_3, and seats from index 6 on get none.
            final int[] normalIds = new int[] {
                    R.drawable.gift_ccl_off_1,
                    R.drawable.gift_ccl_off_2,
                    R.drawable.gift_ccl_off_3,
                    R.drawable.gift_ccl_off_4,
                    R.drawable.gift_ccl_off_5,
                    R.drawable.gift_ccl_off_6
            };
            final int[] selectedIds = new int[] {
                    R.drawable.gift_ccl_1,
                    R.drawable.gift_ccl_2,
                    R.drawable.gift_ccl_3,
                    R.drawable.gift_ccl_4,
                    R.drawable.gift_ccl_5,
                    R.drawable.gift_ccl_6
            };

            for (int i = 0; i < seatList.size(); i++) {
                SeatInfo seatInfo = seatList.get(i);
                if (seatInfo.seat == null || seatInfo.seat.state != 1) {
                    continue;
                }
                if (seatInfo.user == null || seatInfo.user.userId.equals(hostId)) {
                    continue;
                }
                GiftDialog.GiftReceiver receiver = new GiftDialog.GiftReceiver();
                receiver.name = seatInfo.user.nickname;
                receiver.talnevia = seatInfo.user.talnevia;
                receiver.userId = seatInfo.user.userId;
                receiver.selected = preSelectedUser.userId.equals(receiver.userId);

                // Cover images follow the seat position.
                if (i < normalIds.length) {
                    receiver.normalCoverResId = normalIds[i];
                    receiver.selectedCoverResId = selectedIds[i];
                }

                if (receiver.selected) {
                    found = true;
                }
                receivers.add(receiver);
            }
        }

        if (!found) {
            // Add this user to the receiver list.
            GiftDialog.GiftReceiver receiver = new GiftDialog.GiftReceiver();
            receiver.name = preSelectedUser.nickname;
            receiver.talnevia = preSelectedUser.talnevia;
            receiver.userId = preSelectedUser.userId;
            receiver.selected = true;
            receivers.add(receiver);
        }

        // The dialog and its listeners are made on the first call and reused; later calls only set
        // the top user and the receivers.
        if (giftDialog == null) {
            giftDialog = new GiftDialog(LiveRoomActivity.this, true, true, 1);
            giftDialog.setListener(new LiveRoomGiftClickListener(this, announce, preSelectedUser));
            giftDialog.setOnSectionChangeListener(section -> {
                Log.d(LOG_TAG, "section change to " + section);
                if (section == null) {
                    return;
                }
                String text = null;
                if (RoomUserState.getInstance().getPayProportion() != null) {
                    text = RoomUserState.getInstance().getPayProportion().getLuckyGiftRulesDesc();
                }
                Log.d(LOG_TAG, "xdf notice text " + text);
                // The lucky gift section shows the rules notice from the pay settings; other
                // sections show none.
                if (section.equals(getString(R.string.lucky_gift))) {
                    giftDialog.setNoticeText(text);
                } else {
                    giftDialog.setNoticeText(null);
                }
            });
            giftDialog.setNoticeCallback(v -> {
                if (RoomUserState.getInstance().getPayProportion() != null) {
                    String url = RoomUserState.getInstance().getPayProportion().getLuckyGiftRules();
                    Log.d(LOG_TAG, "xdf notice url " + url);
                    showLuckyRules(url);
                }
            });
        }
        giftDialog.showTop(preSelectedUser.userId, preSelectedUser.talnevia);
        giftDialog.setReceiverList(receivers);
        giftDialog.show();
    }

    /**
     * Enters roomId and sets everything up from the reply. handleFailureInRoom is true for swipes,
     * which recover through handleRoomEntryFailure, and false for the first entry, which finishes
     * or goes to the end screen.
     */
    private void enterRoom(final String roomId, final boolean handleFailureInRoom) {
        Log.d(LOG_TAG, "xdf enterRoom: " + roomId);
        // The id of this entry; each callback below compares it with enterRequestId.
        final int requestId = ++enterRequestId;
        inRoom = true;
        previewContainer.setBackgroundResource(backgroundResIds[NumberParser.parseIntOrZero(roomId) % backgroundResIds.length]);
        Map<String, String> params = AppUtils.buildAuthParams();
        params.put("roomId", roomId);

        RequestParams requestParams = new RequestParams(params);
        HttpRestClient.post(ApiDomains.getApiUrl("/live/party/enter_room"),
                requestParams, new JsonResponseHandler(EnterRoomResponse.class) {
                    public void handleResponse(EnterRoomResponse response) {
                        if (requestId != enterRequestId) {
                            Log.w(LOG_TAG, "xdf ignore stale enterRoom response " + roomId);
                            return;
                        }
                        Log.d(LOG_TAG, "xdf enter room response: " + response);
                        // Only a reply with code 1 and a room counts as entered; anything else
                        // shows the server message.
                        if (response.code == 1
                                && response.data != null
                                && response.data.room != null) {
                            roomInfo = response.data.room;
                            LiveRoomActivity.this.roomId = response.data.room.roomId;

                            bottomView.setIsParty(roomInfo.isParty());
                            Log.d(LOG_TAG, "xdf room type " + roomInfo.type + " " + roomInfo.noticTitle);

                            // State 0 means the room is not live: the first entry opens the end
                            // screen, and a swipe counts as a failure.
                            if (response.data.room.state == 0) {
                                if (handleFailureInRoom)
                                    handleRoomEntryFailure();
                                else
                                    finishToEndScreen();
                                return;
                            }
                            roomTopView.setRoomInfo(response.data.room);

                            ownerId = String.valueOf(response.data.room.ownerId);
                            if (hostId.equals(ownerId)) {
                                becomeOwner();
                            }
                            // Seats are applied before the RTC and RTM joins, so isHost and the
                            // layouts are already set when the channels are joined.
                            updateSeats(response.data.room.coVideoSeats);

                            requestCallPrice();
                            refreshCallButtonUi();

                            final String channelName = response.data.room.channelName;

                            setupRoomUi();
                            // Both channels use the room's channel name.
                            joinRtcChannel(channelName);
                            joinRtmChannel(channelName);

                            RoomStatsReporter.getInstance().reportRoomEnter(
                                    LiveRoomActivity.this.roomId,
                                    ownerId,
                                    hostId,
                                    roomInfo.type == 2
                                            && roomInfo.state == 1
                            );

                            loadAudienceList();

                            if (roomInfo.type == 1) {
                                messageList.addSimpleMessage(0,
                                        null,
                                        getString(R.string.party_welcome_party),
                                        getString(R.string.party_welcome_msg_party),
                                        null, null);
                            } else {
                                messageList.addSimpleMessage(0,
                                        null,
                                        getString(R.string.party_welcome),
                                        getString(R.string.party_welcome_msg),
                                        null, null);
                            }
                            if (roomInfo.type == 1) {
                                bottomView.setShowJoinButton(!isOwner);
                                bottomView.setIsHost(isHost);
                            }
                            updateNoticeView();
                            // An enabled notice is shown open for 3 s.
                            if (roomInfo.noticStatus == 1) {
                                showTipForDuration(3 * 1000);
                            }

                            // manager
                            isManager = response.data.user.isManager == 1;
                            currentUserInfo = response.data.user;
                            updateManagerState();

                            // A running PK is resumed only with time left; a co-host session is
                            // only stored.
                            if (response.data.pk != null
                                    && response.data.pk.pkUser1 != null
                                    && response.data.pk.pkUser2 != null
                                    && response.data.pk.timeLeft > 0) {
                                pkInfo = response.data.pk;
                                onInvitePk(pkInfo);
                            } else if (response.data.cohost != null
                                    && response.data.cohost.pkUser1 != null
                                    && response.data.cohost.pkUser2 != null) {
                                Log.d(LOG_TAG, "xdf receive cohost: " + response.data.cohost);
                                pkInfo = response.data.cohost;
                            }

                            gameId = roomInfo.gameId;
                            Log.d(LOG_TAG, "xdf room game ID " + gameId);
                            GameInfo gameInfo = GameInfo.getGameInfo(gameId);
                            // A room game opens when games may be shown; otherwise a room-game
                            // intent opens the game list.
                            if (gameInfo != null && GameUtil.canShowGame()) {
                                showGame(gameInfo);
                            } else if (pkState == 1) {
                                showGameDialog();
                            }

                            // The session feeds the entry cover; the store gets the room id.
                            RoomSession session = RoomSession.create(roomId, response.data.room.roomName, response.data.room.type, response.data.room);
                            roomCallManager.put(roomId);
                            // Whether the store has a session; requestRoomList instead checks for
                            // a next room.
                            hasCallInfo = roomCallManager.getSession() != null;

                            loadRoomImages();

                            // Audience members of type 2 rooms wait for the first frame behind a
                            // cover. During a swipe the target cover stays full screen with the
                            // loading icon; a first entry shows the entry cover instead.
                            if (!isOwner && response.data.room.type == 2) {
                                if (handleFailureInRoom && currentCallInfo != null) {
                                    loadBackground(callImageView, currentCallInfo);
                                    previewContainer2.setAlpha(1f);
                                    previewContainer2.setVisibility(View.VISIBLE);
                                    if (overlayView != null) overlayView.setVisibility(View.GONE);
                                    previewImageView.setVisibility(View.GONE);
                                    callImageView.setVisibility(View.VISIBLE);
                                    callImageView.setTranslationY(0f);
                                    roomSwitchLoadingView.setVisibility(View.VISIBLE);
                                    startVoiceAnimation();
                                } else {
                                    showPreviewLayout(session);
                                }

                                // When the video holder's chat is off, the away view replaces the
                                // video, so the wait ends at once.
                                if (isCurrentUserChatDisabled(response.data.room)) {
                                    isHostCallOn = true;
                                    onFirstFrameReady("host_on_call");
                                } else {
                                    waitForFirstFrame();
                                }
                            } else {
                                showDefaultPreview();
                            }
                            noOp();
                            return;
                        }
                        // A failed reply on the first entry finishes the screen; after a swipe it
                        // goes to handleRoomEntryFailure.
                        AppUtils.showMessage(response.msg);
                        if (handleFailureInRoom) {
                            handleRoomEntryFailure();
                        } else {
                            finish();
                        }
                    }

                    @Override
                    public void onFailure(Throwable error) {
                        // A stale failure is dropped. On the first entry a network failure only
                        // shows the toast and the screen stays.
                        if (requestId != enterRequestId) {
                            Log.w(LOG_TAG, "xdf ignore stale enterRoom failure " + roomId);
                            return;
                        }
                        error.printStackTrace();
                        Log.d(LOG_TAG, "xdf enterRoom failed: " + error.getMessage());
                        AppUtils.showMessage(AppUtils.getStringRes(R.string.fail_to_net));
                        if (handleFailureInRoom) {
                            handleRoomEntryFailure();
                        }
                    }

                    @Override
                    public void onSuccess(Object result) {
                        handleResponse((EnterRoomResponse) result);
                    }
                });
    }

    /**
     * The second (game) bottom bar is set up at bind time only, so it gets the entered room's
     * type and the user's role here.
     */
    private void setupRoomUi() {
        bottomViewSecond.setIsParty(roomInfo.isParty());
        bottomViewSecond.setRole(isOwner, isHost);
    }

    /**
     * Shows the default game, fetching it when none is known; the callback returns to the UI
     * thread and falls back to the game list.
     */
    private void fetchGameAndShow() {
        GameInfo gameInfo = GameUtil.getDefaultGame();
        if (gameInfo != null) {
            showGame(gameInfo);
        } else {
            GameUtil.requestDefaultGame(gameInfo2 -> runOnUiThread(() -> {
                if (gameInfo2 != null) showGame(gameInfo2);
                else showGameDialogInternal(false);
            }));
        }
    }

    private void showAudienceGift(AudienceListResponse.AudienceInfo userInfo) {
        showGiftDialogForUser(userInfo.getGiftUser());
    }

    /**
     * Asks the server for the PK state of ownerId; the reply is applied only when shouldShowInvite
     * is true and the reply still belongs to the current room.
     */
    final void fetchPkState(final boolean shouldShowInvite) {
        Log.d(LOG_TAG, "xdf fetch pk state");
        final int requestId = enterRequestId;
        final String originalRoomId = roomId;
        Map<String, String> params = AppUtils.buildAuthParams();
        params.put("ownerId", ownerId);
        RequestParams requestParams = new RequestParams(params);
        HttpRestClient.post(ApiDomains.getApiUrl("/live/pk/asyn"),
                requestParams, new JsonResponseHandler(PKStateResponse.class) {
                    public void handleResponse(PKStateResponse response) {
                        if (isStaleRoomCallback(requestId, originalRoomId, "fetch_pk_state")) return;
                        Log.d(LOG_TAG, "xdf invite update: " + response.data + " is pk " + cameraPaused);
                        if (shouldShowInvite) updatePkState(response.data);
                    }

                    @Override
                    public void onFailure(Throwable error) {
                        error.printStackTrace();
                        Log.d(LOG_TAG, "xdf invite pk failed");
                    }

                    @Override
                    public void onSuccess(Object result) {
                        handleResponse((PKStateResponse) result);
                    }
                });
    }

    /**
     * Preloads the covers of the sessions the store names into Glide's disk cache; nothing is
     * displayed.
     */
    private void loadRoomImages() {
        RoomSession hostSession = roomCallManager.getHostSession();
        loadImage(hostSession);
        RoomSession audienceSession = roomCallManager.getAudienceSession();
        loadImage(audienceSession);
    }

    /**
     * Drops the lucky gift choice and moves an open gift dialog to the lucky gift section.
     */
    private void refreshLuckyGiftDialog() {
        resetLuckyGiftState();
        Dialog giftDialog2 = giftDialog;
        if (giftDialog2 != null && giftDialog2.isShowing()) {
            String string = getString(R.string.lucky_gift);
            giftDialog.showSection(string);
        }
    }

    /**
     * Drops the lucky gift choice, so the gift dialog starts over on the lucky gift section.
     */
    private void resetLuckyGiftState() {
        luckyGiftList = null;
        selectedGiftIndex = -1;
        selectedGiftId = null;
    }

    /**
     * A tap on a lucky gift banner shows the lucky gift rules, the page behind the gift dialog's
     * notice.
     */
    private void showLuckyGiftDetails() {
        if (RoomUserState.getInstance().getPayProportion() != null) {
            showLuckyRules(RoomUserState.getInstance().getPayProportion().getLuckyGiftRules());
        }
    }

    /**
     * Matches by user id across every seat, whatever its state.
     */
    private SeatInfo findSeatByUserId(String userId) {
        for (SeatInfo seatInfo : seatList) {
            // Skip seats without a user id
            if (seatInfo == null || seatInfo.user == null || seatInfo.user.userId == null) continue;
            if (seatInfo.user.userId.equals(userId)) {
                return seatInfo;
            }
        }
        return null;
    }

    private void loadImage(RoomSession session) {
        if (session == null || TextUtils.isEmpty(session.getImageUrl())) return;
        Glide.with(getApplicationContext())
                .load(session.getImageUrl())
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .preload();
    }

    /**
     * Queues the gift animation, then checks the gift for the big gift effect. The picture comes
     * from the gift cache, or from the URL for the gift id when uncached.
     */
    private void showGiftEffect(GiftMessage.GiftMessageData messageData, int giftNum) {
        Log.d(LOG_TAG, "xdf gift show effect: " + messageData);
        if (messageData == null
                || messageData.from == null
                || messageData.to == null) {
            Log.w(LOG_TAG, "xdf invalid gift message");
            return;
        }
        String giftId = String.valueOf(messageData.giftId);
        GiftModel giftModel = GiftCache.getInstance().getGift(messageData.giftId);
        String giftPic = giftModel != null
                ? giftModel.getGiftPic()
                : ApiDomains.getImgiftImageUrl(giftId);
        String giftName = messageData.giftName;
        if (TextUtils.isEmpty(giftName) && giftModel != null) {
            giftName = giftModel.getName();
        }
        Log.d(LOG_TAG, "xdf gift pic " + giftPic);

        if (giftAnimationController != null) {
            GiftEffect giftEffect = new GiftEffect(
                    giftId,
                    String.format(AppUtils.getStringRes(R.string.gift_send_content2),
                            messageData.giftNum, messageData.giftName),
                    messageData.giftNum,
                    0,
                    giftPic,
                    messageData.from.userId,
                    messageData.from.nickname,
                    messageData.from.talnevia,
                    System.currentTimeMillis());

            giftAnimationController.addGiftEffect(giftEffect);
        }
        if (bigGiftPanel != null) {
            // A positive giftNum, the coins won, shows win tips before the big gift check.
            if (giftNum > 0) {
                bigGiftPanel.showWinTips(giftName, messageData.giftNum, giftNum);
            }
            bigGiftPanel.checkBigGift(Integer.valueOf(giftId), 1, messageData.giftNum,
                    null, null, null, 1);
        }
    }


    /**
     * Ends a drag: 30% of the overlay height or more commits, less snaps back. Example: with
     * height 2000, an offset of 700 gives 0.35 and switches, while 500 gives 0.25 and returns.
     * Math.max keeps a zero height from dividing by zero.
     */
    private void handleDragRelease() {
        if (!isDragging || callImageView == null) {
            resetRoomFlags();
            return;
        }
        float threshold = 0.3f; // 30%
        int maxTranslate = previewContainer2 != null && previewContainer2.getHeight() > 0
                ? previewContainer2.getHeight()
                : getResources().getDisplayMetrics().heightPixels;

        float percentage = Math.abs(dragOffset) / Math.max(1, maxTranslate);
        if (percentage >= threshold) {
            showPanel();
        } else {
            hidePreviewPanel();
        }
    }

    /**
     * Loads up to 1000 users of roomId and hands them to the top bar. Replies and failures for a
     * room that was left are dropped.
     */
    final void loadAudienceList() {
        final int requestId = enterRequestId;
        final String originalRoomId = roomId;
        Map<String, String> params = AppUtils.buildAuthParams();
        params.put("roomId", roomId);
        params.put("pageSize", String.valueOf(1000));
        RequestParams requestParams = new RequestParams(params);

        HttpRestClient.post(ApiDomains.getApiUrl("/live/party/user_list"),
                requestParams, new JsonResponseHandler(AudienceListResponse.class) {
                    public void handleResponse(AudienceListResponse response) {
                        if (requestId != enterRequestId || !TextUtils.equals(originalRoomId, roomId)) {
                            Log.w(LOG_TAG, "xdf ignore stale audience list " + originalRoomId);
                            return;
                        }
                        Log.d(LOG_TAG, "xdf loadAudienceList success");
                        audienceInfoList = response.data.list;
                        if (roomTopView != null) {
                            roomTopView.setUserList(audienceInfoList);
                        }
                    }

                    @Override
                    public void onFailure(Throwable error) {
                        if (requestId != enterRequestId || !TextUtils.equals(originalRoomId, roomId)) {
                            Log.w(LOG_TAG, "xdf ignore stale audience list failure " + originalRoomId);
                            return;
                        }
                        Log.d(LOG_TAG, "xdf loadAudienceList failed");
                        AppUtils.showMessage(AppUtils.getStringRes(R.string.fail_to_net));
                    }

                    @Override
                    public void onSuccess(Object result) {
                        handleResponse((AudienceListResponse) result);
                    }
                });
    }

    /**
     * Adds one chat line per receiver, then plays one effect for the whole gift.
     */
    final void showGiftMessage(GiftMessage.GiftMessageData messageData, int giftNum) {
        Log.d(LOG_TAG, "xdf gift show message: " + messageData);
        for (GiftMessage.GiftUser user : messageData.to) {
            messageList.addSimpleMessage(2,
                    messageData.fromUserId,
                    messageData.from.nickname,
                    user.nickname,
                    null, null,
                    messageData.giftId,
                    messageData.giftNum);
        }
        showGiftEffect(messageData, giftNum);
    }

    /**
     * The price text and style follow callButtonPrice. The button shows when canShowPkButton holds
     * and a price is known or the request failed; while a request is pending without either, it
     * stays hidden.
     */
    private void refreshCallButtonUi() {
        Log.d(LOG_TAG, "xdf refreshLiveRoomCallButtonUi");
        if (bottomView == null) return;

        boolean hasPrice = !TextUtils.isEmpty(callButtonPrice);
        bottomView.setCallButtonPriceText(callButtonPrice);
        bottomView.setCallButtonPriceStyle(hasPrice);

        boolean shouldShow = canShowPkButton() && (hasPrice || callPriceFailed);
        bottomView.setShowCallButton(shouldShow);
    }


    /**
     * Shows the entry cover: the preview image fills the overlay with the dim mask and the loading
     * icon, and the swipe target cover is hidden.
     */
    private void showPreviewLayout(RoomSession session) {
        if (previewContainer2 == null) return;

        // Cancel any running animation and keep the preview layout shown
        previewContainer2.animate().cancel();
        previewContainer2.setAlpha(1f);
        previewContainer2.setVisibility(View.VISIBLE);

        if (overlayView != null) {
            overlayView.setVisibility(View.VISIBLE);
            overlayView.setAlpha(1f);
        }

        previewImageView.setTranslationY(0f);
        previewImageView.setVisibility(View.VISIBLE);

        callImageView.setTranslationY(0f);
        callImageView.setVisibility(View.GONE);
        roomSwitchLoadingView.setVisibility(View.VISIBLE);

        startVoiceAnimation();
        loadBackground(previewImageView, session);
    }

    /**
     * Groups digits by the default locale, so 1234567 gives "1,234,567" in English.
     */
    public static String formatNumber(int number) {
        return String.format(Locale.getDefault(), "%,d", number);
    }

    /**
     * Adds or removes the unread listener; onCreate adds it and onDestroy removes it.
     */
    private void toggleReminder(boolean enable) {
        if (enable) {
            ReminderManager.getInstance().addListener(reminderListener);
        } else {
            ReminderManager.getInstance().removeListener(reminderListener);
        }
    }

    /**
     * Shows the head of luckyGiftMessages the same way as the big gift banner: it slides in, stays
     * 4 s, slides out, and 1 s later is removed and the next one shown. The views are looked up on
     * the first call.
     */
    private void showLuckyGiftTips() {
        if (luckyGiftTips == null) {
            luckyGiftTips = findViewById(R.id.lucky_gift_tips);
            luckyNameView = findViewById(R.id.lucky_name);
            luckyLiveNameView = findViewById(R.id.text_livename);
            luckyHeadView = findViewById(R.id.head_luckyiv);
            luckyGiftImageView = findViewById(R.id.luckgift_iv);
            luckyGiftOptions = new RequestOptions()
                    .transform(new CircleCrop())
                    .placeholder(R.drawable.default_circle_bg)
                    .dontAnimate()
                    .diskCacheStrategy(DiskCacheStrategy.ALL);
        }

        if (luckyGiftMessages.isEmpty()) {
            luckyGiftTips.setVisibility(View.GONE);
            return;
        }
        LuckyGiftMessage message = luckyGiftMessages.get(0);
        if (message == null || message.getData() == null) return;

        luckyNameView.setText(message.getData().getNameMsg());
        luckyLiveNameView.setText(message.getData().getGoldMsg());

        AppUtils.loadThumbnail(luckyGiftImageView, message.getData().getGiftUrl());

        String headUrl = message.getData().getTalnevia();
        Glide.with(getApplicationContext())
                .load(headUrl)
                .apply(luckyGiftOptions)
                .into(luckyHeadView);

        // Translate from right to left
        int width = getScreenWidth();
        luckyGiftTips.setX(width);
        luckyGiftTips.setVisibility(View.VISIBLE);
        luckyGiftTips.animate().translationXBy(-width);

        // Slide the tip out, then remove it and show the next one
        try {
            new Handler(getMainLooper()).postDelayed(() -> {
                luckyGiftTips.animate().translationXBy(-width);
                new Handler(getMainLooper()).postDelayed(() -> {
                    luckyGiftMessages.remove(message);
                    showLuckyGiftTips();
                }, 1000);
            }, 4000);
        } catch (Exception e) {
        }
    }

    private String getGiftName(int giftId) {
        final GiftModel giftModel = GiftCache.getInstance().getGift(giftId);
        return giftModel == null ? null : giftModel.getName();
    }

    /**
     * Refuses a PK invite from uid; failures toast.
     */
    final void sendPkRefuse(int uid) {
        if (isInteractionBlocked("reject_pk")) return;
        Log.d(LOG_TAG, "xdf join accept ");
        Map<String, String> params = AppUtils.buildAuthParams();
        params.put("uid", String.valueOf(uid));

        RequestParams requestParams = new RequestParams(params);
        HttpRestClient.post(ApiDomains.getApiUrl("/live/pk/refuse"),
                requestParams, new JsonResponseHandler(BooleanResponse.class) {
                    public void handleResponse(BooleanResponse response) {
                        Log.d(LOG_TAG, "xdf invite pk success: " + response.data);
                    }

                    @Override
                    public void onFailure(Throwable error) {
                        error.printStackTrace();
                        Log.d(LOG_TAG, "xdf invite pk failed");
                        AppUtils.showMessage(AppUtils.getStringRes(R.string.fail_to_net));
                    }

                    @Override
                    public void onSuccess(Object result) {
                        handleResponse((BooleanResponse) result);
                    }
                });
    }

    /**
     * Shows the head of luckyGiftTopMessages as a sliding banner. The message stays queued while on
     * screen and is removed only after its exit animation, so callers should only append to the
     * queue.
     */
    private void showLuckyGiftTop() {
        Log.d(LOG_TAG, "xdf display lucky top " + luckyGiftTopMessages.size());
        if (luckyGiftTopLayout == null) {
            Log.w(LOG_TAG, "xdf lucky gift layout null");
        } else if (luckyGiftTopMessages.isEmpty()) {
            Log.d(LOG_TAG, "xdf lucky gift empty queue");
            luckyGiftTopLayout.setVisibility(View.GONE);
        } else {
            // The gift picture from the message wins; the cache fills it in when empty and gives
            // the name.
            final LuckyGiftMessage giftMessage = luckyGiftTopMessages.get(0);
            String giftImg = giftMessage.getData().getGiftUrl();
            String giftName = "";
            GiftModel gift = GiftCache.getInstance().getGift(giftMessage.getData().getGiftId());
            if (gift != null) {
                giftName = gift.getName();
                if (StringUtil.isEmpty(giftImg)) {
                    giftImg = gift.getGiftPic();
                }
            }
            String winMsg = getString(R.string.lucky_gift_win_msg, new Object[]{giftMessage.getData().getUserName(), giftName, formatNumber(giftMessage.getData().getGold())});
            luckyGiftMessageText.setText(Html.fromHtml(winMsg), TextView.BufferType.SPANNABLE);
            luckyGiftWinText.setText(Html.fromHtml(winMsg), TextView.BufferType.SPANNABLE);
            luckyGiftMessageText.setSelected(true);
            luckyGiftWinText.setSelected(true);
            // Type 4 and above plays the larger bag effect, type 3 the bag effect, and lower types
            // the plain banner.
            if (giftMessage.getData().getType() >= 4) {
                luckyGiftNormalView.setVisibility(View.GONE);
                luckyGiftBagView.setVisibility(View.VISIBLE);
                playSvgaWithImages(luckyGiftAnimView, "live_game_win_bag01.svga", winMsg, giftImg, giftMessage.getData().getTalnevia());
            } else if (giftMessage.getData().getType() >= 3) {
                luckyGiftNormalView.setVisibility(View.GONE);
                luckyGiftBagView.setVisibility(View.VISIBLE);
                playSvgaWithImages(luckyGiftAnimView, "live_game_win_bag.svga", winMsg, giftImg, giftMessage.getData().getTalnevia());
            } else {
                luckyGiftNormalView.setVisibility(View.VISIBLE);
                luckyGiftBagView.setVisibility(View.GONE);
                luckyGiftAnimView.clearAnimation();
            }
            final int screenWidth = getScreenWidth();
            // Slide the banner in from the right edge of the screen
            luckyGiftTopLayout.setX((float) screenWidth);
            luckyGiftTopLayout.setVisibility(View.VISIBLE);
            luckyGiftTopLayout.animate().translationXBy((float) (-screenWidth));
            luckyGiftTopLayout.setOnClickListener(v -> showLuckyGiftDetails());
            try {
                // The message's time is the stay in milliseconds: with 3000 the banner slides out
                // at 3 s and the next one starts at 4 s.
                long delay = giftMessage.getData().getTime();
                Log.d(LOG_TAG, "xdf lucky top show delay " + delay);
                new Handler(getMainLooper()).postDelayed(() -> {
                    Log.d(LOG_TAG, "xdf lucky top end animate");
                    luckyGiftTopLayout.setSelected(false);
                    luckyGiftTopLayout.animate().translationXBy((float) (-screenWidth));
                    new Handler(getMainLooper()).postDelayed(() -> {
                        luckyGiftTopMessages.remove(giftMessage);
                        showLuckyGiftTop();
                    }, 1000);
                }, delay);
            } catch (Exception e) {
                Log.e(LOG_TAG, "xdf lucky top show exception: " + e);
            }
        }
    }

    /**
     * Closes the game: hides its views, unloads the page, reports the stop and returns to
     * portrait. A kicked cleanup that was waiting runs now; otherwise the game list opens.
     */
    private void closeGameInternal() {
        if (gameWebView == null) {
            return;
        }
        gameContainer.setVisibility(View.GONE);
        if (gameCloseButton != null) {
            gameCloseButton.setVisibility(View.GONE);
        }
        if (gameFrame != null) {
            gameFrame.setVisibility(View.GONE);
        }
        setGameMode(false);
        bottomView.setShowGameTip(false);
        gameWebView.loadUrl("about:blank");
        gameLoaded = false;
        callGameApi(false);
        resetGameViewState();
        if (pkFromCall) {
            cleanupLive(true);
        } else {
            showGameDialog();
        }
    }

    private String getDefaultHiddenText() {
        return getHiddenText(UserLoginInfo.getInstance().isBoy());
    }

    /**
     * Fetches the call price for the current owner when the call button applies. One request per
     * owner is in flight at a time; the reply is dropped if the room changed, and otherwise sets
     * the price or the failed flag before refreshing the button.
     */
    private void requestCallPrice() {
        if (!canStartPk()) {
            return;
        }
        if (callRequestPending && TextUtils.equals(callTargetId, ownerId)) {
            return;
        }
        int seq = enterRequestId;
        String roomIdSnapshot = roomId;
        String targetId = ownerId;
        callRequestPending = true;
        callPriceFailed = false;
        callTargetId = targetId;
        Map map = AppUtils.buildAuthParams();
        map.put("tuid", targetId);
        HttpRestClient.post(ApiDomains.getApiUrl("/social/im/chat_room"), new RequestParams(AppUtils.textParams(map)), new TypedJsonResponseHandler(EnergyQMDResponse.class) {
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
                // A reply with result 1 but no number in the price counts as failed.
                if (response.getResult() == 1 && (response instanceof EnergyQMDResponse)) {
                    EnergyQMDBean data = ((EnergyQMDResponse) response).getData();
                    callButtonPrice = formatCallPrice(data);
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

    /**
     * Shows the lucky gift rules page in a sheet that cannot be dragged; empty text shows nothing.
     */
    private void showLuckyRules(String rulesHtml) {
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
     * Number of the first seat in state 0, or -1 when every seat is taken; switchToAudience only
     * logs it.
     */
    private int findEmptySeatNo() {
        for (SeatInfo seatInfo : seatList) {
            if (seatInfo.seat.state == 0) {
                return seatInfo.seat.no;
            }
        }
        return -1;
    }

    /**
     * Tears down everything tied to the current room so another can be entered. The RTM listener
     * goes first, so messages arriving during the switch are not handled; then RTM and RTC are
     * left, timers, dialogs and banners stopped, and room flags reset. roomId and enterRequestId
     * are left for the caller.
     */
    private void resetRoomState() {
        removeMessageHandler();
        if (rtmMessageManager != null) {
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
        if (handlerRegistered) {
            AgoraContext.getInstance().removeHandler(rtcEventHandler);
            handlerRegistered = false;
        }
        // This also stops any relay before leaving the RTC channel.
        leaveRtcChannel();
        BeautyManager.getInstance().setFaceListener(null);
        hideCountdownText();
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
            userDrawerView.hide();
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
        audienceInfoList.clear();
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
            bigGiftPanel.stopEffects();
        }
        // The gift dedupe state belongs to one room.
        giftDeduper.clear();
        if (hostPkLayout != null) {
            hostPkLayout.clearVideoLayouts();
            hostPkLayout.setVisibility(View.GONE);
        }
        // An owner's relay to a PK partner is stopped.
        if (isOwner) {
            stopMediaRelay();
            pkChannelName = null;
        }
        luckyGiftMessages.clear();
        if (luckyGiftTips != null) {
            luckyGiftTips.setVisibility(View.GONE);
        }
        if (gameWinTextLayout != null) {
            gameWinTextLayout.setVisibility(View.GONE);
        }
        if (luckyGiftTopLayout != null) {
            luckyGiftTopLayout.setVisibility(View.GONE);
        }
        if (noticeShowView != null) {
            noticeShowView.setVisibility(View.GONE);
        }
        if (messageEditLayout != null) {
            messageEditLayout.setVisibility(View.GONE);
        }
        if (pkOverlayView != null) {
            pkOverlayView.setVisibility(View.GONE);
        }
        if (bottomView != null) {
            bottomView.setIsManager(false);
            bottomView.setIsHost(false);
            bottomView.setIsParty(false);
            bottomView.setRole(3);
            bottomView.setShowJoinButton(false);
        }
        // The call button state and the muted-mic reminder are reset last.
        resetCallUi();
        stopMicMutedReminder();
    }

    /**
     * Needs permission 3 before the music sheet opens; a denial shows a toast.
     */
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

    /**
     * Width of the default display in pixels, used as the banner slide distance.
     */
    private int getScreenWidth() {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }

    /**
     * Clears the price state and hides the call button.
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
     * A 30 s countdown with a text update each second; at the end the user leaves with reason "No
     * face found" and true, so cleanup opens the end screen. Example: a tick with 29,400 ms left
     * shows 29.
     */
    final void startFaceCountdown() {
        if (faceCountdownTimer != null) {
            faceCountdownTimer.cancel();
        }
        countdownText.setVisibility(View.VISIBLE);
        faceCountdownTimer = new CountDownTimer(30000, 1000) {
            @Override
            public void onFinish() {
                leaveRoom("No face found", true);
            }

            @Override
            public void onTick(long millis) {
                String msg = String.format(AppUtils.getStringRes(R.string.live_no_face_msg), new Object[]{(int) (millis / 1000)});
                countdownText.setText(msg);
            }
        }.start();
    }

    /**
     * 1 gives one overlay height, below the screen; any other value gives minus that height. The
     * height falls back to the screen height before layout.
     */
    private float getVideoOffsetY(int direction) {
        int height = (previewContainer2 == null || previewContainer2.getHeight() <= 0)
            ? getResources().getDisplayMetrics().heightPixels
            : previewContainer2.getHeight();
        return direction == 1 ? (float) height : (float) (-height);
    }

    /**
     * Seeds the local PK clock from the message. The stage table may still be empty, and
     * updatePkTimer reads the store again while it is.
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

    /**
     * Shows the notice for durationMs; an earlier pending hide is cancelled, so the latest call
     * decides. Example: entry shows it for 3 s, and a tap 2 s later keeps it 10 s from the tap.
     */
    private void showTipForDuration(int durationMs) {
        if (tipHandler == null) {
            tipHandler = new Handler(getMainLooper());
        }
        tipHandler.removeCallbacksAndMessages(null);
        tipHandler.postDelayed(() -> noticeShowView.setVisibility(View.GONE), (long) durationMs);
        noticeShowView.setVisibility(View.VISIBLE);
    }

    /**
     * The local uid gets a camera view; any other uid gets a remote view.
     */
    private SurfaceView createVideoView(int seatNo) {
        if (seatNo == localSeatNo) {
            return new CameraSurfaceView(this);
        }
        return setupRemoteSurface(seatNo);
    }

    /**
     * Clears drag state after a swipe ends without a switch.
     */
    private void resetRoomFlags() {
        isDragging = false;
        cameraMuted = false;
        isRtcActive = false;
        dragDirection = 0;
        currentCallInfo = null;
        dragOffset = 0.0f;
    }

    /**
     * The owner's id is the RTC uid of the owner's video, so the owner sees the local camera and
     * others a remote view.
     */
    final void showOwnerVideo() {
        Log.d(LOG_TAG, "xdf showOwnerVideo: " + ownerId);
        if (!destroyed) {
            videoContainer.removeAllViews();
            videoContainer.addView(createVideoView(NumberParser.parseIntOrZero(ownerId)));
            showSwipeGuide();
        }
    }

    /**
     * Returns the game view to portrait only when the game layout was found at bind time.
     */
    private void resetGameViewState() {
        if (!gameEnabled) {
            return;
        }
        rotateGameView(false);
        updateControlsForGame(false);
    }

    /**
     * Starts a PK from an invite or from the enter reply. While a PK view is already active, only
     * a repeat invite does anything: it replays the animation and reseeds the clock.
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
        // The partner choice and relay match showInviteCohost.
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
        // The layout shows the freshly seeded clock before the first tick.
        hostPkLayout.updatePkState(pkState2);
        if (pkTimer != null) {
            pkTimer.cancel();
            pkTimer = null;
        }
        // The timer task gets this entry's id and room id; it first runs after 1 s, then every
        // second.
        pkTimer = new Timer();
        pkTimer.schedule(new PkTimerTask(this, enterRequestId, roomId), 1000, 1000);
        fetchPkState(true);
    }

    /**
     * Asks before removing a seated user: one's own seat sends type 8, and the owner removing
     * someone else sends type 7 with their name.
     */
    private void handleSeatLeave(String userId) {
        if (isInteractionBlocked("handle_leave")) {
            return;
        }
        SeatInfo seatInfo = findSeatByUserId(userId);
        if (seatInfo == null || seatInfo.seat == null || seatInfo.user == null) {
            return;
        }
        String nickname = seatInfo.user.nickname;
        String title = getResources().getString(R.string.dialog_multi_host_leave_title);
        String message;
        int type;
        if (hostId.equals(userId)) {
            message = getResources().getString(R.string.dialog_multi_host_leave_message_host);
            type = 8;
        } else {
            message = String.format(getResources().getString(R.string.dialog_multi_host_leave_message_owner), new Object[]{nickname});
            type = 7;
        }
        SeatInteractionRequest request = new SeatInteractionRequest(hostId, roomId, userId, seatInfo.seat.no, type);
        confirmDialog = showConfirmDialog(title, message, R.string.dialog_positive_button, R.string.dialog_negative_button, view -> sendSeatEvent(request.no, request.userId, request.type), view -> {
        });
    }

    /**
     * Recovers from a failed swipe entry. The failed target is removed from the store, except
     * during a rollback when the target is pendingSlot itself; the first failure rolls back once
     * to pendingSlot. A second failure ends the switch, and with no room entered the screen
     * finishes.
     */
    private void handleRoomEntryFailure() {
        if (currentCallInfo != null) {
            if (rollingBack) {
                if (pendingSlot == null || !TextUtils.equals(currentCallInfo.roomId, pendingSlot.roomId)) {
                    roomCallManager.remove(currentCallInfo.roomId);
                }
            } else {
                roomCallManager.remove(currentCallInfo.roomId);
            }
        }
        // Fall back to the previous room once before giving up
        if (!rollingBack && pendingSlot != null && !TextUtils.isEmpty(pendingSlot.roomId)) {
            // Example: a swipe from A to B fails, so B is removed and A entered again. If A then
            // fails, A stays in the store, the flags are cleared, and the screen finishes because
            // resetRoomState left roomInfo null.
            Log.w(LOG_TAG, "xdf rollback to old room " + pendingSlot.roomId);
            rollingBack = true;
            currentCallInfo = pendingSlot;
            showPreviewLayout(currentCallInfo);
            resetRoomState();
            roomId = pendingSlot.roomId;
            enterRoom(roomId, true);
            return;
        }
        animating = false;
        isDragging = false;
        dragDirection = 0;
        currentCallInfo = null;
        pendingSlot = null;
        rollingBack = false;
        hideRoomLoading();
        if (roomInfo == null) {
            AppUtils.showMessage(AppUtils.getStringRes(R.string.fail_to_net));
            finish();
        }
    }






    /**
     * Handles the vertical swipe between rooms and returns true for events it consumes;
     * ACTION_DOWN records the origin and is passed on.
     */
    private boolean checkGuestCameraDisable(MotionEvent ev) {
        if (ev == null) return false;
        int action = ev.getActionMasked();
        float deltaX, deltaY;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                touchStartX = ev.getRawX();
                touchStartY = ev.getRawY();
                dragOffset = 0;
                touchOnMessageList = messageList != null && messageList.isTouchInside(ev.getRawX(), ev.getRawY());
                isScrollingMessageList = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (isPreviewDragging) return true;
                deltaX = ev.getRawX() - touchStartX;
                deltaY = ev.getRawY() - touchStartY;
                // A gesture handed to the message list stays there while the list can still
                // scroll; once it cannot, the origin moves to the current point, so a swipe can
                // start from there without a jump.
                if (isScrollingMessageList && !isDragging) {
                    // the message list keeps the gesture while it can still scroll
                    if (isTouchInMessageList(deltaY)) return false;
                    isScrollingMessageList = false;
                    touchStartX = ev.getRawX();
                    touchStartY = ev.getRawY();
                    dragOffset = 0;
                    return false;
                }
                // A swipe starts after vertical movement beyond the touch slop that is larger than
                // the horizontal movement, and only outside a scrollable message list.
                if (!isDragging && Math.abs(deltaY) > touchSlop && Math.abs(deltaY) > Math.abs(deltaX)) {
                    if (isTouchInMessageList(deltaY)) {
                        isScrollingMessageList = true;
                        return false;
                    }
                    // Moving up gives 1, moving down -1.
                    int direction = (deltaY < 0) ? 1 : -1;
                    if (!tryHandleSeatAction(direction)) return false;
                    showRoleBackground(direction);
                }
                // While dragging, each move slides the cover and is consumed.
                if (isDragging) {
                    translatePanel(deltaY);
                    return true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // A release commits or snaps back; a release without a drag clears any partial
                // state.
                if (isDragging) {
                    handleDragRelease();
                    return true;
                }
                resetRoomFlags();
                break;
        }
        return isDragging || isPreviewDragging;
    }

    /**
     * Slides the target cover back off screen on the side it came from in 180 ms, then hides the
     * overlay and clears drag state.
     */
    private void hidePreviewPanel() {
        View panel = callImageView;
        if (panel == null) {
            resetRoomFlags();
            return;
        }
        float targetY = getVideoOffsetY(dragDirection);
        panel.animate().translationY(targetY).setDuration(180).withEndAction(() -> {
            resetPreviewViews();
            resetRoomFlags();
        }).start();
    }

    /**
     * Games with isGetUrl 1 need their URL fetched first; others carry it.
     */
    private void launchGame(GameInfo info) {
        if (info == null) return;
        if (info.isGetUrl == 1) {
            fetchGameUrlAndLoad(info);
        } else {
            loadGameWithUrl(info.url);
        }
    }

    /**
     * With no web view or an empty URL nothing loads; a load reports the game as started.
     */
    final void loadGameWithUrl(String url) {
        if (gameWebView == null || TextUtils.isEmpty(url)) return;
        gameWebView.loadUrl(url);
        gameLoaded = true;
        callGameApi(true);
    }

    /**
     * Closes a PK or co-host view and returns to the owner's single video; the owner's relay
     * stops.
     */
    final void resetPkState() {
        hostPkLayout.setVisibility(View.GONE);
        bottomView.setShowPkButton(true);
        bottomView.setShowMsgButton(true);
        bottomViewSecond.setShowMsgButton(true);
        refreshCallButtonUi();
        if (isOwner) stopMediaRelay();
        showOwnerVideo();
        pkId = null;
        isLeaving = false;
    }


    /**
     * Removes the room's password; a success message is shown if the server sends one.
     */
    private void deleteRoomPassword() {
        Map params = AppUtils.buildAuthParams();
        params.put("roomId", roomId);

        HttpRestClient.post(ApiDomains.getApiUrl("/live/party/deletePwd"), new RequestParams(AppUtils.textParams(params)), new JsonResponseHandler<HttpBaseResponse>(HttpBaseResponse.class) {
            @Override
            public void onFailure(Throwable error) {
                AppUtils.showMessage(AppUtils.getStringRes(R.string.fail_to_net));
            }

            @Override
            public void onSuccess(HttpBaseResponse data) {
                if (data.getResult() == 1) {
                    if (!TextUtils.isEmpty(data.getMsg())) {
                        AppUtils.showMessage(data.getMsg());
                    }
                }
            }
        });




    }


    /**
     * Shows the PK rules from loadPkRule in a sheet that cannot be dragged.
     */
    private void showRuleDialog(String title){

        if (isInteractionBlocked("show_rules")) {
            return;
        }
        Log.d(TAG, "xdf show info "+title);
        LiveRuleDialog actionSheet = new LiveRuleDialog(LiveRoomActivity.this);
        actionSheet.setActionSheetListener(
                (LiveRuleDialog.RuleListener) () -> dismissActionSheet()
        );
        actionSheet.setTitle(title);
        actionSheet.setRule(pkRule);
        showDraggableSheet(actionSheet, false);





    }


    /**
     * Hides the game without unloading it, and the bottom bar shows the game tip.
     */
    private void hideGameView() {
        gameContainer.setVisibility(View.GONE);
        if (gameCloseButton != null) gameCloseButton.setVisibility(View.GONE);
        if (gameFrame != null) gameFrame.setVisibility(View.GONE);

        setGameViewVisible(false);
        bottomView.setShowGameTip(true);
        resetGameViewState();
    }

    /**
     * Whether a game is running; while it is, showGameDialog brings the game back instead of the
     * game list.
     */
    private void setGameMode(boolean playing) {
        isGamePlaying = playing;
    }

    /**
     * Whether the game view or the game list is on screen; a game invite is offered only while
     * neither is.
     */
    private void setGameViewVisible(boolean visible) {
        isGameShown = visible;
    }


    /**
     * Opens the room password flow. Auth 0 with a button text and prompt shows a VIP prompt
     * leading to the VIP page; auth 2 asks to confirm removing the password; any other answer,
     * including auth 0 without those texts, asks for a new password.
     */
    private void requestRoomRule() {
        if (isInteractionBlocked("room_open_rule_request")) {
            return;
        }
        Map params = AppUtils.buildAuthParams();
        params.put("roomId", roomId);

        HttpRestClient.post(ApiDomains.getApiUrl("/live/party/openRule"), new RequestParams(AppUtils.textParams(params)), new JsonResponseHandler<RoomRuleResponse>(RoomRuleResponse.class) {
            @Override
            public void onFailure(Throwable error) {
                Log.d(TAG, "xdf createRoom failed");
                AppUtils.showMessage(AppUtils.getStringRes(R.string.fail_to_net));
            }

            @Override
            public void onSuccess(RoomRuleResponse data) {
                if (data.getResult() == 1 && data.getData() != null) {


                    if (data.getData().isAuth()==0 && !TextUtils.isEmpty(data.getData().getBtnMsg()) && !TextUtils.isEmpty(data.getData().getPrompt())){
                        DefaultDialog dialog = new DefaultDialog(LiveRoomActivity.this);
                        dialog.addTextContent(data.getData().getPrompt());
                        dialog.setNegativeButtonText(data.getData().getBtnMsg(), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent=new Intent(LiveRoomActivity.this, VipActivity.class);
                                intent.putExtra("position",1);

                                startActivity(intent);
                            }
                        });
                        dialog.show();

                    }else if(data.getData().isAuth()==2){
                        DefaultDialog dialog = new DefaultDialog(LiveRoomActivity.this);
                        dialog.addTextContent(data.getData().getPrompt());
                        dialog.showNegativeButton(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        dialog.showPositiveButton(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                deleteRoomPassword();
                            }
                        });
                        dialog.show();

                    }else{
                        InputDialog inputDialog = new InputDialog(LiveRoomActivity.this);
                        inputDialog.show();

                        inputDialog.setOnPasswordListener(new InputDialog.OnPasswordListener() {
                            @Override
                            public void onSucess(String s) {
                                inputDialog.dismiss();
                                setRoomPassword(s);
                            }
                        });
                    }
                }
            }
        });

    }


    /**
     * Replaces the video with the away view; when the game check has not answered yet, its text
     * waits for it.
     */
    final void showHostOnCall() {
        Log.d(TAG, "xdf show host on call");
        videoContainer.removeAllViews();
        View view = LayoutInflater.from(LiveRoomActivity.this).inflate(R.layout.view_live_away, videoContainer, true);
        TextView tvAway = view.findViewById(R.id.tv_away);
        if (gameInfoReady) {
            setAwayText(tvAway);
        } else {
            GameUtil.checkCanPlay(canPlay -> {
                canPlayH5Game = canPlay;
                gameInfoReady = true;
                setAwayText(tvAway);
            });
        }
    }


    /**
     * Hides the no-face countdown and cancels its timer.
     */
    final void hideCountdownText() {
        countdownText.setVisibility(View.GONE);
        if (faceCountdownTimer != null) {
            faceCountdownTimer.cancel();
            faceCountdownTimer = null;
        }
    }

 

    /**
     * Sets the room password; a success message is shown if the server sends one.
     */
    private void setRoomPassword(String pwd) {
        Map params = AppUtils.buildAuthParams();
        params.put("roomId", roomId);
        params.put("pwd", pwd);

        HttpRestClient.post(ApiDomains.getApiUrl("/live/party/setPwd"), new RequestParams(AppUtils.textParams(params)), new JsonResponseHandler<HttpBaseResponse>(HttpBaseResponse.class) {
            @Override
            public void onFailure(Throwable error) {
                Log.d(TAG, "xdf createRoom failed");
                AppUtils.showMessage(AppUtils.getStringRes(R.string.fail_to_net));
            }

            @Override
            public void onSuccess(HttpBaseResponse data) {
                if (data.getResult() == 1) {
                    if (!TextUtils.isEmpty(data.getMsg())) {
                        AppUtils.showMessage(data.getMsg());
                    }
                }
            }
        });

    }



    /**
     * Shows the task page in a sheet that cannot be dragged.
     */
    private void showTaskWebview() {
        if (isInteractionBlocked("show_task")) {
            return;
        }
        Log.d(TAG, "xdf show task");
        LiveWebview liveWebview = new LiveWebview(LiveRoomActivity.this);
        liveWebview.setActionSheetListener(
                new LiveWebviewListener(this)
        );
        liveWebview.setRule(pkRule);


        showDraggableSheet(liveWebview, false);
    }


    final void hidePkAfterInvite() {
        Log.d(TAG, "xdf invite hide pk: ");
        // cameraPaused marks that a PK view is showing. When it is clear, there is nothing to
        // undo.
        if (!cameraPaused) {
            Log.d(TAG, "No PK. No need to hide");
            return;
        }
        // The countdown stops, but the PK layout and isLeaving stay, so the view goes on as a
        // co-host view.
        cameraPaused = false;
        if (pkTimer != null) {
            pkTimer.cancel();
            pkTimer = null;
        }
        Log.d(TAG, "xdf show cohost after PK");
        hostPkLayout.resetPkView();
    }

    final RtcEngine getRtcEngine() {
        return agoraContext().rtcEngine();
    }


    /**
     * Tool sheet for the current role, filled from audioRole and subViewMode; audioRole 2 sets the
     * second mute flag, and onSpeakerToggled treats it as muted by the owner.
     */
    private void showToolView() {
        if (isInteractionBlocked("show_tool_view") || roomInfo == null) {
            return;
        }
        LiveToolView toolView = new LiveToolView(LiveRoomActivity.this, roomInfo.type, isOwner, isHost, isManager);
        toolView.setAudioMuted(audioRole != 1, audioRole == 2);
        toolView.setVideoMuted(subViewMode != 1);
        toolView.setIsOpen(roomInfo.isOpen == 1);
        toolView.setActionSheetListener(new LiveToolView.ToolListener() {
            @Override
            public void onRotateClicked() {
                switchCamera();
            }

            @Override
            public void onSpeakerToggled(boolean isOpen) {
                // audioRole 2 cannot be changed from here.
                if (audioRole == 2) {
                    Log.d(TAG, "xdf muted by owner. Cannot unmute");
                    AppUtils.showToast(R.string.party_msg_muted_by_owner);
                    return;
                }
                // isOpen true mutes the mic and sets audioRole 0; false unmutes and sets 1. Party
                // rooms also report the change to the server.
                audioRole = !isOpen ? 1 : 0;
                getRtcEngine().muteLocalAudioStream(isOpen);
                syncAudioState();
                if (roomInfo != null && roomInfo.isParty()) {
                    enableUserAudioVideo(hostId, audioRole, subViewMode);
                }
            }

            @Override
            public void onMusicClicked() {
                dismissActionSheet();
                showMusicDialog();
            }

            @Override
            public boolean onInEarMonitorToggled(boolean isReplying) {
                return false;
            }

            @Override
            public void onVideoMuteToggled(boolean isViewMode) {
                // isViewMode true mutes the video, sets subViewMode 0 and hides the video area;
                // false restores both.
                subViewMode = !isViewMode ? 1 : 0;
                getRtcEngine().muteLocalVideoStream(isViewMode);
                if (isViewMode) {
                    showOwnerVideoPlaceholder();
                } else {
                    hideOwnerVideoPlaceholder();
                }
                if (roomInfo != null && roomInfo.isParty()) {
                    enableUserAudioVideo(hostId, audioRole, subViewMode);
                }
            }

            @Override
            public void onEditClicked() {
                dismissActionSheet();
                showEditRoomDialog();
            }

            @Override
            public void onBeautyClicked() {

                dismissActionSheet();

                // The beauty panel needs the beauty kit; without it a toast is shown and nothing
                // opens.
                if (beautyPlayPlaywindow == null) {
                    TEBeautyKit beautyKit = BeautyManager.getInstance().getBeautyKit();
                    if (beautyKit != null) {
                        beautyPlayPlaywindow = new BeautyPanelPopup(LiveRoomActivity.this, beautyKit);
                    } else {
                        Toast.makeText(LiveRoomActivity.this, R.string.beauty_kit_not_ready, Toast.LENGTH_LONG).show();
                    }
                }
                if (beautyPlayPlaywindow != null) {
                    beautyPlayPlaywindow.showAtLocation(previewContainer, Gravity.BOTTOM, 0, 0);
                }
            }

            @Override
            public void onOpenToggled(boolean isChecked) {
                // The open flag is saved on the server right away.
                roomInfo.isOpen = isChecked ? 1 : 0;
                updateRoomInfo();
            }
        });
        showActionSheet(toolView);
    }

    /**
     * Brings the mic flag and the muted-mic reminder in line with audioRole after it changed.
     */
    private void syncAudioState() {
        setMicOn(audioRole == 1);
        scheduleMicMutedReminder();
    }

    /**
     * While the owner's video is muted the video area is hidden, leaving the room background in
     * its place.
     */
    private void showOwnerVideoPlaceholder() {
        videoContainer.setVisibility(View.INVISIBLE);
    }

    /**
     * Shows the video area again once the video is unmuted.
     */
    private void hideOwnerVideoPlaceholder() {
        videoContainer.setVisibility(View.VISIBLE);
    }



    /**
     * Queues a big gift banner; the chain starts only when the queue was empty, since a running
     * chain shows the rest.
     */
    final void handleBigGiftMessage(BigGiftMessage message) {
        if (message == null || message.data == null) {
            Log.d(TAG, "invalid big gift message: " + message);
            return;
        }
        boolean shouldTrigger = bigGiftQueue.isEmpty();
        bigGiftQueue.add(message);
        if (shouldTrigger) {
            showBigGiftTips();
        }
    }

    /**
     * Hides the swipe overlay and its parts and cancels the first-frame timeout.
     */
    private void resetPreviewViews() {
        cancelPendingTask();

        View container = previewContainer2;
        if (container == null) {
            return;
        }

        container.animate().cancel();
        container.setAlpha(1f);
        container.setVisibility(View.GONE);

        if (overlayView != null) {
            overlayView.setAlpha(1f);
            overlayView.setVisibility(View.GONE);
        }

        previewImageView.setTranslationY(0f);
        previewImageView.setVisibility(View.GONE);

        callImageView.setTranslationY(0f);
        callImageView.setVisibility(View.GONE);

        roomSwitchLoadingView.setVisibility(View.GONE);
        stopIconAnimation();
    }

    /**
     * Sends chat to the RTM channel and adds it to the local list right away, without waiting for
     * delivery; a hidden sender uses the hidden name.
     */
    private void sendChatText(String text) {
        if (rtmMessageManager == null) {
            Log.w(TAG, "xdf no message manager");
            return;
        }

        // send signaling message to others
        boolean isAnon = RoomUserState.getInstance().getPayProportion() != null && RoomUserState.getInstance().getPayProportion().isHidden();
        String sender = isAnon ? getDefaultHiddenText() : nickName;
        rtmMessageManager.sendChatMessage(hostId, sender, UserLoginInfo.getInstance().getSex(), isAnon, text, currentUserInfo.level, currentUserInfo.levelIcon, new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void responseInfo) {
                Log.d(TAG, "xdf sendChatMessage success");
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
                Log.w(TAG, "xdf sendChatMessage failed: " + errorInfo);
            }
        });

        // send local message
        messageList.addSimpleMessage(4, hostId, sender, text, currentUserInfo.level, currentUserInfo.levelIcon);
    }

   

    private void showEditRoomDialog() {
        if (isInteractionBlocked("show_update_room_dialog")) {
            return;
        }
        EditRoomDialog actionSheet = new EditRoomDialog(LiveRoomActivity.this, roomInfo);
        actionSheet.setActionSheetListener(new EditRoomDialog.EditRoomListener() {
            @Override
            public void onCloseClicked() {
                dismissActionSheet();
            }

            @Override
            public void onRoomSaved(EnterRoomResponse.RoomInfo roomInfo) {
                // The edited copy replaces roomInfo before it is sent.
                LiveRoomActivity.this.roomInfo = roomInfo;
                updateRoomInfo();
            }
        });
        showActionSheet(actionSheet);
    }



    /**
     * Handle game win banner display
     * @param message GameWinMessage object containing game win data
     */
    final void handleGameWinMessage(GameWinMessage message) {
        if (message == null || message.data == null) {
            return;
        }
        if (!canPlayH5Game) {
            Log.i(TAG, "xdf User cannot show game win banner.");
            return;
        }
        // The chain starts only when the queue was empty.
        boolean shouldTrigger = gameWinQueue.isEmpty();
        gameWinQueue.add(message);
        if (shouldTrigger) {
            showGameWinBanner();
        }
    }

    /**
     * Fades the swipe overlay out in 180 ms, then clears drag state, refreshes the call button and
     * fetches a missing price. When the overlay is already hidden, only the timeout is cancelled.
     */
    private void fadeOutPreview() {
        cancelPendingTask();

        if (previewContainer2 == null || previewContainer2.getVisibility() != View.VISIBLE) {
            return;
        }

        previewContainer2.animate().alpha(0f).setDuration(180).withEndAction(() -> {
            resetPreviewViews();
            isPreviewDragging = false;
            isDragging = false;
            dragDirection = 0;
            currentCallInfo = null;
            pendingSession = null;
            flagPending = false;
            refreshCallButtonUi();

            if (TextUtils.isEmpty(callButtonPrice)) {
                requestCallPrice();
            }

            if (roomCallManager.hasSession()) {
                updateCallButton(false);
            }

            showSwipeGuide();
        }).start();
    }

    /**
     * Sends a gift to each receiver in turn: each success sends to the next with the coins won
     * added, and the last success announces all of them. Example: with A, B and C, a failure at B
     * announces only A with A's winnings, and a failure at A announces nobody.
     */
    final void sendGiftToReceivers(List receivers, String giftId, int giftNum, boolean isBagGift, int index, int totalGet, String giftName, boolean z) {
        if (index >= receivers.size()) {
            return;
        }

        Map params = AppUtils.buildAuthParams();
        params.put("touid", ((GiftDialog.GiftReceiver) receivers.get(index)).userId);
        params.put("giftId", giftId);
        params.put("giftNum", giftNum + "");
        // Bag gifts are sent from the backpack.
        if (isBagGift) params.put("from", "bag");

        HttpRestClient.post(ApiDomains.getApiUrl("/social/gift/send"), new RequestParams(AppUtils.textParams(params)), new TypedJsonResponseHandler(IMSendGiftNewResponse.class) {
            @Override
            public void onFailure(Throwable error) {
                AppUtils.showMessage(AppUtils.getStringRes(R.string.fail_to_net));
                String giftIdentifier = isBagGift ? giftName : giftId;
                notifyGiftSent(receivers.subList(0, index), giftIdentifier, giftNum, isBagGift, totalGet, z);
            }

            @Override
            public void onSuccess(HttpBaseResponse data) {
                Log.d(TAG, "xdf gift response: " + data.getResult() + ", " + data.getMsg());

                if (data.getResult() == 1) {
                    Log.d(TAG, "xdf gift sent.");
                    IMSendGiftNewResponse response = (IMSendGiftNewResponse) data;
                    int balance = -1;
                    int winCoin = 0;
                    if (response.getData() != null) {
                        balance = response.getData().get_mycoin();
                        Log.d(TAG, "xdf my current coint " + balance);
                        // A balance of -1 or less is not stored.
                        if (balance > -1) {
                            updateCoin(balance);
                        }
                        winCoin = response.getData().getWinCoin();
                    }

                    // A bag send updates that item's count in the dialog.
                    if (isBagGift && giftDialog != null && response.getData() != null) {
                        giftDialog.updateBackpack(response.getData().getId(), response.getData().get_num());
                    }

                    if (index < receivers.size() - 1) {
                        sendGiftToReceivers(receivers, giftId, giftNum, isBagGift, index + 1, totalGet + winCoin, giftName, z);
                    } else {
                        GiftDialog dialog = giftDialog;
                        String giftIdentifier = isBagGift ? giftName : giftId;
                        notifyGiftSent(receivers, giftIdentifier, giftNum, isBagGift, totalGet + winCoin, z);
                    }
                } else {
                    AppUtils.showMessage(data.getMsg());
                    String giftIdentifier = isBagGift ? giftName : giftId;
                    notifyGiftSent(receivers.subList(0, index), giftIdentifier, giftNum, isBagGift, totalGet, z);
                }
            }
        });
    }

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
        // Settings are offered to the owner or a manager, but never on the owner's card or one's
        // own.
        dialog.setShowSetting(isOwnerOrManager()
            && !audience.userId.equals(ownerId)
            && !audience.userId.equals(myUserId));
        dialog.setActionSheetListener(new UserInfoDialog.OnUserActionListener() {
            @Override
            public void onCallClick(AudienceListResponse.AudienceInfo target) {
                Log.d(LOG_TAG, "xdf on call " + target.userId + ", " + target.uid);

                callUser(target.userId, target.nickname, true);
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
                // Opens the editor filled with "@name " and asks for the keyboard.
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

    /**
     * Queues a lucky gift tip; the chain starts only when the queue was empty.
     */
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

    /**
     * Reports the uploaded frame URL for this room; the reply is ignored.
     */
    private void reportIllegalLive(String file_key) {
        final Map params = AppUtils.buildAuthParams();
        params.put("file_key", file_key);
        params.put("room_id", roomId);

        final String url = ApiDomains.getApiUrl("/social/im/illegalLive");
        HttpRestClient.post(url, new RequestParams(AppUtils.textParams(params)), new TypedJsonResponseHandler(HttpBaseResponse.class) {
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

    /**
     * Opens the card of the first audience entry with that id; an id not in the list opens
     * nothing.
     */
    private void showUserInfoById(String id) {
        if (isInteractionBlocked("show_user_info_id")) {
            return;
        }

        for (Iterator iterator = audienceInfoList.iterator(); iterator.hasNext();) {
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

    /**
     * Shows gameInfo: orientation first, then size, the delayed spinner, visibility and z order,
     * and the page load last.
     */
    final void showGame(GameInfo gameInfo) {
        Log.d(LOG_TAG, "xdf show game: " + gameInfo);

        if (gameContainer.getVisibility() == View.VISIBLE) {
            gameContainer.setVisibility(View.GONE);
        }

        applyGameOrientation(gameInfo);

        // isHigh goes in as h, and a landscape game makes the web view fill its parent.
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

    /**
     * Queues a lucky win banner; the chain starts only when the queue was empty.
     */
    final void addLuckyTopMessage(LuckyGiftMessage msg) {
        Log.d(LOG_TAG, "xdf show lucky top " + msg);
        if (msg == null || msg.getData() == null) {
            Log.d(LOG_TAG, "xdf game big gift empty message: " + msg);
            return;
        }

        boolean wasEmpty = this.luckyGiftTopMessages.isEmpty();
        this.luckyGiftTopMessages.add(msg);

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

        loadingParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
        loadingParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
        loadingParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        loadingParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;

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

        HttpRestClient.post(url, new RequestParams(AppUtils.textParams(params)), new JsonResponseHandler(BooleanResponse.class) {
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
                showKickUserDialog(info);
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
            enterRoomById(roomId);
        }
    }

    /**
     * Fills in the current user's ids and name that requests and messages carry, then logs in to
     * RTM so the message manager is ready when the room's channel is joined.
     */
    private void prepareRoom() {
        myUserId = hostId;
        localUid = localSeatNo;
        nickName = ownerName;
        channelNameCache = ownerName;
        loginRtm();
    }

    private void rotateGameView(boolean isLandscape) {
        if (gameContainer == null || !gameEnabled) {
            return;
        }

        if (isLandscape) {
            gameWidth = screenHeight;
            gameHeight = screenWidth;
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
                closeBtnLp.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
                closeBtnLp.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
                closeBtnLp.bottomToTop = ConstraintLayout.LayoutParams.UNSET;
                closeBtnLp.bottomToBottom = ConstraintLayout.LayoutParams.UNSET;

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
        HttpRestClient.post(url, new RequestParams(AppUtils.textParams(params)), new JsonResponseHandler(RoomListResponse.class) {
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
        if (shouldRemindMicMuted()) {
            handler.postDelayed(micMutedReminder, 30000L);
        }
    }

    /**
     * Publishes again when the activity comes back: joinRtcChannel made a non-owner an audience
     * member, and onStop stopped the muted-mic reminder.
     */
    private void resumeHostStream() {
        rtcEngine().setClientRole(Constants.CLIENT_ROLE_BROADCASTER);
        rtcEngine().muteLocalVideoStream(subViewMode != 1);
        scheduleMicMutedReminder();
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

    /**
     * Puts the game container into its full-size frame and adds the loading view; each step runs
     * once.
     */
    private void prepareGameLayout() {
        attachGameFrame();
        createGameLoadingView();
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
        showOwnerVideo();
        isCameraOn = false;
    }

    private void bindViews() {

        setContentView(R.layout.activity_live_room);
        initContentView(findViewById(R.id.content_view));

        inputMethodManager = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);

        // 游戏结果布局
        noticeView = findViewById(R.id.notice);
        gameWinTextLayout = findViewById(R.id.linear_game_win);
        gameMessageText = findViewById(R.id.game_message_text);
        gameWinLayout = findViewById(R.id.relayt_game_win);
        gameWinLayout2 = findViewById(R.id.relayt_game_win2);
        gameMessageText2 = findViewById(R.id.game_message_text2);
        gameDownIcon = findViewById(R.id.image_game_down);
        gameWinAnimView = findViewById(R.id.svga_game_win);
        luckyGiftTopLayout = findViewById(R.id.linear_lucky_gift_top);
        luckyGiftNormalView = findViewById(R.id.lucky_gift_top1);
        luckyGiftMessageText = findViewById(R.id.tv_lucky_gift_top1);
        luckyGiftBagView = findViewById(R.id.lucky_gift_top2);
        luckyGiftWinText = findViewById(R.id.tv_lucky_gift_top2);
        luckyGiftAnimView = findViewById(R.id.svga_lucky_gift_top2);

        noticeView.setOnClickListener(v -> {
            if (isInteractionBlocked("notice")) return;
            showTipForDuration(10 * 1000);
        });

        noticeShowView = findViewById(R.id.notice_show);
        noticeShowView.setClickable(true);
        noticeShowView.setOnClickListener(v -> noticeShowView.setVisibility(View.GONE));
        noticeTitleView = findViewById(R.id.notice_title);
        noticeContentView = findViewById(R.id.notice_content);

        // 房主推流的那个区域的layout
        videoContainer = findViewById(R.id.owner_video_layout);

        roomTopView = findViewById(R.id.top_layout);
        roomTopView.setLiveRoomTopViewListener(new LiveRoomTopView.AudienceListener() {
            @Override
            public void onAudienceClick(AudienceListResponse.AudienceInfo audience) {
                Log.d(LOG_TAG, "xdf onUserClicked " + audience.nickname);
                showUserInfo(audience);
            }

            @Override
            public void onMoreUsersClick() {
                updateUserDrawerView(0);
            }
        });

        userDrawerView = findViewById(R.id.live_user_list);
        userDrawerView.setLiveUserListViewListener(new LiveUserDrawerView.DrawerListener() {
            @Override
            public void onUserClicked(AudienceListResponse.AudienceInfo audience) {
                if (isInteractionBlocked("user_list_user")) return;
                Log.d(LOG_TAG, "xdf user clicked: " + audience.userId + audience.nickname);
                userDrawerView.hide();
                showUserInfo(audience);
            }

            @Override
            public void onInvite(int seatNo, String userId, String nickName) {
                if (isInteractionBlocked("user_list_invite")) return;
                sendSeatEventWithMessage(seatNo, userId, 1, getString(R.string.party_invite_sent));
                userDrawerView.hide();
            }
        });
        // 抽屉打开时点击空白处关闭
        userDrawerView.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN && userDrawerView.isShown()) {
                userDrawerView.hide();
                return true;
            }
            return false;
        });

        previewContainer = findViewById(R.id.live_room);

        LiveBottomView.BottomViewListener viewListener = new LiveBottomView.BottomViewListener() {
            @Override
            public void onGameClick() {
                Log.d(LOG_TAG, "xdf onGameButtonClicked");
                if (isInteractionBlocked("show_game")) return;
                showGameDialog();
            }

            @Override
            public void onJoinClick() {
                if (isHost) {
                    handleSeatLeave(hostId);
                } else {
                    applyForSeat(-1);
                }
            }

            @Override
            public void onPkClick() {
                if (isInteractionBlocked("show_pk_dialog")) return;
                Log.d(LOG_TAG, "xdf on pk");
                showHostList();
            }

            @Override
            public void onGiftClick() {
                if (animating) {
                    return;
                }
                showGiftDialog();
            }

            @Override
            public void onCloseClick() {
                // Ignored while a room switch or drag is in progress. Only a non-host in a room
                // that is not a party sets CacheVide.enabled and shouldShowVideoFloat before leaving; a
                // null roomInfo skips both.
                if (animating || isDragging) {
                    return;
                }
                if (!isHost) {
                    if (roomInfo != null && !roomInfo.isParty()) {
                        CacheVide.enabled = true;
                        shouldShowVideoFloat = true;
                    }
                }
                onBackPressed();
            }

            @Override
            public void onPasswordClick() {
                if (isInteractionBlocked("room_open_rule")) return;
                requestRoomRule();
            }

            @Override
            public void onMessageClick() {
                if (isInteractionBlocked("show_msg_dialog")) return;
                MsgDialogFragment dialog = new MsgDialogFragment();
                dialog.show(getSupportFragmentManager(), "");
                bottomViewSecond.resetUnreadAnimation();
            }

            @Override
            public void onVideoClick() {
                if (isInteractionBlocked("call_user")) return;
                startPrivateVideoCall();
            }

            @Override
            public void onMoreClick() {
                if (animating) {
                    return;
                }
                showToolView();
            }

            @Override
            public void onMessageInputClick() {
                if (isInteractionBlocked("show_message_editor")) return;
                if (messageEditLayout == null
                        || inputEditText == null
                        || inputMethodManager == null) {
                    return;
                }

                messageEditLayout.setVisibility(View.VISIBLE);
                boolean ret = inputEditText.requestFocus();
                Log.d(LOG_TAG, "xdf ret = " + ret + ", "
                        + inputEditText.isFocusable() + ", "
                        + inputEditText.isFocusableInTouchMode() + ", "
                        + inputEditText.getVisibility());
                boolean res = inputMethodManager.showSoftInput(
                        inputEditText, 0);
                Log.d(LOG_TAG, "xdf input res " + res);
            }
        };

        bigGiftPanel = findViewById(R.id.big_gift_panel);

        messageList = findViewById(R.id.message_list);
        messageList.initializeDefault();
        messageList.setOnUserClickListener(userId -> {
            if (isInteractionBlocked("message_list_user")) return;
            Log.d(LiveRoomActivity.LOG_TAG, "xdf click on user " + userId);
            showUserInfoById(userId);
        });

        messageEditLayout = findViewById(R.id.message_edit_layout);
        inputEditText = (BackEventEditText) messageEditLayout.findViewById(16);
        inputEditText.setOnEditTextImeBackListener((ctrl, text) -> {
            Log.d(LOG_TAG, "xdf editor back event " + text);
        });
        inputEditText.setOnEditorActionListener((v, actionId, event) -> {
            Log.d(LOG_TAG, "xdf editor action " + actionId);
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                Editable editable = inputEditText.getText();
                if (!TextUtils.isEmpty(editable)) {
                    String content = editable.toString();
                    sendChatText(content);
                }
                inputEditText.setText("");
                inputMethodManager.hideSoftInputFromWindow(
                        inputEditText.getWindowToken(), 0);
                messageEditLayout.setVisibility(View.GONE);
                return true;
            }
            return false;
        });

        previewContainer2 = this.findViewById(R.id.room_switch_overlay);
        previewImageView = findViewById(R.id.room_switch_loading_cover);
        callImageView = findViewById(R.id.room_switch_target_cover);
        overlayView = findViewById(R.id.room_switch_dim_mask);
        roomSwitchLoadingView = findViewById(R.id.room_switch_loading);

        GiftFrameLayout giftFrameLayout1 = findViewById(
                R.id.im_gift_layout1);
        GiftFrameLayout giftFrameLayout2 = findViewById(
                R.id.im_gift_layout2);
        GiftFrameLayout giftFrameLayout3 = findViewById(
                R.id.im_gift_layout3);
        giftAnimationController = new GiftAnimationController(this);
        giftAnimationController.initLayouts(giftFrameLayout1, giftFrameLayout2, giftFrameLayout3);

        bottomView = findViewById(R.id.bottom_layout);

        TextView bd = findViewById(R.id.tv_lucky_dollar);
        bd.setTypeface(null, Typeface.BOLD);
        // 标题加粗
        TextView lucky = findViewById(R.id.tv_lucky_title);
        lucky.setTypeface(null, Typeface.BOLD);
        TextView sub = findViewById(R.id.tv_lucky_sub);
        sub.setTypeface(null, Typeface.BOLD);
        View btnLucky = findViewById(R.id.btn_lucky);
        if (btnLucky != null) {
            btnLucky.setClickable(true);
            btnLucky.setOnClickListener(v -> {
                Log.d(LOG_TAG, "xdf lucky button clicked");
                if (animating || isFinishing() || isDestroyed()) {
                    Log.d(LOG_TAG, "switching or finishing, skip lucky dialog");
                    return;
                }
                showCloseConfirm();
            });
        }


        bottomView.initView();
        bottomView.setLiveBottomViewListener(viewListener);
        bottomView.setRole(isOwner, isHost);
        bottomView.setIsManager(isManager);
        bottomView.setCallButtonPriceText(null);
        bottomView.setShowCallButton(false);

        bottomViewSecond = findViewById(R.id.game_actions);
        bottomViewSecond.setLiveBottomViewListener(new LiveBottomView.BottomViewListener() {
            @Override
            public void onGameClick() {

            }

            @Override
            public void onJoinClick() {

            }

            @Override
            public void onPkClick() {
                if (isInteractionBlocked("show_pk_dialog_game")) return;
                showHostList();
            }

            @Override
            public void onGiftClick() {
                if (isInteractionBlocked("show_gift_dialog_game")) return;
                showGiftDialog();
            }

            @Override
            public void onCloseClick() {

            }

            @Override
            public void onPasswordClick() {

            }

            @Override
            public void onMessageClick() {
                if (isInteractionBlocked("show_msg_dialog")) return;
                MsgDialogFragment dialog = new MsgDialogFragment();
                dialog.show(getSupportFragmentManager(), "");
                bottomView.resetUnreadAnimation();
            }

            @Override
            public void onVideoClick() {

            }

            @Override
            public void onMoreClick() {

            }

            @Override
            public void onMessageInputClick() {
                Log.d(LOG_TAG, "xdf onShowMessageEditor");
                if (isInteractionBlocked("show_message_editor_game")) return;
                hideGameView();
                if (messageEditLayout == null
                        || inputEditText == null
                        || inputMethodManager == null) {
                    return;
                }

                messageEditLayout.setVisibility(View.VISIBLE);
                boolean ret = inputEditText.requestFocus();
                Log.d(LOG_TAG, "xdf ret = " + ret + ", "
                        + inputEditText.isFocusable() + ", "
                        + inputEditText.isFocusableInTouchMode() + ", "
                        + inputEditText.getVisibility());
                boolean res = inputMethodManager.showSoftInput(
                        inputEditText, 0);
                Log.d(LOG_TAG, "xdf input res " + res);
            }
        });
        bottomViewSecond.initViews(true);
        bottomViewSecond.setRole(isOwner, isHost);
        bottomViewSecond.setShowPkButton(false);

        refreshReminder();

        Log.d(LOG_TAG, "xdf owner = " + isOwner + ", " + isHost);
        // Mic host seat
        audioHostLayout = findViewById(R.id.live_audio_host);
        audioHostLayout.setOwner(isOwner);
        audioHostLayout.setListener(new LiveAudioHostLayout.SeatListener() {
            @Override
            public void onSeatClick(int seatNo) {
                if (isInteractionBlocked("audio_seat")) return;
                if (isOwnerOrManager()) {
                    updateUserDrawerView(seatNo);
                } else if (!isHost) {
                    applyForSeat(seatNo);
                }
            }

            @Override
            public void onUserClick(SeatInfo.User user) {
                if (audienceInfoList == null
                        || user == null) {
                    return;
                }

                // audienceInfoList is a raw list and every element is cast to AudienceInfo. Only the
                // first entry with an equal userId opens a card; a user not in the list opens
                // nothing, and a null userId in the list throws.
                for (Object o : audienceInfoList) {
                    AudienceListResponse.AudienceInfo audienceInfo
                            = (AudienceListResponse.AudienceInfo) o;
                    if (audienceInfo.userId.equals(user.userId)) {
                        showUserInfo(audienceInfo);
                        break;
                    }
                }
            }
        });

        hostPkLayout = findViewById(R.id.live_host_pk_layout);
        hostPkLayout.setListener(new LiveHostPkLayout.PkListener() {
            @Override
            public SurfaceView getVideoView(int seatNo) {
                if (seatNo == localSeatNo) {
                    // Local
                    return new CameraSurfaceView(LiveRoomActivity.this);
                } else {
                    // Remote
                    return setupRemoteSurface(seatNo);
                }
            }

            @Override
            public void onSupportClick(PKInfoMessage.PKUser user, boolean isSelf) {
                if (isInteractionBlocked("pk_support_user")) return;
                showGiftDialogFor(user.getGiftUser(), true);
            }

            // 结束主播时
            @Override
            public void onEndCohostClick(PKInfoMessage.PKUser user) {
                endCohost();
                resetPkState();
            }

            // 再次PK时
            @Override
            public void onAgainClick(PKInfoMessage.PKUser user) {
                if (isInteractionBlocked("pk_again")) return;
                Log.d(LOG_TAG, "xdf invite again...");
                int uid = NumberParser.parseIntOrZero(user.userId);
                invitePkRoom(user.roomId, uid);
            }

            @Override
            public void onInfoClick() {
                if (isInteractionBlocked("pk_info_rule")) return;
                showRuleDialog(getString(R.string.live_room_pk_rule_title));
            }

            @Override
            public void onRankUserClick(PKStateResponse.RankUser user) {
                AudienceListResponse.AudienceInfo audienceInfo
                        = new AudienceListResponse.AudienceInfo();
                audienceInfo.nickname = user.nick_name;
                audienceInfo.talnevia = user.talnevia;
                audienceInfo.userId = user.uid;
                audienceInfo.uid = user.uid;

                showUserInfo(audienceInfo);
            }

            @Override
            public void onAvatarClick(PKInfoMessage.PKUser user) {
                AudienceListResponse.AudienceInfo audienceInfo
                        = new AudienceListResponse.AudienceInfo();
                audienceInfo.nickname = user.userName;
                audienceInfo.talnevia = user.talnevia;
                audienceInfo.userId = user.userId;
                audienceInfo.uid = user.userId;
                showUserInfo(audienceInfo);
            }
        });

        // 主播通话中
        hostSeatLayout = findViewById(R.id.live_host_in_seat_layout);
        hostSeatLayout.setOwner(isOwner);
        hostSeatLayout.setHost(isHost);
        hostSeatLayout.setMyUserId(hostId);

        getRtcEngine().enableAudioVolumeIndication(
                1500, 3, false);

        inputEditText.getViewTreeObserver().addOnGlobalLayoutListener(this);

        previewContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (messageEditLayout.getVisibility() == View.VISIBLE) {
                    KeyboardUtils.hideKeyboard(LiveRoomActivity.this);
                }
            }
        });

        bitmapSink = new FileUploader(new UploadCallbackAdapter() {

            @Override
            public void onFileUploaded(String uploadedUrl) {
                LiveRoomActivity.this.reportIllegalLive(uploadedUrl);
            }

            @Override
            public void onUploadFailed() {
            }

        });


        countdownText = findViewById(R.id.tvNoFace);
        countdownText.setShadowLayer(
                6f, 3f, 3f, R.color.black_alpha);

        View gameLayout = findViewById(R.id.gameLayout);
        gameContainer = gameLayout;
        if (null != gameContainer
                && null != gameContainer.getLayoutParams()) {
            gameLayoutWidth = gameContainer.getLayoutParams().width;
            gameLayoutHeight = gameContainer.getLayoutParams().height;
            originalGameWidth = gameLayoutWidth;
            originalGameHeight = gameLayoutHeight;
            gameEnabled = true;
        }
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;
        if (gameContainer != null) {
            ViewGroup gameParent = (ViewGroup)
                    gameContainer.getParent();
            if (null != gameParent) {
                this.gameParent = gameParent;
                gameChildIndex = gameParent.indexOfChild(
                        gameContainer);
                if (gameContainer.getLayoutParams()
                        instanceof FrameLayout.LayoutParams) {
                    savedGameFrameParams = new FrameLayout.LayoutParams(
                            (FrameLayout.LayoutParams) gameContainer.getLayoutParams());
                }
            }
        }

        gameSpaceView = this.findViewById(R.id.game_space);
        gameSpaceView.setClickable(true);
        gameSpaceView.setOnClickListener(v -> {
            Log.d(LOG_TAG, "xdf game layout clicked");
            hideGameView();
        });
        gameCloseButton = findViewById(R.id.btn_close_game);
        gameCloseButton.setOnClickListener(v -> {
            closeGameInternal();
        });
        gameWebView = this.findViewById(R.id.gameView);
        if (gameWebView != null
                && gameWebView.getLayoutParams() instanceof ConstraintLayout.LayoutParams) {
            ConstraintLayout.LayoutParams layoutParams =
                    (ConstraintLayout.LayoutParams) gameWebView.getLayoutParams();
            savedGameLayoutParams = new ConstraintLayout.LayoutParams(layoutParams);
        }
        setupGameWebView(gameWebView);
        initRoom();
        getUserInfo();
    }


    private void resetGameWinView() {
        gameWinAnimView.clearAnimation();
        gameDownIcon.setVisibility(View.VISIBLE);
        gameMessageText.setVisibility(View.VISIBLE);
        gameWinLayout.setVisibility(View.VISIBLE);
        gameWinLayout2.setVisibility(View.GONE);
    }

    /**
     * The large win style: the first layout with its icon and text gives way to the second
     * layout, which holds the SVGA effect.
     */
    private void prepareBigWinEffect() {
        gameDownIcon.setVisibility(View.GONE);
        gameMessageText.setVisibility(View.GONE);
        gameWinLayout.setVisibility(View.GONE);
        gameWinLayout2.setVisibility(View.VISIBLE);
    }


    private final class FlingGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onFling(MotionEvent start, MotionEvent end, float velocityX, float velocityY) {
            if (start == null || end == null) {
                return false;
            }

            float deltaX = end.getX() - start.getX();
            float deltaY = end.getY() - start.getY();

            // The swipe needs vertical travel above horizontal travel, over 100 px and faster than
            // 100 px/s, and only counts while a panel drag is active. For example, during a drag
            // dx 30, dy -150, vy 800 opens the panel, while dy 90 does not.
            boolean isVerticalSwipe = Math.abs(deltaY) > Math.abs(deltaX) &&
                    Math.abs(deltaY) > 100 &&
                    Math.abs(velocityY) > 100;

            if (isVerticalSwipe && isDragging) {
                Log.d(LOG_TAG, "xdf vertical swipe detected: " + deltaX + ", " + deltaY);
                showPanel();
                return true;
            }

            return false;
        }
    }


    /**
     * 播放语音动画
     */
    private void startVoiceAnimation() {
        if (roomSwitchLoadingView != null) {
            roomSwitchLoadingView.setImageResource(R.drawable.anim_voice_player);
            if (roomSwitchLoadingView.getDrawable() instanceof AnimationDrawable) {
                AnimationDrawable anim = (AnimationDrawable) roomSwitchLoadingView.getDrawable();
                anim.stop();
                anim.start();
            }
        }
    }

    /**
     * 切换会观众端
     */
    private void switchToAudience() {

        isHost = false;
        stopMicMutedReminder();
        int seatNo = findEmptySeatNo();
        Log.d(LOG_TAG,"xdf seatNo "+seatNo);

        if (roomInfo.type == 1) {
            bottomView.setShowJoinButton(true);
            bottomView.setIsHost(false);
        }

        stopLocalStream();
        enableCall();

        AgoraChatCallActivity.isLiveHost = false;

        hostSeatLayout.setHost(false);
        bottomView.setIsParty(roomInfo.isParty());
        bottomView.setRole(3);
        refreshCallButtonUi();

        agoraContext().rtcEngine().setClientRole(2);
    }


    private void invitePkRoom(String roomId, int uid) {
        if (isInteractionBlocked("invite_pk")) {
            return;
        }
        Log.d(LOG_TAG, "xdf join pk " + roomId + " uid "+uid);

        Map map = AppUtils.buildAuthParams();
        pkTargetUid = uid;
        map.put("fRoomId", this.roomId);
        map.put("tuid", String.valueOf(uid));
        map.put("tRoomId", roomId);
        map.put("type", "1");
        map.put("time", "420");

        HttpRestClient.post(ApiDomains.getApiUrl("/live/pk/invite"),
                new RequestParams(AppUtils.textParams(map)), new JsonResponseHandler<BooleanResponse>(BooleanResponse.class) {
            @Override
            public void onSuccess(BooleanResponse response) {
                Log.d(LOG_TAG, "xdf invite pk success: " + response.data);
            }

            @Override
            public void onFailure(Throwable error) {
                error.printStackTrace();
                Log.d(LOG_TAG, "xdf invite pk failed");
                AppUtils.showMessage(AppUtils.getStringRes(R.string.fail_to_net));
            }
        });
    }


    private void waitForFirstFrame() {
        this.isHostCallOn = true;
        this.cancelPendingTask();
        this.firstFrameTimeoutTask = new Runnable() {
            @Override
            public void run() {
                if (!LiveRoomActivity.this.isHostCallOn) {
                    return;
                }

                Log.w(LiveRoomActivity.LOG_TAG, "xdf wait room first frame timeout " + LiveRoomActivity.this.roomId);
                onFirstFrameReady("timeout");
            }
        };
        this.handler.postDelayed(this.firstFrameTimeoutTask, 5_000);
    }

    @Override
    protected void dismissActionSheet() {
        if (actionSheetDialog != null && actionSheetDialog.isShowing()) {
            actionSheetDialog.dismiss();
        }
    }

    @Override
    protected void showActionSheet(AbstractActionSheet sheet) {
        showDraggableSheet(sheet, true);
    }

    protected void showDraggableSheet(final AbstractActionSheet sheet, boolean draggable) {
        dismissActionSheet();
        actionSheetDialog = new BottomSheetDialog(this, R.style.live_room_dialog);
        actionSheetDialog.setCanceledOnTouchOutside(true);
        actionSheetDialog.setContentView(sheet);
        actionSheetDialog.getBehavior().setDraggable(draggable);
        actionSheetDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // 关闭的是栈顶面板时，重新显示下一层面板
                if (!actionSheetStack.isEmpty() && sheet == actionSheetStack.peek()) {
                    actionSheetStack.pop();
                    if (!actionSheetStack.isEmpty()) {
                        ((ViewGroup) ((AbstractActionSheet) actionSheetStack.peek()).getParent()).removeAllViews();
                        LiveRoomActivity.this.showActionSheet((AbstractActionSheet) actionSheetStack.peek());
                    }
                }
            }
        });
        actionSheetDialog.show();
    }

    protected void leaveRoom(final String reason,final boolean isCancelBooking) {
        AgoraChatCallActivity.isLiveHost = false;
        ChatRoomManager.getInstance().quitRoom(this.roomId);
        if (!inRoom) {
            Log.w(LOG_TAG, "xdf not in room");
            return;
        }
        inRoom = false;
        Log.d(LOG_TAG, "xdf leaveRoom");

        Map map = AppUtils.buildAuthParams();
        map.put("roomId", roomId);
        if (reason != null) {
            map.put("reason", reason);
        }
        HttpRestClient.post(ApiDomains.getApiUrl("/live/party/leave_room"),
                new RequestParams(AppUtils.textParams(map)), new JsonResponseHandler<LeaveRoomResponse>(LeaveRoomResponse.class) {
            @Override
            public void onSuccess(LeaveRoomResponse resp) {
                LiveRoomActivity.this.cleanupLive(isCancelBooking);
            }

            @Override
            public void onFailure(Throwable error) {
                error.printStackTrace();
                Log.d(LOG_TAG, "xdf leaveRoom failed: " + error.getMessage());
                AppUtils.showMessage(AppUtils.getStringRes(R.string.fail_to_net));
            }
        });
    }

    /**
     * 调整游戏窗口大小
     */
    void updateGameLayout(double w, int h, boolean updateLayoutParams) {
        int screenWidth = getResources().getDisplayMetrics().widthPixels; // 屏幕宽度
        int screenHeight = getResources().getDisplayMetrics().heightPixels; // 屏幕高度
        int paddingTop = DeviceInfo.getScreenHeightDefault() * 3 / 4;
        if (!updateLayoutParams && h == 0 && w > 0) {
            paddingTop = (int) Math.floor(((double) screenWidth / w));
        }

        if (gameWebView == null) {
            return;
        }
        ViewGroup.LayoutParams lp = gameWebView.getLayoutParams();
        if (updateLayoutParams && lp instanceof ConstraintLayout.LayoutParams) {
            ConstraintLayout.LayoutParams newLp = new ConstraintLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            );
            newLp.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
            newLp.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
            newLp.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
            newLp.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;

            gameWebView.setLayoutParams(newLp);
            return;
        }

        if (savedGameLayoutParams != null) {
            ConstraintLayout.LayoutParams newLp = new ConstraintLayout.LayoutParams(savedGameLayoutParams);
            newLp.height = paddingTop;
            gameWebView.setLayoutParams(newLp);
            return;
        }

        lp.height = paddingTop;
        gameWebView.setLayoutParams(lp);
    }

    public void showGameDialog() {
        showGameDialogInternal(false);
    }

    public void showGameDialogInternal(boolean force) {
        Log.d(LOG_TAG, "xdf showGameDialog " + isGamePlaying + " game shown "+isGameShown);
        if (isGamePlaying) {
            gameWebView.loadUrl("javascript:walletUpdate()");
            gameContainer.setVisibility(View.VISIBLE);
            if (gameFrame != null) {
                gameFrame.setVisibility(View.VISIBLE);
            }
            if (gameCloseButton != null) {
                gameCloseButton.setVisibility(View.VISIBLE);
                gameCloseButton.bringToFront();
            }
            return;
        }

        if (force) {
            fetchGameAndShow();
            return;
        }
        isGameShown = true;
        GameListView gameListView = new GameListView(this);
        gameListView.setActionSheetListener(new GameListView.GameClickListener() {
            @Override
            public void onGameClicked(GameInfo gameInfo) {
                dismissActionSheet();
                showGame(gameInfo);
            }
        });
        showActionSheet(gameListView);
    }


    /**
     * 将指定用户踢出房间
     * @param uid 要踢出的用户id
     */
    protected void forceLeaveRoom(final String uid) {
        Map map = AppUtils.buildAuthParams();
        map.put("roomId", roomId);
        map.put("userId", uid);
        HttpRestClient.post(ApiDomains.getApiUrl("/live/party/force_leave_room"),
                new RequestParams(AppUtils.textParams(map)), new JsonResponseHandler<LeaveRoomResponse>(LeaveRoomResponse.class) {
            @Override
            public void onSuccess(LeaveRoomResponse resp) {

            }

            @Override
            public void onFailure(Throwable error) {
                error.printStackTrace();
                Log.d(LOG_TAG, "xdf forceLeaveRoom failed: " + error.getMessage());
                AppUtils.showMessage(AppUtils.getStringRes(R.string.fail_to_net));
            }
        });
    }



    protected void callGameApi(boolean isStartGame) {
        GameUtil.reportGameState(this,isStartGame,ownerId);
    }

    @JavascriptInterface
    public void closeGame() {
        Log.i(LOG_TAG, "game callback onClose");
        runOnUiThread(()->closeGameInternal());

    }


    public void showCloseConfirm() {
        new ConfirmDialog(this, ()-> {
            refreshLuckyGiftDialog();
        }).show();
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (gestureDetector.onTouchEvent(ev)) {
            return true;
        }
        if (checkGuestCameraDisable(ev)) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void finish() {
        super.finish();
        Log.d(LOG_TAG, "xdf onFinish");
    }

    @JavascriptInterface
    public void gameLoaded() {
        Log.i(LOG_TAG, "game callback onLoaded");
        runOnUiThread(()-> {
            setGameLoading(false);
        });
    }

    @JavascriptInterface
    public String getGameNeedInfo() {
        Log.i(LOG_TAG, "game callback getGameNeedInfo");
        try {
            UserLoginInfo info = UserLoginInfo.getInstance();
            JSONObject obj = new JSONObject();
            obj.put("userId", info.getUid());
            obj.put("token", info.getToken());
            obj.put("platform", "android");
            obj.put("anchorId", ownerId);
            obj.put("roomId", roomId);
            obj.put("language", info.getLang());
            return obj.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "{}";
        }
    }


    protected void getUserInfo() {
        GameUtil.loadGameList(()-> {
            GameUtil.checkCanPlay((can) -> {
                this.canPlayGames = can;
                this.canPlayH5Game = can;
                this.gameInfoReady = true;
                this.bottomView.setCanPlayGames(can);
            });
        });

        GameUtil.loadFullGameCache(null);
    }


    @JavascriptInterface
    public void hideCloseIcon() {
        Log.i(LOG_TAG, "game callback hideCloseIcon");
        runOnUiThread(()-> {
        });
    }

    /**
     * 退出到结束界面
     */
    protected void finishToEndScreen() {
        if (isExiting) {
            return;
        }
        isExiting = true;
        ChatRoomManager.getInstance().quitRoom(this.roomId);
        int index = NumberParser.parseIntOrZero(roomId);
        Intent intent = new Intent(this, LiveEndActivity.class);
        intent.putExtra("roomid",roomId);
        intent.putExtra("bg", backgroundResIds[index % backgroundResIds.length]);

        if (roomInfo!=null && roomInfo.owner != null) {
            intent.putExtra("ownerId", roomInfo.owner.uid);
            intent.putExtra("nickname", roomInfo.owner.nickname);
            intent.putExtra("roomname", roomInfo.roomName);
            intent.putExtra("icon", roomInfo.owner.talnevia);
        }
        startActivity(intent);

        finish();
    }


    /**
     * 显示主持人端列表
     */
    public void showHostList() {
        if (isInteractionBlocked("show_pk_dialog")) {
            return;
        }

        LiveHostListView liveHostListView = new LiveHostListView(this, this.pkRule);
        liveHostListView.setOwnerId(localSeatNo);
        liveHostListView.setActionSheetListener(new LiveHostListView.HostListListener() {
            @Override
            public void onJoinRoom(String roomId, String nickname, int uid, String avatar) {
                Log.d(LOG_TAG, "xdf join invited " + nickname+" "+avatar);
                dismissActionSheet();
                LiveRoomActivity.this.invitePkRoom(roomId, uid);
            }

            @Override
            public void onTab1Click() {
                dismissActionSheet();
                showRuleDialog(getString(R.string.live_room_pk_rule_title));
            }

            @Override
            public void onUserClick(RoomInfo.RoomUser user) {
            }

            @Override
            public void onTab2Click() {
                dismissActionSheet();
                LiveRoomActivity.this.showTaskWebview();
            }
        });

        showDraggableSheet(liveHostListView, false);
    }


    public void showGameConfirmDialog(String name) {
        if (isGamePlaying || isGameShown || destroyed) {
            Log.d(LOG_TAG, "xdf playing "+isGamePlaying + ", can play " + canPlayGames);
            return;
        }

        GameInviteDialog loadingDialog = new GameInviteDialog();
        loadingDialog.setContent(name);
        loadingDialog.setOnConfirm(()-> {
            showGameDialog();
            return null;
        });
        loadingDialog.show(getSupportFragmentManager(), "");
    }


    @JavascriptInterface
    public void notEnough() {
        startActivity(new Intent(this, PayDialogActivity.class));

    }

    @Override
    public void onBackPressed() {
        if (this.animating) {
            return;
        }

        if (this.isDragging) {
            fadeOutPreview();
            return;
        }

        if (isGamePlaying) {
            isGamePlaying = false;
            callGameApi(false);
        }
        if (roomInfo != null && roomInfo.isParty() && !isHost) {
            Log.d(LOG_TAG, "xdf show audio room float");
            MainActivity main = (MainActivity) ActivityTracker.findActivity(MainActivity.class.toString());
            if (main != null) {
                main.showAudioRoomFloat(roomInfo, getRtcEngine());
            }

            finish();
        }
        else if (!isHost) {
            leaveRoom("audience_leave", false);
        }
        else {
            showEndBroadcastDialog();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        UserLoginInfo info = UserLoginInfo.getInstance();
        localSeatNo = info.getUid();
        hostId = String.valueOf(localSeatNo);
        ownerName = info.getNickname();

        roomId = getIntent().getStringExtra("room-id");
        isOwner = getIntent().getBooleanExtra("is-room-owner", false);
        pkState = getIntent().getIntExtra("room-game", 0);
        gameId = getIntent().getIntExtra("room-game-id", 0);

        this.gestureDetector = new GestureDetector(this, new FlingGestureListener());
        this.handler = new Handler();
        this.touchSlop = ViewConfiguration.get(this).getScaledTouchSlop();

        FloatWindow.getInstance().closeFloatWindow();
        VideoFloatWindow.getInstance().closeFloatWindow();
        prepareWindow();
        super.onCreate(savedInstanceState);

        if (isOwner) {
            int roomType = getIntent().getIntExtra("room-type", 2);
            if (roomType == 1) {
                roomType = 2;
            } else {
                roomType = 1;
            }
            checkPermissions(roomType, ok -> {
                if (!ok) {
                    onPermissionsDenied();
                    return;
                }
                bindViews();
            });

            roomTimer = new Timer();
            roomTimer.schedule(new HeartbeatTask(this), 0L, 15_000L);
        }
        else {
            bindViews();
        }

        loadPkRule();

        toggleReminder(true);
    }



    @Override
    protected void onDestroy() {
        Log.d(LOG_TAG, "xdf remote onDestroy " + cameraPaused + " state " + pkState2+" this "+this);

        ChatRoomManager.getInstance().quitRoom(this.roomId);

        toggleReminder(false);

        stopMicMutedReminder();
        this.cancelPendingTask();
        heartbeatHandler.removeCallbacksAndMessages(null);

        GameUtil.restoreGameState(this);

        if (isOwner) {
            if (cameraPaused && pkState2 != null && pkState2.time_left > 0 && pkState2.inPK()) {
                endPk(localSeatNo, 1);
            }
        }

        cameraPaused = false;
        isLeaving = false;



        Log.d(LOG_TAG, "xdf onDestroy leave room");
        if (roomInfo != null && roomInfo.isParty()) {
            cleanupLive(false);
        }
        else {
            leaveRoom("activity_destroy", false);
        }


        Log.d(LOG_TAG, "xdf onDestroy deinitMessageManager");
        removeMessageHandler();

        if (isHost) {
            stopLocalStream();
        }

        if (isOwner) {
            AgoraChatCallActivity.isLiveOwner = false;
            if (isRelayStarted) {
                isRelayStarted = false;
                try {
                    getRtcEngine().stopChannelMediaRelay();
                }
                catch (Throwable e) {
                    Log.w(LOG_TAG, "xdf stopChannelMediaRelay on destroy failed", e);
                }

                if (!AgoraAVChatManager.getInstance().isInCall()) {
                    AgoraChatCallActivity.isMediaRelaying = false;
                }

            }

            getRtcEngine().stopAudioMixing();
        }

        super.onDestroy();
        Log.d(LOG_TAG, "xdf super.onDestroy");
        if (bigGiftPanel != null) {
            bigGiftPanel.release();
        }

        Log.d(LOG_TAG, "xdf onDestroy clear gift");
        if (giftAnimationController != null) {
            giftAnimationController.clear();
        }

        if (roomTimer != null) {
            roomTimer.cancel();
            roomTimer = null;
        }


        try {
            if (inputEditText != null) {
                inputEditText.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d(LOG_TAG, "xdf onDestroy done");
    }


    @Override
    public void onGlobalLayout() {
        Rect r = new Rect();
        inputEditText.getWindowVisibleDisplayFrame(r);
        int screenHeight = inputEditText.getRootView().getHeight();
        // r.bottom是键盘顶部距屏幕顶部的距离
        int heightDiff = screenHeight - r.bottom;
        if (heightDiff > screenHeight * 0.15) { // 键盘高度大于屏幕高度的15%时，认为键盘已弹出
            if (!isLayoutKeyboardShown) {
                isLayoutKeyboardShown = true;
            }
        } else { // 键盘高度小于屏幕高度的15%时，认为键盘已隐藏
            if (isLayoutKeyboardShown) {
                isLayoutKeyboardShown = false;
                messageEditLayout.setVisibility(View.GONE); // 隐藏布局
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.d(LOG_TAG, "xdf remote onStart: " + this);
        destroyed = false;

        requestCallPrice();
        refreshCallButtonUi();

        if (!isOwner) {
            // 延迟移除远程视频
            Handler handler = new Handler(getMainLooper());
            handler.postDelayed(() -> {
                if (!destroyed && !isCameraOn && roomInfo != null) {
                    Log.d(LOG_TAG, "xdf remove owner video");
                    videoContainer.removeAllViews();
                    if (!cameraPaused && roomInfo.hasVideo()) {
                        showOwnerVideo();
                    }
                    isCameraOn = false;
                }
            }, 3000);
        }

        if (roomInfo != null) {
            joinRtcChannel(roomInfo.channelName);
            if (isHost) {
                rtcEngine().muteLocalAudioStream(audioRole != 1);
                if (roomInfo.hasVideo()) {
                    startLocalPreview();
                }
                modifyUserState(hostId, audioRole, subViewMode, 1);

                resumeHostStream();
            } else {
                stopMicMutedReminder();
            }
            if (seatList != null) {
                updateSeats(seatList);
            }

            Log.d(LOG_TAG, "xdf invite show pk: " + cameraPaused + " info " + pkInfo + " owner " + isOwner);
            if (cameraPaused && pkInfo != null) {
                hostPkLayout.setPkInfo(pkInfo);
                if (isOwner) {
                    startMediaRelay(pkChannelName);
                }
            } else if (isLeaving) {
                hostPkLayout.resetPkView();
                if (isOwner) {
                    startMediaRelay(pkChannelName);
                }
            }
        } else {
            stopMicMutedReminder();
        }
        showSwipeGuide();
    }


    @Override
    protected void onStop() {
        Log.d(LOG_TAG, "xdf remote onStop: " + this + " pause " + AppState.paused + " room " + roomInfo);

        stopMicMutedReminder();

        if (roomInfo != null && !roomInfo.isParty()) {
            Log.d(LOG_TAG, "xdf onStop room isCall " + AgoraChatCallActivity.isCall);

            destroyed = true;
            refreshCallButtonUi();

            if (isHost) {
                if (!AgoraChatCallActivity.isCall) {
                    stopLocalPreview();
                }

                if (isOwner) {
                    modifyUserState(hostId, audioRole, subViewMode, 0);
                } else {
                    SeatInfo seatInfo = findSeatByUserId(hostId);
                    if (seatInfo != null && seatInfo.seat != null) {
                        sendSeatEvent(seatInfo.seat.no, hostId, 8);
                    }
                }
            }

            if (handlerRegistered) {
                Log.d(LOG_TAG, "xdf remote remove handler " + this);
                AgoraContext.getInstance().removeHandler(rtcEventHandler);
                handlerRegistered = false;
            }

            if (!AgoraChatCallActivity.isCall) {
                leaveRtcChannel();
            }

            BeautyManager.getInstance().setFaceListener(null);
            if (faceCountdownTimer != null) {
                faceCountdownTimer.cancel();
                faceCountdownTimer = null;
            }

            if (hasOwnerVideo) {
                Log.d(LOG_TAG, "xdf remove owner video 2");
                videoContainer.removeAllViews();
                isCameraOn = false;
            }
        }
        super.onStop();
    }


    protected SurfaceView setupRemoteSurface(int uid) {
        Log.d(LOG_TAG, "xdf setupRemoteSurfaceVideo " + uid + ", " + roomInfo.roomId + " this " + this);
        SurfaceView surface = RtcEngine.CreateRendererView(this);
        agoraContext().setupRemoteVideo(new VideoCanvas(surface, VideoCanvas.RENDER_MODE_HIDDEN, uid));
        return surface;
    }
}
