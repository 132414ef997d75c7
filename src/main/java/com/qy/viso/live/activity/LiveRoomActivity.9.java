package com.qy.viso.live.activity;
import android.content.Context;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import com.opensource.svgaplayer.SVGAImageView;
import com.qy.viso.R;
import com.qy.viso.live.fragment.MsgDialogFragment;
import com.qy.viso.live.view.LiveAudioHostLayout;
import com.qy.viso.live.view.LiveBottomView;
import com.qy.viso.live.view.LiveHostPkLayout;
import com.qy.viso.live.view.LiveHostSeatLayout;
import com.qy.viso.live.view.LiveMessageList;
import com.qy.viso.live.view.LiveRoomTopView;
import com.qy.viso.live.view.LiveUserDrawerView;
import com.qy.viso.utils.gift.widget.GiftAnimationController;
import com.qy.viso.utils.gift.widget.GiftFrameLayout;
import com.qy.viso.view.gift.BigGiftPanel;
import common.CacheVide;
import app.util.NumberParser;
import io.agora.vlive.agora.rtm.model.PKInfoMessage;
import io.agora.vlive.protocol.model.model.SeatInfo;
import io.agora.vlive.protocol.model.response.AudienceListResponse;
import io.agora.vlive.protocol.model.response.EnterRoomResponse;
import io.agora.vlive.protocol.model.response.PKStateResponse;
import io.agora.vlive.ui.components.BackEventEditText;
import io.agora.vlive.ui.components.CameraSurfaceView;
import io.agora.vlive.ui.components.LiveMessageEditLayout;
import java.util.ArrayList;
import java.util.List;
import session.RoomSession;
import ui.KeyboardUtils;
import talnevia.FileUploader;
import talnevia.UploadCallbackAdapter;

public class LiveRoomActivity extends LiveBaseActivity implements
        ViewTreeObserver.OnGlobalLayoutListener {
    static final String LOG_TAG = LiveRoomActivity.class.getSimpleName();

    EnterRoomResponse.RoomInfo roomInfo = null;
    LiveAudioHostLayout audioHostLayout;
    private LiveHostSeatLayout hostSeatLayout;
    /**
     * 直播间播放。房主开播的区域。
     */
    FrameLayout videoContainer;
    LiveRoomTopView roomTopView;

    private LiveUserDrawerView userDrawerView;

    /**
     * Seat number compared in getVideoView to decide whether a seat shows the local camera.
     */
    int localSeatNo = 0;
    LiveMessageList messageList;
    private BackEventEditText inputEditText;
    private View noticeView;
    private View noticeShowView;
    private TextView noticeTitleView;
    private TextView noticeContentView;

    LiveBottomView bottomView;
    private FileUploader bitmapSink;

    private InputMethodManager inputMethodManager;
    private LiveMessageEditLayout messageEditLayout;
    private BigGiftPanel bigGiftPanel;
    private FrameLayout previewContainer2;
    private ImageView previewImageView;
    private View previewContainer;
    private ImageView roomSwitchLoadingView;
    private View overlayView;
    private ImageView callImageView;

    String hostId = null;
    LiveBottomView bottomViewSecond;
    private GiftAnimationController giftAnimationController;
    View gameContainer;
    WebView gameWebView;
    private View gameSpaceView;
    private ImageView gameCloseButton;
    private TextView countdownText;
    private boolean gameEnabled;

    LiveHostPkLayout hostPkLayout;

    /**
     * Saved copies of the game views' params and position in the parent, taken at bind time.
     */
    private FrameLayout.LayoutParams savedGameFrameParams;
    private ViewGroup gameParent;
    private int gameChildIndex;
    private ConstraintLayout.LayoutParams savedGameLayoutParams;

    /**
     * Screen size in pixels, read once at bind time.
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
    private View luckyGiftNormalView;
    private TextView luckyGiftMessageText;
    private View luckyGiftBagView;
    private TextView luckyGiftWinText;
    private SVGAImageView luckyGiftAnimView;

    boolean isOwner = false;
    boolean isManager = false;
    private boolean isHost = false;
    /**
     * Raw list; elements are cast to AudienceListResponse.AudienceInfo when searched.
     */
    private List audienceList2 = new ArrayList();
    /**
     * Set when a non-host leaves a room that is not a party.
     */
    private boolean pendingExit = false;

    /**
     * 正在切换房间
     */
    private boolean animating = false;
    private RoomSession currentCallInfo = null;

    private boolean isDragging = false;

    /**
     * Binds every view and listener, then loads room data. isOwner, isHost, isManager and hostId
     * are read here (bottom bars, audio seats, host seat layout), so they must be set before this
     * runs; changing them later does not update those views unless they are set again.
     */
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
            // Passes 10 * 1000 = 10000.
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
                showUserCard(audience);
            }

            @Override
            public void onMoreUsersClick() {
                updateAudienceList(0);
            }
        });

        userDrawerView = findViewById(R.id.live_user_list);
        userDrawerView.setLiveUserListViewListener(new LiveUserDrawerView.UserListListener() {
            @Override
            public void onUserClick(AudienceListResponse.AudienceInfo audience) {
                if (isInteractionBlocked("user_list_user")) return;
                Log.d(LOG_TAG, "xdf user clicked: " + audience.userId + audience.nickname);
                userDrawerView.closeDrawer();
                showUserCard(audience);
            }

            @Override
            public void onInviteClick(int userId, String nickname, String talnevia) {
                if (isInteractionBlocked("user_list_invite")) return;
                sendPartyInvite(userId, nickname, 1, getString(R.string.party_invite_sent));
                userDrawerView.closeDrawer();
            }
        });
        // 抽屉打开时点击空白处关闭
        userDrawerView.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN && userDrawerView.isShown()) {
                userDrawerView.closeDrawer();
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
                // A host taps this to leave the seat under hostId. Others request with -1 instead
                // of a seat number, unlike onSeatClick which passes the tapped seat.
                if (isHost) {
                    handleSeatLeave(hostId);
                } else {
                    requestSeat(-1);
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
                // Gated only by the room switch, not by isInteractionBlocked.
                if (animating) {
                    return;
                }
                showGiftPanel();
            }

            @Override
            public void onCloseClick() {
                // Ignored while a room switch or drag is in progress. Only a non-host in a room
                // that is not a party sets CacheVide.enabled and pendingExit before leaving; a
                // null roomInfo skips both.
                if (animating || isDragging) {
                    return;
                }
                if (!isHost) {
                    if (roomInfo != null && !roomInfo.isParty()) {
                        CacheVide.enabled = true;
                        pendingExit = true;
                    }
                }
                onBackPressed();
            }

            @Override
            public void onPasswordClick() {
                if (isInteractionBlocked("room_open_rule")) return;
                showRoomRules();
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
                callUser();
            }

            @Override
            public void onMoreClick() {
                if (animating) {
                    return;
                }
                showMoreMenu();
            }

            @Override
            public void onMessageInputClick() {
                if (isInteractionBlocked("show_message_editor")) return;
                // The editor opens only when all three are bound.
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
            showUserProfile(userId);
        });

        messageEditLayout = findViewById(R.id.message_edit_layout);
        // Looks the edit text up by the literal id 16 inside messageEditLayout, not by an R.id. If
        // that child is missing this line and the next throw, and a child of another type fails
        // the cast.
        inputEditText = (BackEventEditText) messageEditLayout.findViewById(16);
        inputEditText.setOnEditTextImeBackListener((ctrl, text) -> {
            Log.d(LOG_TAG, "xdf editor back event " + text);
        });
        inputEditText.setOnEditorActionListener((v, actionId, event) -> {
            Log.d(LOG_TAG, "xdf editor action " + actionId);
            // Only the send action is consumed. Empty text is not sent, but the field is still
            // cleared, the keyboard hidden and the editor closed.
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                Editable editable = inputEditText.getText();
                if (!TextUtils.isEmpty(editable)) {
                    String content = editable.toString();
                    sendMessage(content);
                }
                inputEditText.setText("");
                inputMethodManager.hideSoftInputFromWindow(
                        inputEditText.getWindowToken(), 0);
                messageEditLayout.setVisibility(View.GONE);
                return true;
            }
            // Returning false leaves other IME actions to the default handling.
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
        // The three frame layouts are the slots the controller animates gifts in.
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
        // The lucky button is optional in the layout, unlike the three text views above, which are
        // used without a null check.
        if (btnLucky != null) {
            btnLucky.setClickable(true);
            btnLucky.setOnClickListener(v -> {
                Log.d(LOG_TAG, "xdf lucky button clicked");
                // No dialog while switching rooms or while the activity is finishing or destroyed.
                if (animating || isFinishing() || isDestroyed()) {
                    Log.d(LOG_TAG, "switching or finishing, skip lucky dialog");
                    return;
                }
                showCloseConfirm();
            });
        }


        // initView runs before the listener and role are set.
        bottomView.initView();
        bottomView.setLiveBottomViewListener(viewListener);
        bottomView.setRole(isOwner, isHost);
        bottomView.setIsManager(isManager);
        bottomView.setCallButtonPriceText(null);
        bottomView.setShowCallButton(false);

        bottomViewSecond = findViewById(R.id.game_actions);
        // The second bar is the one shown with the game; buttons it does not offer have empty
        // handlers.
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
                showGiftPanel();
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
                // The game panel is dismissed before the null checks, so it closes even when the
                // editor cannot be opened.
                dismissGamePanel();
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
        // The PK button on the second bar is hidden here even though its handler is wired.
        bottomViewSecond.setShowPkButton(false);

        setupBottomBar();

        Log.d(LOG_TAG, "xdf owner = " + isOwner + ", " + isHost);
        // Mic host seat
        audioHostLayout = findViewById(R.id.live_audio_host);
        audioHostLayout.setOwner(isOwner);
        audioHostLayout.setListener(new LiveAudioHostLayout.SeatListener() {
            @Override
            public void onSeatClick(int seatNo) {
                if (isInteractionBlocked("audio_seat")) return;
                // Host or manager opens the audience list for this seat; a non-host asks for the
                // seat. If neither applies, the tap does nothing.
                if (isHostOrManager()) {
                    updateAudienceList(seatNo);
                } else if (!isHost) {
                    requestSeat(seatNo);
                }
            }

            @Override
            public void onUserClick(SeatInfo.User user) {
                if (audienceList2 == null
                        || user == null) {
                    return;
                }

                // audienceList2 is a raw list and every element is cast to AudienceInfo. Only the
                // first entry with an equal userId opens a card; a user not in the list opens
                // nothing, and a null userId in the list throws.
                for (Object o : audienceList2) {
                    AudienceListResponse.AudienceInfo audienceInfo
                            = (AudienceListResponse.AudienceInfo) o;
                    if (audienceInfo.userId.equals(user.userId)) {
                        showUserCard(audienceInfo);
                        break;
                    }
                }
            }
        });

        hostPkLayout = findViewById(R.id.live_host_pk_layout);
        hostPkLayout.setListener(new LiveHostPkLayout.PkListener() {
            @Override
            public SurfaceView getVideoView(int seatNo) {
                // The local seat gets a fresh CameraSurfaceView on every call; other seats go
                // through setupRemoteSurface.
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
                supportUser(user.getGiftUser(), true);
            }

            // 结束主播时
            @Override
            public void onEndCohostClick(PKInfoMessage.PKUser user) {
                // Ends the co-host first, then refreshes PK state so the refresh sees the ended
                // session.
                endCohost();
                refreshPkState();
            }

            // 再次PK时
            @Override
            public void onAgainClick(PKInfoMessage.PKUser user) {
                if (isInteractionBlocked("pk_again")) return;
                Log.d(LOG_TAG, "xdf invite again...");
                // userId is a string here, while invitePkRoom takes an int uid.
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
                // userId and uid both take the same value, so the user card gets an id in either
                // field.
                audienceInfo.nickname = user.nick_name;
                audienceInfo.talnevia = user.talnevia;
                audienceInfo.userId = user.uid;
                audienceInfo.uid = user.uid;

                showUserCard(audienceInfo);
            }

            @Override
            public void onAvatarClick(PKInfoMessage.PKUser user) {
                AudienceListResponse.AudienceInfo audienceInfo
                        = new AudienceListResponse.AudienceInfo();
                audienceInfo.nickname = user.userName;
                audienceInfo.talnevia = user.talnevia;
                audienceInfo.userId = user.userId;
                audienceInfo.uid = user.userId;
                showUserCard(audienceInfo);
            }
        });

        // 主播通话中
        hostSeatLayout = findViewById(R.id.live_host_in_seat_layout);
        hostSeatLayout.setOwner(isOwner);
        hostSeatLayout.setHost(isHost);
        hostSeatLayout.setMyUserId(hostId);

        // Agora volume report every 1500 ms with smoothing factor 3, without local voice activity
        // detection.
        getRtcEngine().enableAudioVolumeIndication(
                1500, 3, false);

        // Registers this activity for every layout pass of the edit text's view tree.
        inputEditText.getViewTreeObserver().addOnGlobalLayoutListener(this);

        previewContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the room area hides the keyboard only while the editor is visible.
                if (messageEditLayout.getVisibility() == View.VISIBLE) {
                    KeyboardUtils.hideKeyboard(LiveRoomActivity.this);
                }
            }
        });

        bitmapSink = new FileUploader(new UploadCallbackAdapter() {

            // A successful upload hands the URL on; a failed upload is ignored.
            @Override
            public void onFileUploaded(String uploadedUrl) {
                LiveRoomActivity.this.handleUploadedFile(uploadedUrl);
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
        // gameEnabled becomes true only when the container and its layout params exist. The saved
        // width and height are layout param values, so they can be MATCH_PARENT (-1) or
        // WRAP_CONTENT (-2) rather than pixels.
        if (null != gameContainer
                && null != gameContainer.getLayoutParams()) {
            gameLayoutWidth = gameContainer.getLayoutParams().width;
            gameLayoutHeight = gameContainer.getLayoutParams().height;
            gameEnabled = true;
        }
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;
        // Keeps the parent and the child index so the game container can later be put back at the
        // same position among its siblings.
        if (gameContainer != null) {
            ViewGroup gameParent = (ViewGroup)
                    gameContainer.getParent();
            if (null != gameParent) {
                // The local gameParent shadows the field, so the field is assigned through this.
                this.gameParent = gameParent;
                gameChildIndex = gameParent.indexOfChild(
                        gameContainer);
                if (gameContainer.getLayoutParams()
                        instanceof FrameLayout.LayoutParams) {
                    // Copy constructor, so later edits to the live params do not change this saved
                    // copy. It is saved only when the params are FrameLayout params; otherwise it
                    // stays null.
                    savedGameFrameParams = new FrameLayout.LayoutParams(
                            (FrameLayout.LayoutParams) gameContainer.getLayoutParams());
                }
            }
        }

        gameSpaceView = this.findViewById(R.id.game_space);
        gameSpaceView.setClickable(true);
        gameSpaceView.setOnClickListener(v -> {
            Log.d(LOG_TAG, "xdf game layout clicked");
            dismissGamePanel();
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
            // Saved copy of the web view's constraint params for restoring later; it stays null if
            // the view is missing or has other params.
            savedGameLayoutParams = new ConstraintLayout.LayoutParams(layoutParams);
        }
        // Web view setup, room data and user info come last, after all views are bound.
        setupGameWebView(gameWebView);
        loadRoomData();
        getUserInfo();
    }


    /**
     * Restores the first result style (icon, text, first layout) and hides the second layout.
     */
    private void resetGameWinView() {
        gameWinAnimView.clearAnimation();
        gameDownIcon.setVisibility(View.VISIBLE);
        gameMessageText.setVisibility(View.VISIBLE);
        gameWinLayout.setVisibility(View.VISIBLE);
        gameWinLayout2.setVisibility(View.GONE);
    }
}
