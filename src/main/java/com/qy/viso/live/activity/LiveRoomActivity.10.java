package com.qy.viso.live.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import chat.ChatRoomManager;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.loopj.android.http.RequestParams;
import com.qy.viso.R;
import com.qy.viso.agora.activity.AgoraChatCallActivity;
import com.qy.viso.agora.helper.AgoraAVChatManager;
import com.qy.viso.agora.view.GameListView;
import com.qy.viso.common.bean.GameInfo;
import com.qy.viso.common.bean.UserLoginInfo;
import com.qy.viso.common.constant.ApiDomains;
import com.qy.viso.common.net.HttpRestClient;
import com.qy.viso.common.net.JsonResponseHandler;
import com.qy.viso.live.view.LiveAudioHostLayout;
import com.qy.viso.live.view.LiveBottomView;
import com.qy.viso.live.view.LiveHostListView;
import com.qy.viso.live.view.LiveHostSeatLayout;
import com.qy.viso.live.view.LiveRoomTopView;
import com.qy.viso.main.activity.MainActivity;
import com.qy.viso.pay.activity.PayDialogActivity;
import com.qy.viso.utils.gift.widget.GiftAnimationController;
import com.qy.viso.view.gift.BigGiftPanel;
import confirm.ConfirmDialog;
import dialog.GameInviteDialog;
import io.agora.vlive.protocol.model.model.RoomInfo;
import io.agora.vlive.protocol.model.response.BooleanResponse;
import io.agora.vlive.protocol.model.response.EnterRoomResponse;
import io.agora.vlive.protocol.model.response.LeaveRoomResponse;
import io.agora.vlive.protocol.model.response.PKRuleResponse;
import io.agora.vlive.protocol.model.response.PKStateResponse;
import io.agora.vlive.ui.actionsheets.AbstractActionSheet;
import io.agora.vlive.ui.components.BackEventEditText;
import io.agora.vlive.ui.components.LiveMessageEditLayout;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.Timer;

import org.json.JSONObject;

import session.RoomSession;
import tracker.ActivityTracker;
import app.util.AppUtils;
import app.util.DeviceInfo;
import app.util.FloatWindow;
import app.util.GameUtil;
import app.util.NumberParser;
import app.util.VideoFloatWindow;

/**
 * 直播间
 */
public class LiveRoomActivity extends LiveBaseActivity implements ViewTreeObserver.OnGlobalLayoutListener {

    static final String LOG_TAG;

    Handler handler;
    LiveRoomTopView roomTopView;
    LiveAudioHostLayout audioHostLayout;
    LiveBottomView bottomView;
    WebView gameWebView;
    View gameContainer;


    private Timer roomTimer;

    /**
     * 礼物动效
     */
    private GiftAnimationController giftAnimationController;
    private BigGiftPanel bigGiftPanel;

    private boolean isLayoutKeyboardShown;

    private LiveHostSeatLayout hostSeatLayout;

    private View guestVideoView;

    private TextView infoTextView;


    private LiveMessageEditLayout messageEditLayout;
    private BackEventEditText inputEditText;

    private FrameLayout gameFrame;
    private ConstraintLayout.LayoutParams savedGameLayoutParams;

    private int layoutHeight;

    // 游戏相关

    /**
     * 关闭游戏按钮
     */
    private ImageView gameCloseButton;

    /**
     * 语音开始动画
     */
    private ImageView closeImage;

    /**
     * 当前房间活动面板
     */
    private BottomSheetDialog actionSheetDialog;

    String roomId = null;
    EnterRoomResponse.RoomInfo roomInfo = null;

    int localSeatNo=0;
    String hostId = null;
    private String ownerName = null;
    private String channelNameCache = null;
    private String channelName = null;
    /**
     * 房主id
     */
    String ownerId = null;
    /**
     * 是否是房主
     */
    boolean isOwner = false;
    /**
     * 是否在麦上
     */
    private boolean isHost = false;

    boolean isCameraOn = false;

    private boolean inRoom = false;

    private List seatList = new ArrayList();
    private List audienceList = new ArrayList();

    private List audienceList2 = new ArrayList();

    private boolean gameInfoReady = false;
    boolean canPlayGames = false;

    private int[] backgroundResIds = new int[] {
            R.drawable.live_bg
    };

    volatile boolean cameraPaused = false;


    volatile boolean isLeaving = false;

    private int pkTargetUid = 0;

    PKStateResponse.PKState pkState2 = null;

    boolean destroyed = false;

    private int pkState = 0;

    private int gameId = 0;


    private boolean animating = false;
    private boolean extraFlag = false;

    private boolean isHostCallOn = false;

    private RoomSession currentCallInfo = null;

    private boolean isDragging = false;

    private boolean isRtcActive = false;

    private int touchSlop = 0;

    /**
     * 等待首帧超时的任务
     */
    private Runnable firstFrameTimeoutTask = null;

    private GestureDetector gestureDetector = null;


    /**
     * 防止重复跳转到结束页面的标志
     */
    private boolean isExiting = false;

    private int gameSeatCount;

    private boolean isGameShown;

    boolean isGamePlaying;

    private Stack sheetStack;

    private boolean isRelayStarted;

    private PKRuleResponse.PKRule pkRule;


    private final class FlingGestureListener extends GestureDetector.SimpleOnGestureListener {
        private static final int SWIPE_THRESHOLD_VELOCITY = 100;

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2,
                               float velocityX, float velocityY) {
            if (e1 == null || e2 == null) {
                return false;
            }
            float distanceX = e2.getX() - e1.getX();
            float distanceY = e2.getY() - e1.getY();
            if (Math.abs(distanceY) > Math.abs(distanceX) && Math.abs(distanceY) > SWIPE_THRESHOLD_VELOCITY
                    && Math.abs(velocityY) > SWIPE_THRESHOLD_VELOCITY) {
                Log.d(LiveRoomActivity.LOG_TAG, "xdf vertical swipe detected: " + distanceX + ", " + distanceY);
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
        if (closeImage != null) {
            closeImage.setImageResource(R.drawable.anim_voice_player);
            if (closeImage.getDrawable() instanceof AnimationDrawable) {
                AnimationDrawable anim = (AnimationDrawable) closeImage.getDrawable();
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
        cancelMicMutedReminder();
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
                new RequestParams(map), new JsonResponseHandler<BooleanResponse>(BooleanResponse.class) {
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
                onRoomError("timeout");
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
                if (!sheetStack.isEmpty() && sheet == sheetStack.peek()) {
                    sheetStack.pop();
                    if (!sheetStack.isEmpty()) {
                        ((ViewGroup) ((AbstractActionSheet) sheetStack.peek()).getParent()).removeAllViews();
                        LiveRoomActivity.this.showActionSheet((AbstractActionSheet) sheetStack.peek());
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
                new RequestParams(map), new JsonResponseHandler<LeaveRoomResponse>(LeaveRoomResponse.class) {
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
            newLp.t = ConstraintLayout.LayoutParams.PARENT_ID;
            newLp.v = ConstraintLayout.LayoutParams.PARENT_ID;
            newLp.i = ConstraintLayout.LayoutParams.PARENT_ID;
            newLp.l = ConstraintLayout.LayoutParams.PARENT_ID;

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
                new RequestParams(map), new JsonResponseHandler<LeaveRoomResponse>(LeaveRoomResponse.class) {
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
        if (handleDragTouch(ev)) {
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
            showGameLoading(false);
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
                showPkRule(getString(R.string.live_room_pk_rule_title));
            }

            @Override
            public void onUserClick(RoomInfo.RoomUser user) {
            }

            @Override
            public void onTab2Click() {
                dismissActionSheet();
                LiveRoomActivity.this.showPkHistory();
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
            exitDragMode();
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
            prepareRoom(roomType, ok -> {
                if (!ok) {
                    abortRoom();
                    return;
                }
                enterRoom();
            });

            roomTimer = new Timer();
            roomTimer.schedule(new HeartbeatTask(this), 0L, 15_000L);
        }
        else {
            enterRoom();
        }

        loadPkRule();

        toggleReminder(true);
    }



    @Override
    protected void onDestroy() {
        Log.d(LOG_TAG, "xdf remote onDestroy " + cameraPaused + " state " + pkState2+" this "+this);

        ChatRoomManager.getInstance().quitRoom(this.roomId);

        toggleReminder(false);

        cancelMicMutedReminder();
        this.cancelPendingTask();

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

}
