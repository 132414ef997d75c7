/*
 * Hosts a one-to-one chat as a dialog-style screen. It reads the peer account and nickname from
 * the launching intent, puts a MessageFragment in the container, and adds a title bar, a draggable
 * small video card and an embedded game web view around it. Custom notifications drive a temporary
 * typing indicator in the title. When its callbacks fire, an RTC event handler switches the card
 * between the peer's remote video and a placeholder. A bus event triggers a match request that may
 * open a start-chat dialog. The game page calls back through methods exposed as appJS, and
 * onDestroy undoes the observers, bus registration and static values set during onCreate.
 */
package com.netease.nim.uikit.business.session.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.loopj.android.http.RequestParams;
import com.luck.picture.lib.entity.EventEntity;
import com.luck.picture.lib.rxbus2.RxBus;
import com.luck.picture.lib.rxbus2.Subscribe;
import com.luck.picture.lib.rxbus2.ThreadMode;
import com.netease.nim.uikit.business.preference.UserPreferences;
import com.netease.nim.uikit.business.session.fragment.MessageFragment;
import com.netease.nim.uikit.business.uinfo.UserInfoHelper;
import com.netease.nim.uikit.support.permission.AndPermissionCheck;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.qy.viso.R;
import com.qy.viso.VISOApplication;
import com.qy.viso.agora.helper.AgoraAVChatType;
import com.qy.viso.base.activity.BaseActivity;
import com.qy.viso.common.bean.GameInfo;
import com.qy.viso.common.bean.UserLoginInfo;
import com.qy.viso.common.bean.http.MatchAnchorResponse;
import com.qy.viso.common.bean.http.like.ToUserRoomInfoResponse;
import com.qy.viso.common.constant.ApiDomains;
import com.qy.viso.common.net.HttpBaseResponse;
import com.qy.viso.common.net.HttpRestClient;
import com.qy.viso.common.net.TypedJsonResponseHandler;
import com.qy.viso.common.utils.SoundPlayer;
import com.qy.viso.live.activity.LiveRoomActivity;
import com.qy.viso.me.activity.UserInfoActivity;
import com.qy.viso.msg.ImWarnTips;
import com.qy.viso.msg.activity.MsgChatSettingActivity;

import app.dialog.StartChatDialog;
import app.util.AppUtils;
import app.util.DeviceInfo;
import app.util.GameUtil;
import app.util.StoragePaths;
import app.dorlenor.WebViewGuard;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoCanvas;
import io.agora.vlive.AgoraContext;
import io.agora.vlive.protocol.model.model.RoomInfo;

import java.util.HashMap;
import java.util.List;

import logging.Logger;
import analytics.Analytics;
import immersion.ImmersionBarHelper;
import prefs.SessionPrefs;

import org.json.JSONObject;

/**
 * 点对点对话框
 * <p/>
 */
public class P2PDialogMessageActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Peer id taken from the "account" extra. onCreate also parses it into toUid and copies it to
     * VISOApplication.defaultKey, and it is the anchorId handed to the game page.
     */
    protected String account;
    private String mNickName;

    private TextView tvTitle;
    private View earIcon;
    private ImageView voiceImg;

    /**
     * Both fields are overwritten on every addFragment call and hold the manager and transaction
     * of the last one.
     */
    private FragmentManager fragmentManager;
    private FragmentTransaction transaction;

    MessageFragment messageFragment;

    static final String TAG = P2PDialogMessageActivity.class.getSimpleName();
    /**
     * Reacts only to the peer whose uid equals toUid. Card changes go through runOnUiThread
     * because views must be touched on the main thread.
     */
    private IRtcEngineEventHandler mRtcHandler = new IRtcEngineEventHandler() {
        @Override
        public void onUserJoined(int uid, int elapsed) {
            super.onUserJoined(uid, elapsed);
            Log.d(TAG, "xdf user joined " + uid + ", " + toUid);
            if (uid == toUid) runOnUiThread(() -> {
                final View surface = setupRemoteVideo(toUid);
                if (surface != null) {
                    Log.d(TAG, "xdf show surface view...");
                    mCardView.setVisibility(View.VISIBLE);
                    // Clears the live_bg background that showLiveAway may have set, so the video
                    // is not drawn over a leftover placeholder.
                    mCardView.setBackgroundResource(0);
                    // Drops any earlier surface or placeholder so the card holds a single child
                    // before the new surface goes in.
                    mCardView.removeAllViews();

                    final FrameLayout.LayoutParams params =
                            new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    mCardView.addView(surface, params);

                    // The surface covers the whole card, so it needs the drag/tap listener for
                    // dragging and tapping to keep working over the video.
                    surface.setOnTouchListener(mCardViewListener);
                }
            });
        }

        @Override
        public void onUserOffline(int uid, int reason) {
            super.onUserOffline(uid, reason);
            Log.d(TAG, "xdf user left " + uid + ", " + toUid);
            // When the peer leaves, the video is replaced by the small placeholder view.
            if (uid == toUid) runOnUiThread(() -> showLiveAway());
        }
    };

    protected AgoraContext agoraContext() {
        return AgoraContext.getInstance();
    }

    /**
     * Binds a null view to the uid, which detaches any renderer from that remote stream.
     */
    protected void removeRemoteVideo(int uid) {
        agoraContext().setupRemoteVideo(new VideoCanvas(null, VideoCanvas.RENDER_MODE_HIDDEN, uid));
    }

    /**
     * Creates a new SurfaceView on each call and binds it to the uid. The engine's result code is
     * only logged, and the surface is returned whatever that code is.
     */
    protected SurfaceView setupRemoteVideo(int uid) {
        final SurfaceView surface = RtcEngine.CreateRendererView(this);
        final int result = agoraContext().setupRemoteVideo(new VideoCanvas(surface,
                VideoCanvas.RENDER_MODE_HIDDEN, uid));
        Log.d(TAG, "xdf remote video " + result + " surface " + surface);
        return surface;
    }

    FrameLayout mCardView;
    private boolean isResume = false;

    /**
     * Accepts a notification when its session id equals the peer account or the logged-in uid
     * written as a string; all others are dropped.
     */
    Observer<CustomNotification> commandObserver = new Observer<CustomNotification>() {
        @Override
        public void onEvent(CustomNotification message) {
            if (!message.getSessionId().equals(account)
                    && !message.getSessionId().equals("" + UserLoginInfo.getInstance().getUid())) {
                return;
            }
            showCommandMessage(message);
        }
    };
    /**
     * Puts the saved nickname back after the typing indicator times out.
     */
    private Runnable mBackNicknameRunnable = new Runnable() {
        @Override
        public void run() {
            tvTitle.setText(mNickName);
        }
    };

    private StartChatDialog mStartChatDialog;

    /**
     * Acts only between onResume and onStop, when isResume is true. A JSON content with id 1 sets
     * the typing text and restarts a 3000 ms timer. For example, notifications at 0 s and 1 s make
     * the title revert at 4 s. Parse errors are logged and leave the title alone.
     */
    protected void showCommandMessage(CustomNotification message) {
        if (!isResume) {
            return;
        }

        String content = message.getContent();
        try {
            int id = com.alibaba.fastjson.JSON.parseObject(content).getIntValue("id");
            if (id == 1) {
                tvTitle.setText(AppUtils.getStringRes(R.string.other_party_is_typing));
                tvTitle.removeCallbacks(mBackNicknameRunnable);
                tvTitle.postDelayed(mBackNicknameRunnable, 3000);
            }
        } catch (Exception e) {
            Logger.getInstance().logException(e);
        }
    }

    /**
     * Passing the same observer instance with true and false lets the call in onDestroy remove
     * exactly what onCreate added.
     */
    private void registerObservers(boolean register) {
        //observeCustomNotification
        NIMClient.getService(MsgServiceObserve.class).observeCustomNotification(commandObserver, register);

    }

    /**
     * On API 33 and above it asks for image media access; below that, it asks for external storage
     * read and write. Request code 100 is used. A failure opens the settings dialog, and a success
     * does nothing.
     */
    private void checkPermission() {
        String[] permissions = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? new String[]{Manifest.permission.READ_MEDIA_IMAGES}
                : new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,};

        new AndPermissionCheck(new AndPermissionCheck.AndPermissionCheckListener() {
            @Override
            public void onSucceed(int requestCode, List<String> permissions) {
            }

            @Override
            public void onFailed(int requestCode, List<String> permissions) {
                com.yanzhenjie.permission.AndPermission.defaultSettingDialog(P2PDialogMessageActivity.this, requestCode).show();

            }
        }).checkPermission(this, 100, permissions);

    }

    /**
     * ****************************** 启动 ***************************
     */

    public static void start(Context context, String contactId, IMMessage immsg, String nickName,
                             AgoraAVChatType agoraAVChatType) {
        // toStartType is 1 for audio and 2 for video, and it is left out when no type is given.
        // The message goes in as "anchor" only when non-null. SINGLE_TOP reuses an instance
        // already on top instead of stacking a new one.
        Intent intent = new Intent();
        intent.putExtra("account", contactId);
        intent.putExtra("nickName", nickName);
        if (agoraAVChatType != null) {
            if (agoraAVChatType == AgoraAVChatType.AUDIO) {//1:语音聊天,2视频聊天
                intent.putExtra("toStartType", 1);
            } else if (agoraAVChatType == AgoraAVChatType.VIDEO) {
                intent.putExtra("toStartType", 2);
            }
        }
        if (immsg != null) {
            intent.putExtra("anchor", immsg);
        }
        intent.setClass(context, P2PDialogMessageActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // The flag is cleared on every back attempt, even when the fragment then consumes the
        // press.
        StoragePaths.enabled = false;

        // The fragment gets the first chance at back and returns true when it handled the press
        // itself; in that case the activity stays open.
        if (messageFragment != null && messageFragment.onBackPressed()) {

            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result to the fragment so that the requests it starts get their answers.
        // messageFragment is set in onCreate before any result can arrive.
        messageFragment.onActivityResult(requestCode, resultCode, data);
    }


    private void addFragment(Fragment fr, int layout) {
        fragmentManager = getSupportFragmentManager();
        transaction = fragmentManager.beginTransaction();
        // replace removes whatever fragment already sits in the container.
        transaction.replace(layout, fr);
        transaction.commit();
    }

    /**
     * 显示小视窗
     */
    final void showLiveAway() {
        // Shows the card with the live_bg background and the small placeholder layout in place of
        // any video.
        mCardView.setVisibility(View.VISIBLE);
        mCardView.removeAllViews();
        mCardView.setBackgroundResource(R.drawable.live_bg);
        // With attachToRoot set to true, inflate returns mCardView itself, so the next line puts
        // the drag listener on the card container.
        View contentView = LayoutInflater.from(this).inflate(R.layout.view_live_away_small, mCardView, true);
        contentView.setOnTouchListener(mCardViewListener);
    }

    /**
     * Stays 0 until onCreate parses the account. RTC callbacks compare incoming uids against it.
     */
    int toUid = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);
        setContentView(R.layout.nim_message_dialog_activity);
        // The fragment is created before the extras are read so that the same bundle can become
        // its arguments.
        messageFragment = new MessageFragment();
        getUserInfo();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            account = bundle.getString("account");
            mNickName = bundle.getString("nickName");
            messageFragment.setArguments(bundle);
            VISOApplication.defaultKey = account;
            // The account must be a decimal integer; any other text makes parseInt throw
            // NumberFormatException here.
            toUid = Integer.parseInt(account);
        }
        mCardView = findViewById(R.id.smallCardView);
        // The card stays hidden until an RTC callback or showLiveAway makes it visible.
        mCardView.setVisibility(View.GONE);

        // game webview
        gameView = findViewById(R.id.gameView);
        // The web view is configured once here, before showGame can make it visible.
        setupGameWebView(gameView);
        mGameCloseButton = findViewById(R.id.btn_close_game);
        if (mGameCloseButton != null) {
            mGameCloseButton.setVisibility(View.GONE);
            mGameCloseButton.setOnClickListener(v -> closeGameInternal());
        }
        // Game taps inside the fragment are routed to showGame.
        messageFragment.setOnGameClickListener(this::showGame);

        addFragment(messageFragment, R.id.message_fragment_container);

        // Unregistered with false in onDestroy.
        registerObservers(true);

        initViews();

        // Checks first so that a second registration of the same subscriber cannot happen.
        if (!RxBus.getDefault().isRegistered(this)) {
            RxBus.getDefault().register(this);
        }

        // 点击上部空白处弹回
        findViewById(R.id.viewdismis).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through onBackPressed rather than finish, so the fragment can still consume
                // the tap.
                onBackPressed();
            }
        });

    }

    private float mCardViewDX, mCardViewDY;
    private long mCardViewDownTime;

    /**
     * On down, it stores the offset between the card position and the raw finger position. On
     * move, it places the card at finger plus offset. For example, card x=100 with finger at 300
     * gives dx=-200, and moving the finger to 350 puts the card at 150. Every event is consumed.
     */
    View.OnTouchListener mCardViewListener = (v, event) -> {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mCardViewDX = mCardView.getX() - event.getRawX();
                mCardViewDY = mCardView.getY() - event.getRawY();
                mCardViewDownTime = System.currentTimeMillis();
                return true;
            case MotionEvent.ACTION_MOVE:
                mCardView.setX(event.getRawX() + mCardViewDX);
                mCardView.setY(event.getRawY() + mCardViewDY);
                return true;
            case MotionEvent.ACTION_UP:
                // A tap is judged by duration alone: an up less than 100 ms after the down opens
                // the live room, even if the finger moved.
                if (System.currentTimeMillis() - mCardViewDownTime < 100) {
                    enterLive();
                }
                return true;
            default:
                return true;
        }
    };

    /**
     * Joins the party room as a viewer, using the name, id and type held in mPartyRoom.
     */
    private void enterLive() {
        Intent intent = new Intent(this, LiveRoomActivity.class);
        intent.putExtra("is-room-owner", false);
        intent.putExtra("room-name", mPartyRoom.roomName);
        intent.putExtra("room-id", mPartyRoom.roomId);
        intent.putExtra("room-type", mPartyRoom.type);
        startActivity(intent);
    }

    private int mPartyRole = 0;
    /**
     * True when the role is 1 or 2.
     */
    private boolean isLive() {
        return mPartyRole == 2 ||
        mPartyRole == 1;
    }
    private RoomInfo mPartyRoom = null;
    private boolean mIsPartyOwner = false;

    private void initViews() {
        tvTitle = (TextView) findViewById(R.id.p2p_top_title);
        earIcon = findViewById(R.id.p2p_top_ear_icon);
        findViewById(R.id.p2p_top_back).setOnClickListener(this);
        findViewById(R.id.p2p_top_more).setOnClickListener(this);
        findViewById(R.id.p2p_top_video).setOnClickListener(this);
        findViewById(R.id.p2p_top_voice).setOnClickListener(this);
        findViewById(R.id.p2p_top_phone).setOnClickListener(this);
        voiceImg = findViewById(R.id.p2p_top_voice);
        voiceImg.setOnClickListener(this);

        setEarIcon();
        // When the other user's video auth is set, the video button is hidden, the top bar loses
        // its background, the phone button gets btn_phone and the voice button shows the phone
        // icon. Otherwise the video button shows, the bar gets p2p_avchat_bg, and the phone
        // background and voice image are cleared.
        findViewById(R.id.p2p_top_video).setVisibility(SessionPrefs.isOtherUserVideoAuth() ? View.GONE : View.VISIBLE);

        findViewById(R.id.p2p_top_layout).setBackgroundResource(SessionPrefs.isOtherUserVideoAuth() ? 0 : R.drawable.p2p_avchat_bg);
        findViewById(R.id.p2p_top_phone).setBackgroundResource(SessionPrefs.isOtherUserVideoAuth() ? R.drawable.btn_phone : 0);
        voiceImg.setImageResource(SessionPrefs.isOtherUserVideoAuth() ? R.mipmap.ic_chat_phone : 0);
    }

    @Override
    public void onClick(View v) {
        // Hides the soft keyboard from the focused view, then finishes directly without going
        // through onBackPressed. An exception from the input manager is printed and finish still
        // runs.
        if (v.getId() == R.id.p2p_top_back) {
            try {
                InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                View currentFocus = getCurrentFocus();
                if (currentFocus != null)
                    inputManager.hideSoftInputFromWindow(currentFocus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            } catch (Exception e) {
                e.printStackTrace();
            }
            finish();
        } else if (v.getId() == R.id.p2p_top_more) {
            Intent intent = new Intent(this, MsgChatSettingActivity.class);
            intent.putExtra("account", account);
            // Falls back to the helper's title name when no nickname is known.
            intent.putExtra("nickname", !TextUtils.isEmpty(mNickName) ? mNickName : UserInfoHelper.getUserTitleName(account, SessionTypeEnum.P2P));
            startActivity(intent);
        } else if (v.getId() == R.id.p2p_top_video) {//视频
            selectChat(AgoraAVChatType.VIDEO);
        } else if (v.getId() == R.id.p2p_top_voice)//语音
        {
            selectChat(AgoraAVChatType.AUDIO);
        }
    }

    /**
     * Does nothing when there is no fragment; otherwise the fragment starts the call.
     */
    public void selectChat(AgoraAVChatType type) {
        if (messageFragment != null) {
            messageFragment.startAudioVideo(type);
        }
    }


    @Override
    protected void onDestroy() {
        // ── game ──
        GameUtil.restoreGameState(this);
        tvTitle.removeCallbacks(mBackNicknameRunnable);
        VISOApplication.defaultKey = null;
        UserInfoActivity.honourHeadUrl = "";
        super.onDestroy();
        SoundPlayer.getInstance().stop();
        registerObservers(false);
        ImWarnTips.warnTips.clear();
        ImWarnTips.setTipsEnabled(false);

        if (RxBus.getDefault().isRegistered(this)) {
            RxBus.getDefault().unregister(this);
        }

    }

    // ── game: webview / close button ──
    WebView gameView;
    private ImageView mGameCloseButton;

    /**
     * Turns on JavaScript and lets WebViewGuard decide navigation; a true result from
     * shouldOverrideUrlLoading cancels the load in the web view. When the renderer dies, the guard
     * gets a callback with a replacement view. If the dead view is the current gameView, the field
     * is swapped, the new view gets this same setup, and the game is closed unless the activity is
     * finishing or destroyed. Otherwise the replacement is destroyed.
     */
    final void setupGameWebView(WebView wv) {
        wv.getSettings().setJavaScriptEnabled(true);
        wv.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, android.webkit.WebResourceRequest request) {
                return WebViewGuard.leavesGameHost(view, request);
            }

            @Override
            public boolean onRenderProcessGone(android.webkit.WebView view, android.webkit.RenderProcessGoneDetail detail) {
                return WebViewGuard.handleRenderGone("p2p_dialog", view, detail, newWebView -> {
                    if (view == gameView) {
                        gameView = newWebView;
                        setupGameWebView(newWebView);
                        if (!P2PDialogMessageActivity.this.isFinishing() && !P2PDialogMessageActivity.this.isDestroyed()) {
                            P2PDialogMessageActivity.this.closeGameInternal();
                        }
                    } else {
                        WebViewGuard.destroyView(newWebView);
                    }
                });
            }
        });
        // Exposes this activity to page scripts as appJS. Scripts can call only its methods marked
        // @JavascriptInterface.
        wv.addJavascriptInterface(this, "appJS");
    }

    private void showGame(GameInfo gameInfo) {
        Log.d(TAG, "xdf show game: " + gameInfo);
        // The view is hidden while it is resized and then shown again at 477, so it reappears with
        // the new height.
        if(gameView.getVisibility() == View.VISIBLE) gameView.setVisibility(View.GONE);
        updateWebView(gameInfo.ratio, gameInfo.isHigh);
        if (mGameCloseButton != null) {
            // The native close button appears only for isHigh 1 and is raised above the web view;
            // for other values it stays hidden.
            if (gameInfo.isHigh == 1) {
                mGameCloseButton.setVisibility(View.VISIBLE);
                mGameCloseButton.bringToFront();
            } else {
                mGameCloseButton.setVisibility(View.GONE);
            }
        }
        gameView.setVisibility(View.VISIBLE);
        launchGame(gameInfo);
    }

    @Override
    protected void initImmersionBar() {
        ImmersionBarHelper.with(this)
                .fitsSystemWindows(true)
                .darkIcons(true, 0.2f).init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Enables the typing indicator in showCommandMessage.
        isResume = true;
        // The nickname is refreshed on every resume, so changes made in the settings screen show
        // up on return.
        setNickname();
        Analytics.pageStart("im_p2p");
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cleared in onStop, not onPause, so a paused but still visible screen keeps the typing
        // indicator.
        isResume = false;
        Analytics.pageEnd("im_p2p");
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Shows the ear icon only while earphone mode is enabled in preferences.
     */
    public void setEarIcon() {
        if(UserPreferences.isEarPhoneModeEnable()){
            earIcon.setVisibility(View.VISIBLE);//显示听筒模式图片
        }else{
            earIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Order of precedence: the helper's title name wins when it is non-empty and differs from the
     * account, then the remark name, then the intent nickname. For example, remark "A" with helper
     * name "B" shows "B"; if the helper returns the account itself, "A" stays. The result is
     * stored in mNickName, which the typing timeout restores.
     */
    private void setNickname() {

        String preNameStr = UserLoginInfo.getInstance().getRemarkName(account);
        if (!TextUtils.isEmpty(preNameStr)) {
            mNickName = preNameStr;
            tvTitle.setText(mNickName);
        } else if (!TextUtils.isEmpty(mNickName)) {
            tvTitle.setText(mNickName);
        }

        String name = UserInfoHelper.getUserTitleName(account, SessionTypeEnum.P2P);
        if (!TextUtils.isEmpty(name) && !name.equals(account)) {
            mNickName = name;
            tvTitle.setText(name);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        android.util.Log.d("ChatInput", TAG + " windowFocus=" + hasFocus);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            android.util.Log.d("ChatInput", TAG + " touch DOWN x=" + (int) ev.getRawX() + " y=" + (int) ev.getRawY() + " windowFocus=" + hasWindowFocus());
        }
        return super.dispatchTouchEvent(ev);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventBus(EventEntity event) {
        // Runs on the main thread. Event code 102 starts the match request, and other codes are
        // ignored.
        switch (event.what) {
            case 102:
                getMatchChatGirl();
                break;
        }
    }

    /**
     * 匹配成功弹窗
     */
    public void getMatchChatGirl() {
        HashMap params = AppUtils.buildAuthParams();
        // type=1 is added only when the user's sex value is 1; otherwise the request carries no
        // type key.
        if (UserLoginInfo.getInstance().getSex() == 1) {
            params.put("type", "1");
        }


        HttpRestClient.post(ApiDomains.getApiUrl("/social/mission/getGirl"), new RequestParams(AppUtils.textParams(params)), new TypedJsonResponseHandler(MatchAnchorResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
                // The dialog opens only for result 1 with non-null data and a non-zero isPop flag;
                // every other response is ignored.
                if (response.getResult() == 1) {
                    MatchAnchorResponse matchAnchorResponse = (MatchAnchorResponse) response;
                    // 数据获取成功
                    MatchAnchorResponse.MatchAnchorBean anchorBean = matchAnchorResponse.getData();
                    if (anchorBean == null) {
                        return;
                    }

                    if (anchorBean.getIsPop() == 0) {
                        return;
                    }

                    startChatDialog(anchorBean);
                }
            }

        });
    }

    private void startChatDialog(MatchAnchorResponse.MatchAnchorBean anchorBean) {
        // The dialog is created once and reused; if it is already open, it is dismissed and shown
        // again with the new anchor data.
        if (mStartChatDialog == null) {
            mStartChatDialog = new StartChatDialog(this);
            mStartChatDialog.showAnchors(anchorBean);
            mStartChatDialog.setCancelable(false);
            mStartChatDialog.setCanceledOnTouchOutside(true);
        }

        if (mStartChatDialog.isShowing()) {
            mStartChatDialog.dismiss();
        }
        mStartChatDialog.showAnchors(anchorBean);
        mStartChatDialog.show();
    }

    /**
     * 获取荣誉头像信息
     */
    private void getUserInfo() {
        // Sends the auth params and device brand. On result 1 it stores the honour head url in
        // StoragePaths.extra, or "" when any part is missing. A failure leaves the previous value
        // in place.
        HashMap params = AppUtils.buildAuthParams();
        params.put("buildBrand", Build.BRAND);
        HttpRestClient.post(ApiDomains.getApiUrl("/account/userinfo"), new RequestParams(AppUtils.textParams(params)), new
                TypedJsonResponseHandler(ToUserRoomInfoResponse.class) {
                    @Override
                    public void onSuccess(HttpBaseResponse response) {
                        if (response.getResult() == 1) {
                            ToUserRoomInfoResponse toUserRoomInfoResponse = (ToUserRoomInfoResponse) response;
                            if (toUserRoomInfoResponse.getData() != null && toUserRoomInfoResponse.getData().getHonour() != null && !TextUtils.isEmpty(toUserRoomInfoResponse.getData().getHonour().getHead())) {
                                StoragePaths.extra = toUserRoomInfoResponse.getData().getHonour().getHead();
                            } else StoragePaths.extra = "";
                        }
                    }

                    @Override
                    public void onFailure(Throwable e) {

                    }
                });
    }

    private void launchGame(GameInfo game) {
        if (game == null) return;
        // isGetUrl 1 asks the server for a fresh URL; any other value loads the URL carried in
        // GameInfo. A null game is ignored.
        if (game.isGetUrl == 1) {
            fetchGameUrlAndLoad(game);
        } else {
            loadGameWithUrl(game.url);
        }
    }

    private void fetchGameUrlAndLoad(GameInfo game) {
        // If the fetch fails, the static game.url is used instead. Both outcomes hop to the UI
        // thread, because the WebView must be driven from the thread it was created on.
        GameUtil.fetchGameUrl(game.id, new GameUtil.GameUrlCallback() {
            @Override
            public void onGameUrlFetched(String url) {
                runOnUiThread(() -> loadGameWithUrl(url));
            }
            @Override
            public void onGameUrlFailed() {
                runOnUiThread(() -> loadGameWithUrl(game.url));
            }
        });
    }

    final void loadGameWithUrl(String url) {
        // With no view or an empty url, nothing is loaded and no game-open state is reported.
        if (gameView != null && !TextUtils.isEmpty(url)) {
            gameView.loadUrl(url);
            callGameApi(true);
        }
    }

    /**
     * Reached from the close button, from the page's closeGame call and from render-process
     * recovery. Loading about:blank stops the running page before the closed state is reported.
     */
    final void closeGameInternal() {
        if (gameView == null) {
            return;
        }
        gameView.setVisibility(android.view.View.GONE);
        gameView.loadUrl("about:blank");
        if (mGameCloseButton != null) {
            mGameCloseButton.setVisibility(View.GONE);
        }
        callGameApi(false);
    }



    protected void callGameApi(boolean val) {
        // Reports open (true) or closed (false) together with the peer account.
        GameUtil.reportGameState(this, val, account);
    }

    void updateWebView(double ratio, int isHigh) {
        int displayWidth = this.getResources().getDisplayMetrics().widthPixels;
        int screenHeight = this.getResources().getDisplayMetrics().heightPixels;
        // The default height is 3/4 of the device's default screen height; for example, 2340 gives
        // 1755.
        final int height=DeviceInfo.getScreenHeightDefault()*3/4;
        int finalHeight = 0;
        if (isHigh == 0) {
            // The negated test also catches NaN, so zero, negative and NaN ratios all fall back to
            // the default height. A positive ratio sets height = floor(width / ratio), for example
            // 1080 / 0.75 = 1440.
            if (!(ratio > 0)) {
                finalHeight = height;
            } else {
                int finalWidth = displayWidth;
                finalHeight = (int) Math.floor(finalWidth / ratio);
            }
        } else {
            finalHeight = height;
        }
        ViewGroup.LayoutParams lp = gameView.getLayoutParams();
        // Only the height changes; the width keeps its layout value.
        lp.height = finalHeight;
        gameView.setLayoutParams(lp);
    }

    // JS接口
    @android.webkit.JavascriptInterface
    public String getGameNeedInfo() {
        // Runs on the web view's script bridge thread, not the UI thread. It returns user id,
        // token, platform, peer account as anchorId, and language as JSON, or "{}" if building the
        // JSON throws.
        Log.i(TAG, "game callback getGameNeedInfo " + account);
        try {
            UserLoginInfo userInfo = UserLoginInfo.getInstance();
            JSONObject configs = new JSONObject();
            configs.put("userId", userInfo.getUid());
            configs.put("token", userInfo.getToken());
            configs.put("platform", "android");
            configs.put("anchorId", account);
            configs.put("language", userInfo.getLang());
            return configs.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "{}";
        }
    }

    @android.webkit.JavascriptInterface
    public void gameLoaded() {
        Log.i(TAG, "game callback onLoaded");
    }

    @android.webkit.JavascriptInterface
    public void closeGame() {
        Log.i(TAG, "game callback onClose");
        // Script bridge calls arrive off the UI thread, so the view changes are posted to it.
        P2PDialogMessageActivity.this.runOnUiThread(() -> closeGameInternal());
    }

    @android.webkit.JavascriptInterface
    public void hideCloseIcon() {
        Log.i(TAG, "game callback hideCloseIcon");
        P2PDialogMessageActivity.this.runOnUiThread(() -> {
        });
    }
}
