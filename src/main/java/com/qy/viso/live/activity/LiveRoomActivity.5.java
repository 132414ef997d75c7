package com.qy.viso.live.activity;

import android.app.Dialog;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.util.AppUtils;
import app.util.GameUtil;
import app.util.NumberParser;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.m_2;
import com.bumptech.glide.request.RequestOptions;
import com.facebook.drawee.view.SimpleDraweeView;
import com.loopj.android.http.RequestParams;
import com.netease.nim.uikit.common.ui.imageview.CircleImageView;
import com.netease.nim.uikit.impl.cache.GiftCache;
import com.netease.nim.uikit.popuwindow.GiftDialog;
import com.qy.viso.R;
import com.qy.viso.common.bean.GameInfo;
import com.qy.viso.common.bean.GiftModel;
import com.qy.viso.common.constant.ApiDomains;
import com.qy.viso.common.net.HttpRestClient;
import com.qy.viso.common.net.JsonResponseHandler;
import com.qy.viso.live.view.LiveBottomView;
import com.qy.viso.live.view.LiveMessageList;
import com.qy.viso.live.view.LiveRoomTopView;
import com.qy.viso.msg.reminder.ReminderManager;
import com.qy.viso.utils.gift.widget.GiftAnimationController;
import com.qy.viso.view.gift.BigGiftPanel;
import gift.GiftEffect;
import io.agora.vlive.agora.rtm.model.GiftMessage;
import io.agora.vlive.agora.rtm.model.LuckyGiftMessage;
import io.agora.vlive.agora.rtm.model.PKInfoMessage;
import io.agora.vlive.protocol.model.model.EnterRoomUserInfo;
import io.agora.vlive.protocol.model.model.SeatInfo;
import io.agora.vlive.protocol.model.response.AudienceListResponse;
import io.agora.vlive.protocol.model.response.BooleanResponse;
import io.agora.vlive.protocol.model.response.EnterRoomResponse;
import io.agora.vlive.protocol.model.response.PKStateResponse;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import session.RoomSession;
import sessioncache.RoomSessionStore;

import stats.RoomStatsReporter;

/**
 * Live room screen: enters a room, lays out seats, gifts, PK and call preview state, and drops
 * replies from earlier room entries by checking enterRequestId.
 */
public class LiveRoomActivity extends LiveBaseActivity implements ViewTreeObserver.OnGlobalLayoutListener {
    static final String LOG_TAG;

    private View previewContainer;

    LiveMessageList messageList;
    LiveRoomTopView roomTopView;
    LiveBottomView bottomView;
    GiftDialog giftDialog;

    private TextView labelTextView;
    private TextView hintTextView;

    private ImageView previewImageView, callImageView;
    private View overlayView;
    private ImageView closeImage;

    private FrameLayout previewContainer2;
    String roomId = null;
    EnterRoomResponse.RoomInfo roomInfo = null;

    int localSeatNo = 0;
    String hostId = null;
    private String channelNameCache = null;
    private String ownerName = null;
    private String channelName = null;
    String ownerId = null;

    boolean isOwner = false;
    boolean isManager = false;
    private boolean isHost = false;
    boolean isCameraOn = false;
    private boolean inRoom = false;
    private List<SeatInfo> seatList = new ArrayList<>();
    private List<AudienceListResponse.AudienceInfo> audienceList2 = new ArrayList<>();
    private GiftAnimationController giftAnimationController;
    private BigGiftPanel bigGiftPanel;
    private EnterRoomUserInfo currentUserInfo;
    /**
     * Indexed by the numeric room id modulo its length, so each room always gets the same entry;
     * with the single entry here every room uses index 0.
     */
    private int[] backgroundResIds = new int[]{R.drawable.live_bg};
    volatile boolean cameraPaused = false;
    PKInfoMessage.PKInfo pkInfo = null;
    private TextView luckyNameView = null;
    private TextView luckyLiveNameView = null;
    private CircleImageView luckyHeadView = null;
    private SimpleDraweeView luckyGiftImageView = null;
    private List<LuckyGiftMessage> luckyGiftMessages = new ArrayList<>();
    private int pkState = 0;
    private int gameId = 0;
    private final RoomSessionStore roomSessionStore = new RoomSessionStore();
    private boolean hasCallInfo = false;
    private boolean callPending = false;
    private boolean isHostCallOn = false;
    /**
     * Generation counter. enterRoom increments it, and async callbacks compare their captured copy
     * against it so replies for an earlier room entry are ignored.
     */
    int enterRequestId = 0;
    private RoomSession currentCallInfo = null;
    private float dragOffset = 0f;
    private boolean isDragging = false;
    private String callButtonPrice = null;
    private boolean callPriceFailed = false;
    private int gameSeatCount;
    boolean gameLoaded;
    private RequestOptions luckyGiftOptions;
    private ReminderManager.ReminderListener reminderListener;
    private ConstraintLayout luckyGiftTips;
    private int pendingRoomType;

    /**
     * handleFailureInRoom picks the failure path: true keeps the activity and recovers through
     * handleRoomEntryFailure, false finishes it.
     */
    private void enterRoom(final String roomId, final boolean handleFailureInRoom) {
        Log.d(LOG_TAG, "xdf enterRoom: " + roomId);
        // Bump the generation before posting so any enter, audience or PK reply still in flight
        // for a previous entry fails its check.
        final int requestId = ++enterRequestId;
        inRoom = true;
        // A room id that does not parse gives 0. For example, id "7" with three backgrounds picks
        // index 7 % 3 = 1.
        previewContainer.setBackgroundResource(backgroundResIds[NumberParser.parseIntOrZero(roomId) % backgroundResIds.length]);
        Map<String, String> params = AppUtils.buildAuthParams();
        params.put("roomId", roomId);

        RequestParams requestParams = new RequestParams(params);
        HttpRestClient.post(ApiDomains.getApiUrl("/live/party/enter_room"),
                requestParams, new JsonResponseHandler(EnterRoomResponse.class) {
                    public void handleResponse(EnterRoomResponse response) {
                        // A newer enterRoom has started since this request, so applying this reply
                        // would overwrite the newer room's state.
                        if (requestId != enterRequestId) {
                            Log.w(LOG_TAG, "xdf ignore stale enterRoom response " + roomId);
                            return;
                        }
                        Log.d(LOG_TAG, "xdf enter room response: " + response);
                        // Only code 1 with both data and room present counts as success; anything
                        // else falls through to the message and failure path below.
                        if (response.code == 1
                                && response.data != null
                                && response.data.room != null) {
                            roomInfo = response.data.room;
                            // The server's room id replaces the requested one, so later requests
                            // and stale checks use the server value.
                            LiveRoomActivity.this.roomId = response.data.room.roomId;

                            bottomView.setIsParty(roomInfo.isParty());
                            Log.d(LOG_TAG, "xdf room type " + roomInfo.type + " " + roomInfo.noticTitle);

                            // State 0 is treated as a failed entry. roomInfo and roomId are
                            // already assigned at this point and stay set.
                            if (response.data.room.state == 0) {
                                if (handleFailureInRoom)
                                    handleRoomEntryFailure();
                                else
                                    finishToEndScreen();
                                return;
                            }
                            roomTopView.setRoomInfo(response.data.room);

                            ownerId = String.valueOf(response.data.room.ownerId);
                            // Ownership is decided by comparing hostId with the string form of the
                            // numeric owner id.
                            if (hostId.equals(ownerId)) {
                                becomeOwner();
                            }
                            updateSeats(response.data.room.coVideoSeats);

                            // Refresh the button at once with the price state held now; it stays
                            // hidden until a price is known or the price lookup has failed.
                            requestCallPrice();
                            refreshCallButtonUi();

                            // Local name shadows the channelName field, which is not updated here.
                            final String channelName = response.data.room.channelName;

                            setupRoomUi();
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
                            // The join button is only offered in type 1 rooms, and never to the
                            // owner.
                            if (roomInfo.type == 1) {
                                bottomView.setShowJoinButton(!isOwner);
                                bottomView.setIsHost(isHost);
                            }
                            updateNoticeView();
                            if (roomInfo.noticStatus == 1) {
                                // Tip stays up for 3 seconds (3 * 1000 ms).
                                showTipForDuration(3 * 1000);
                            }

                            // manager
                            isManager = response.data.user.isManager == 1;
                            currentUserInfo = response.data.user;
                            updateManagerState();

                            // An active PK, meaning both users present and time left above 0, wins
                            // over a co-host pairing. A co-host pairing only records pkInfo and
                            // does not trigger the invite flow.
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
                            // The game panel needs a known game id and GameUtil permission.
                            // Otherwise the game dialog opens only if pkState is already 1.
                            if (gameInfo != null && GameUtil.canShowGame()) {
                                showGame(gameInfo);
                            } else if (pkState == 1) {
                                showGameDialog();
                            }

                            RoomSession session = RoomSession.create(roomId, response.data.room.roomName, response.data.room.type, response.data.room);
                            roomSessionStore.put(roomId);
                            // hasCallInfo reflects whether the store holds a session after this
                            // put.
                            hasCallInfo = roomSessionStore.getSession() != null;

                            loadRoomImages();

                            // Only non-owners in type 2 rooms get the call/preview layout; owners
                            // and other room types get the default preview.
                            if (!isOwner && response.data.room.type == 2) {
                                // Re-entering from inside the room with an existing call shows the
                                // call image directly instead of the preview.
                                if (handleFailureInRoom && currentCallInfo != null) {
                                    loadBackground(callImageView, currentCallInfo);
                                    previewContainer2.setAlpha(1f);
                                    previewContainer2.setVisibility(View.VISIBLE);
                                    if (overlayView != null) overlayView.setVisibility(View.GONE);
                                    previewImageView.setVisibility(View.GONE);
                                    callImageView.setVisibility(View.VISIBLE);
                                    callImageView.setTranslationY(0f);
                                    closeImage.setVisibility(View.VISIBLE);
                                    startVoiceAnimation();
                                } else {
                                    showPreviewLayout(session);
                                }

                                // When chat is disabled for this user, mark the host as on a call
                                // instead of waiting for the first video frame.
                                if (isCurrentUserChatDisabled(response.data.room)) {
                                    isHostCallOn = true;
                                    notifyCallState("host_on_call");
                                } else {
                                    waitForFirstFrame();
                                }
                            } else {
                                showDefaultPreview();
                            }
                            noOp();
                            return;
                        }
                        AppUtils.showMessage(response.msg);
                        if (handleFailureInRoom) {
                            handleRoomEntryFailure();
                        } else {
                            finish();
                        }
                    }

                    @Override
                    public void onFailure(Throwable error) {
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

    private void fetchGameAndShow() {
        GameInfo gameInfo = GameUtil.getDefaultGame();
        if (gameInfo != null) {
            showGame(gameInfo);
        } else {
            // The default-game callback is moved to the UI thread before touching views. With no
            // game available, the game dialog opens with false.
            GameUtil.requestDefaultGame(gameInfo2 -> runOnUiThread(() -> {
                if (gameInfo2 != null) showGame(gameInfo2);
                else showGameDialogInternal(false);
            }));
        }
    }

    private void showAudienceGift(AudienceListResponse.AudienceInfo userInfo) {
        showGiftUser(userInfo.getGiftUser());
    }

    final void fetchPkState(final boolean shouldShowInvite) {
        Log.d(LOG_TAG, "xdf fetch pk state");
        // Capture the current generation without bumping it, so only a later enterRoom makes this
        // reply stale.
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
                        // With shouldShowInvite false the PK state is fetched but only logged.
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

    private void loadRoomImages() {
        RoomSession hostSession = roomSessionStore.getHostSession();
        loadImage(hostSession);
        RoomSession audienceSession = roomSessionStore.getAudienceSession();
        loadImage(audienceSession);
    }

    private void refreshLuckyGiftDialog() {
        resetLuckyGiftState();
        Dialog giftDialog2 = giftDialog;
        if (giftDialog2 != null && giftDialog2.isShowing()) {
            String string = getString(R.string.lucky_gift);
            giftDialog.showSection(string);
        }
    }

    /**
     * Returns the first seat whose user id matches. A null userId never matches, because
     * equals(null) is false.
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
        // Skips a null session or an empty URL.
        if (session == null || TextUtils.isEmpty(session.getImageUrl())) return;
        Glide.with(getApplicationContext())
                .load(session.getImageUrl())
                .diskCacheStrategy(DiskCacheStrategy.d)
                .B();
    }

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
        // Fall back to an image URL built from the gift id when the gift is not in the local
        // cache.
        String giftPic = giftModel != null
                ? giftModel.getGiftPic()
                : ApiDomains.getImgiftImageUrl(giftId);
        String giftName = messageData.giftName;
        // The display name comes from the message first, then the cached gift.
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
            // Win tips show only for a positive giftNum; the big-gift check runs regardless.
            if (giftNum > 0) {
                bigGiftPanel.showWinTips(giftName, messageData.giftNum, giftNum);
            }
            bigGiftPanel.checkBigGift(Integer.valueOf(giftId), 1, messageData.giftNum,
                    null, null, null, 1);
        }
    }


    private void handleDragRelease() {
        if (!isDragging || callImageView == null) {
            resetRoomFlags();
            return;
        }
        // A release past 30% of the drag range opens the panel; anything shorter snaps back.
        float threshold = 0.3f; // 30%
        // Use the container height once it has been measured, otherwise the screen height.
        int maxTranslate = previewContainer2 != null && previewContainer2.getHeight() > 0
                ? previewContainer2.getHeight()
                : getResources().getDisplayMetrics().heightPixels;

        // Math.max guards against dividing by zero. With a height of 1000, a drag of -350 gives
        // 0.35 and opens the panel; -200 gives 0.2 and restores the preview.
        float percentage = Math.abs(dragOffset) / Math.max(1, maxTranslate);
        if (percentage >= threshold) {
            showPanel();
        } else {
            restorePreview();
        }
    }

    final void loadAudienceList() {
        final int requestId = enterRequestId;
        final String originalRoomId = roomId;
        Map<String, String> params = AppUtils.buildAuthParams();
        params.put("roomId", roomId);
        // Asks for up to 1000 users in one page; no further pages are requested.
        params.put("pageSize", String.valueOf(1000));
        RequestParams requestParams = new RequestParams(params);

        HttpRestClient.post(ApiDomains.getApiUrl("/live/party/user_list"),
                requestParams, new JsonResponseHandler(AudienceListResponse.class) {
                    public void handleResponse(AudienceListResponse response) {
                        // Both checks are needed because enterRoom replaces roomId with the server
                        // value. The generation alone cannot catch a room id changed from
                        // elsewhere.
                        if (requestId != enterRequestId || !TextUtils.equals(originalRoomId, roomId)) {
                            Log.w(LOG_TAG, "xdf ignore stale audience list " + originalRoomId);
                            return;
                        }
                        Log.d(LOG_TAG, "xdf loadAudienceList success");
                        audienceList2 = response.data.list;
                        if (roomTopView != null) {
                            roomTopView.setUserList(audienceList2);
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

    final void showGiftMessage(GiftMessage.GiftMessageData messageData, int giftNum) {
        Log.d(LOG_TAG, "xdf gift show message: " + messageData);
        // One chat line per recipient, but the effect below is shown once per message.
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

    private void refreshCallButtonUi() {
        Log.d(LOG_TAG, "xdf refreshLiveRoomCallButtonUi");
        if (bottomView == null) return;

        boolean hasPrice = !TextUtils.isEmpty(callButtonPrice);
        bottomView.setCallButtonPriceText(callButtonPrice);
        bottomView.setCallButtonPriceStyle(hasPrice);

        // A failed price lookup still shows the button, just without a price.
        boolean shouldShow = canShowPkButton() && (hasPrice || callPriceFailed);
        bottomView.setShowCallButton(shouldShow);
    }


    private void showPreviewLayout(RoomSession session) {
        if (previewContainer2 == null) return;

        // Cancel any running animation and keep the preview layout shown
        previewContainer2.animate().cancel();
        // Alpha is forced back to 1 because a cancelled fade leaves the view at whatever alpha it
        // had reached.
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
        closeImage.setVisibility(View.VISIBLE);

        startVoiceAnimation();
        loadBackground(previewImageView, session);
    }

    /**
     * Grouping follows the default locale, for example 1234567 becomes "1,234,567" in English
     * locales.
     */
    public static String formatNumber(int number) {
        return String.format(Locale.getDefault(), "%,d", number);
    }

    /**
     * Add and remove must use the same reminderListener instance, or removal has no effect.
     */
    private void toggleReminder(boolean enable) {
        if (enable) {
            ReminderManager.getInstance().addListener(reminderListener);
        } else {
            ReminderManager.getInstance().removeListener(reminderListener);
        }
    }

    private void showLuckyGiftTips() {
        // View lookups and image options are set up once, on the first tip.
        if (luckyGiftTips == null) {
            luckyGiftTips = findViewById(R.id.lucky_gift_tips);
            luckyNameView = findViewById(R.id.lucky_name);
            luckyLiveNameView = findViewById(R.id.text_livename);
            luckyHeadView = findViewById(R.id.head_luckyiv);
            luckyGiftImageView = findViewById(R.id.luckgift_iv);
            luckyGiftOptions = new RequestOptions()
                    .transform(new m_2())
                    .placeholder(R.drawable.default_circle_bg)
                    .dontAnimate()
                    .diskCacheStrategy(DiskCacheStrategy.a);
        }

        // The list is a queue shown head-first. An empty queue hides the tips view and ends the
        // chain.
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
        // Start one screen width to the right and slide in by the same amount. With a width of
        // 1080, x goes from 1080 to 0, then to -1080 when sliding out.
        luckyGiftTips.setX(width);
        luckyGiftTips.setVisibility(View.VISIBLE);
        luckyGiftTips.animate().translationXBy(-width);

        // Slide the tip out, then remove it and show the next one
        try {
            // Each tip stays 4 s, then takes 1 s to slide out before the next one is shown. The
            // recursive call keeps going until the queue is empty.
            new Handler(getMainLooper()).postDelayed(() -> {
                luckyGiftTips.animate().translationXBy(-width);
                new Handler(getMainLooper()).postDelayed(() -> {
                    // Removes this exact message, so tips appended while it was showing stay
                    // queued.
                    luckyGiftMessages.remove(message);
                    showLuckyGiftTips();
                }, 1000);
            }, 4000);
        } catch (Exception e) {
        }
    }

    /**
     * Returns null when the gift is not in the local cache.
     */
    private String getGiftName(int giftId) {
        final GiftModel giftModel = GiftCache.getInstance().getGift(giftId);
        return giftModel == null ? null : giftModel.getName();
    }

    final void sendPkRefuse(int uid) {
        // Does nothing while isInteractionBlocked reports "reject_pk" as blocked; the reply is
        // only logged.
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
}
