package com.qy.viso.live.activity;

import android.os.Handler;
import android.os.SystemClock;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import app.gift.RateLimiter;
import app.util.AppUtils;
import app.util.GameUtil;
import call.RoomSession;
import com.loopj.android.http.RequestParams;
import com.netease.nim.uikit.popuwindow.GiftDialog;
import com.opensource.svgaplayer.SVGAImageView;
import com.qy.viso.R;
import com.qy.viso.common.bean.GameInfo;
import com.qy.viso.common.bean.http.GameListResponse;
import com.qy.viso.common.constant.ApiDomains;
import com.qy.viso.common.constant.RoomUserState;
import com.qy.viso.common.net.HttpRestClient;
import com.qy.viso.common.net.JsonResponseHandler;
import com.qy.viso.live.view.LiveBottomView;
import io.agora.vlive.agora.rtm.model.BigGiftMessage;
import io.agora.vlive.agora.rtm.model.GameWinMessage;
import io.agora.vlive.agora.rtm.model.GiftMessage;
import io.agora.vlive.protocol.model.model.GiftUser;
import io.agora.vlive.protocol.model.model.SeatInfo;
import io.agora.vlive.protocol.model.response.AudienceListResponse;
import io.agora.vlive.protocol.model.response.BooleanResponse;
import io.agora.vlive.protocol.model.response.PKStateResponse;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import room.RoomSessionStore;

public class LiveRoomActivity extends LiveBaseActivity implements ViewTreeObserver.OnGlobalLayoutListener {
    static final String LOG_TAG = "LiveRoomActivity";

    Handler handler;

    private TextView labelText;
    LiveBottomView bottomView;
    private View secondaryView;

    String roomId = null;
    String hostId = null;

    private String channelName = null;
    private String roomExtra = null;

    // ID of the owner of the room.
    String ownerId = null;
    private List seatList = new ArrayList<>(); // SeatInfo

    // Audience of current show.
    private List audienceList2 = new ArrayList<>(); // AudienceListResponse.AudienceInfo

    GiftDialog giftDialog;

    private final RoomSessionStore roomCallManager = new RoomSessionStore();

    private boolean roomSwitching = false;
    private boolean isHostCallOn = false;
    private RoomSession currentCallInfo = null;

    private final RateLimiter giftDeduper = new RateLimiter();

    /**
     * 游戏相关的控件
     */

    View gameContainer;
    private LinearLayout bottomLinearLayout;
    private SVGAImageView svgaView;
    private TextView winNameText;
    private TextView winMarqueeText;

    private ViewGroup gameParent;

    private FrameLayout gameFrame;


    // 标识是否可以进行游戏
    boolean canPlayGames = false;

    /**
     * 游戏相关的内容
     */
    private List gameWinQueue = new ArrayList<>(); // GameWinMessage

    private int gameSeatCount;
    private int pendingSeatCount;

    boolean gameLoaded;
    int layoutOffset;

    /**
     * Shows the head of gameWinQueue as a sliding banner and chains itself until the queue is
     * empty. Each message stays queued while shown and is removed only after its banner has left,
     * so messages added meanwhile wait their turn.
     */
    private void showGameWinBanner() {
        // With games disabled, pending wins are dropped rather than kept for later.
        if (!canPlayGames) {
            gameWinQueue.clear();
            bottomLinearLayout.setVisibility(View.GONE);
            svgaView.clearAnimation();
            return;
        }

        if (gameWinQueue.isEmpty()) {
            bottomLinearLayout.setVisibility(View.GONE);
            return;
        }
        // 每次只取第一个
        final GameWinMessage message = (GameWinMessage) gameWinQueue.get(0);


        String gameName;
        String iconUrl;

        // 获取游戏信息
        final GameInfo gameInfo = GameInfo.getGameInfo(message.data.gameId);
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

        winNameText.setText(Html.fromHtml(msg), TextView.BufferType.SPANNABLE);
        winMarqueeText.setText(Html.fromHtml(msg), TextView.BufferType.SPANNABLE);
        winMarqueeText.setSelected(true);

        // setX puts the banner one screen width to the right, off screen, and the animation slides
        // it back by that width into view.
        final int translation = getScreenWidth();
        bottomLinearLayout.setX(translation);

        bottomLinearLayout.setVisibility(View.VISIBLE);
        bottomLinearLayout.animate().translationXBy(-translation);
        bottomLinearLayout.setOnClickListener((e) -> {
            // The game is looked up again at click time, and the game dialog opens when it is not
            // known locally.
            GameInfo clickedGame = GameInfo.getGameInfo(message.data.gameId);
            if (clickedGame != null) {
                showGame(clickedGame);
            } else {
                showGameDialog();
            }
        });

        long delay;
        String playSvgaName;
        int type = message.data.type;
        // Types 0 to 2 use the small effect; 3 and 4 play an SVGA with the win text and images.
        // Any other type is treated like type 0.
        if (type == 0) {
            prepareSmallWinEffect();
            delay = 1000L;
        } else if (type == 1) {
            prepareSmallWinEffect();
            delay = 2000L;
        } else if (type == 2) {
            prepareSmallWinEffect();
            delay = 3000L;
        } else if (type == 3) { // 大金额的游戏奖励播放动画
            prepareBigWinEffect();
            playSvgaName = "live_game_win_bag.svga";
            playSvgaWithImages(svgaView, playSvgaName, msg, iconUrl, message.data.talnevia);
            delay = 5000L;
        } else if (type == 4) {
            prepareBigWinEffect();
            playSvgaName = "live_game_win_bag01.svga";
            playSvgaWithImages(svgaView, playSvgaName, msg, iconUrl, message.data.talnevia);
            delay = 7000L;
        } else { // 默认
            prepareSmallWinEffect();
            delay = 1000L;
        }

        // Total on-screen time is the type delay plus 6 s, e.g. type 3 gives 5000 + 6000 = 11000
        // ms before the banner slides out.
        final long duration = delay + 6000L;
        try {
            Handler handler = new Handler(getMainLooper());
            handler.postDelayed(() -> {
                bottomLinearLayout.setSelected(false);
                // Slides a further screen width to the left, off screen. The next message is shown
                // 1 s later, once this animation has had time to finish.
                bottomLinearLayout.animate().translationXBy(-translation);
                Handler hd = new Handler(getMainLooper());
                hd.postDelayed(() -> {
                    gameWinQueue.remove(message); // 每次显示完, 移除这条消息
                    svgaView.clearAnimation();
                    showGameWinBanner();
                }, 1000);
            }, duration);
        } catch (Exception e) {
        }
    }

    /**
     * Sends the accept request for the given PK id. Only a failure is shown to the user, as a
     * network error message.
     */
    final void acceptPkInvite(int pkId) {
        if (isInteractionBlocked("accept_pk")) {
            return;
        }
        Log.d(LOG_TAG, "xdf join accept ");


        Map p = AppUtils.buildAuthParams();
        p.put("uid", String.valueOf(pkId));

        String url = ApiDomains.getApiUrl("/live/pk/accept");
        RequestParams requestParams = new RequestParams(p);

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
     * Ends the PK with the given reason code sent as "from". A failure is only logged.
     */
    private void endPk(int pkId, int type) {
        Log.d(LOG_TAG, "xdf invite end pk " + pkId + " reason " + type);

        Map p = AppUtils.buildAuthParams();
        p.put("uid", String.valueOf(pkId));
        p.put("from", String.valueOf(type));

        String url = ApiDomains.getApiUrl("/live/pk/off");
        RequestParams requestParams = new RequestParams(p);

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
     * Closes any game and reloads the game list only if a game was loaded before.
     */
    final void resumeGame() {
        if (isFinishing() || isDestroyed()) {
            return;
        }

        // Must be read before closeGame and the reset below, or the reload decision would always
        // see false.
        boolean lastLoad = gameLoaded;

        closeGame();
        bottomView.setShowGameTip(false);
        gameLoaded = false;
        if (lastLoad) {
            callGameApi(false);
        }
    }

    /**
     * Opens the gift dialog for the room owner, who must be in the audience list. It returns
     * without any message when the owner is not found.
     */
    private void showGiftDialog() {
        if (isInteractionBlocked("show_gift_dialog")) {
            return;
        }
        if (ownerId == null || audienceList2 == null) {
            Log.d(LOG_TAG, "xdf owner ID is null");
            return;
        }

        AudienceListResponse.AudienceInfo user = null;

        for (AudienceListResponse.AudienceInfo u : (List<AudienceListResponse.AudienceInfo>) audienceList2) {
            Log.d(LOG_TAG, "xdf aud = " + u.userId + ", " + ownerId);

            // No break, so if the owner appears more than once the last entry is used.
            if (ownerId.equals(u.userId)) {
                user = u;
            }
        }

        if (user == null) {
            Log.d(LOG_TAG, "xdf user is null: " + audienceList2.size());
            return;
        }

        showAudienceGift(user);
    }

    /**
     * Moves gameContainer out of gameParent into a full-size frame added on top of the live_room
     * layout. This runs once; later calls only make the existing frame visible again.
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

        // A view can have only one parent, so it has to be removed before addView.
        gameParent.removeView(gameContainer);

        FrameLayout.LayoutParams glp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        gameFrame.addView(gameContainer, glp);

        gameContainer.setLayoutParams(glp);
    }


    /**
     * Handles the first video frame of a host call. Several sources may report it, such as a
     * render event or "timeout", but only the first call after isHostCallOn was set does any work.
     */
    final void onFirstFrameReady(String source) {
        if (!isHostCallOn) {
            return;
        }
        Log.d(LOG_TAG, "xdf room first frame ready by " + source + " roomId " + roomId);
        // Cleared before the follow-up steps so that a second report is ignored.
        isHostCallOn = false;
        if ("timeout".equals(source)) {
            handleFirstFrameTimeout();
        }
        // The call's own room id takes precedence over the activity's roomId.
        if (currentCallInfo != null) {
            roomCallManager.markFirstFrame(currentCallInfo.roomId);
        } else {
            roomCallManager.markFirstFrame(roomId);
        }
        afterFirstFrame();
        requestCallPrice();
        refreshCallButtonUi();
        loadRoomImages();
    }


    private void showGiftDialogForUser(GiftUser user) {
        showGiftDialogFor(user, false);
    }

    private void enterRoomById(String roomId) {
        enterRoom(roomId, false);
    }

    /**
     * Fallback display for a big gift notice sent to the current owner. A ticket is taken from
     * giftDeduper, and the effect is played only if that ticket can still be completed 3 s later.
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
        // A zero token means the limiter refused this key, so nothing is scheduled.
        if (token == 0) {
            return;
        }
        final BigGiftMessage m = msg;
        // If the activity switches rooms during the 3 s wait, the gift is dropped.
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
            // A gift count of zero or less is shown as 1.
            g.giftNum = Math.max(1, m.data.giftNumber);
            g.giftName = getGiftName(m.data.giftId);
            g.fromUserId = m.data.userId;
            g.from = new GiftMessage.GiftUser(m.data.userId, m.data.userName);
            g.from.talnevia = m.data.talnevia;
            g.to = new ArrayList<>();
            // The only receiver is the owner, since notices for other targets were rejected above.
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

        // found is set when the preselected user occupies a seat and is already marked selected
        // there.
        boolean found = false;
        List<GiftDialog.GiftReceiver> receivers = new ArrayList<>();

        // We have specified a user to send gift first. However, that user may
        // not be one of the speakers. Optionally add him to the receiver list.
        if (seatList != null) {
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
                SeatInfo seatInfo = (SeatInfo) seatList.get(i);
                // Only seats in state 1 with a user other than the host become receivers.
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

        // The dialog and its listeners are created once. The click listener keeps the announce
        // flag and user from that first call, and later calls only refresh the top user and the
        // receiver list.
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
                // The lucky gift rules text is shown only on the lucky gift section and is cleared
                // on every other section.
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

}
