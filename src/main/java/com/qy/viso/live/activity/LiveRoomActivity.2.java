package com.qy.viso.live.activity;

import android.app.Dialog;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.m_2;
import com.bumptech.glide.request.RequestOptions;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.loopj.android.http.RequestParams;
import com.netease.nim.uikit.common.ui.imageview.CircleImageView;
import com.netease.nim.uikit.impl.cache.GiftCache;
import com.netease.nim.uikit.popuwindow.GiftDialog;
import com.qy.viso.R;
import com.qy.viso.agora.activity.AgoraChatCallActivity;
import com.qy.viso.agora.helper.AgoraAVChatManager;
import com.qy.viso.common.bean.GiftModel;
import com.qy.viso.common.constant.ApiDomains;
import com.qy.viso.common.net.HttpRestClient;
import com.qy.viso.common.net.JsonResponseHandler;
import com.qy.viso.live.view.LiveAudioHostLayout;
import com.qy.viso.live.view.LiveBottomView;
import com.qy.viso.live.view.LiveHostPkLayout;
import com.qy.viso.live.view.LiveUserDrawerView;
import com.qy.viso.main.activity.MainActivity;
import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtm.ErrorInfo;
import io.agora.rtm.ResultCallback;
import io.agora.vlive.AgoraContext;
import io.agora.vlive.agora.rtm.RtmMessageManager;
import io.agora.vlive.agora.rtm.model.BigGiftMessage;
import io.agora.vlive.agora.rtm.model.PKInfoMessage;
import io.agora.vlive.agora.rtm.model.UpdateRoomMessage;
import io.agora.vlive.protocol.model.model.MusicInfo;
import io.agora.vlive.protocol.model.response.AudienceListResponse;
import io.agora.vlive.protocol.model.response.EnterRoomResponse;
import io.agora.vlive.protocol.model.response.LeaveRoomResponse;
import io.agora.vlive.protocol.model.response.PKProcessResponse;
import io.agora.vlive.protocol.model.response.PKRuleResponse;
import io.agora.vlive.protocol.model.response.PKStateResponse;
import io.agora.vlive.protocol.model.response.UpdateRoomResponse;
import io.agora.vlive.ui.components.LiveMessageEditLayout;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.ActivityTracker;
import live.vicq.beauty.BeautyManager;
import prefs.SessionPrefs;
import room.MusicLibrary;
import room.RoomCallManager;
import session.RoomSession;
import app.util.AppUtils;
import app.util.NumberParser;

public class LiveRoomActivity extends LiveBaseActivity
        implements ViewTreeObserver.OnGlobalLayoutListener {

    static final String LOG_TAG;

    FrameLayout videoContainer;
    LiveBottomView bottomView;
    LiveBottomView bottomViewSecond;
    LiveAudioHostLayout audioHostLayout;
    LiveHostPkLayout hostPkLayout;
    private LiveUserDrawerView userDrawerView;
    private View hostSeatView;
    private TextView noticeTitleView;
    private TextView noticeTextView;
    Handler handler;
    private LiveMessageEditLayout messageEditLayout;
    private FrameLayout.LayoutParams videoLayoutParams;
    private RtmMessageManager rtmMessageManager;
    private int pendingRoomType;
    private ConstraintLayout.LayoutParams luckyGiftLayoutParams;

    EnterRoomResponse.RoomInfo roomInfo = null;
    int localSeatNo = 0;
    String hostId = null;
    private String ownerName = null;
    String ownerId = null;
    private String channelName = null;

    boolean isOwner = false;
    private boolean isHost = false;
    boolean isManager = false;
    private boolean inRoom = false;
    private boolean skipCleanup;

    private List seatList = new ArrayList();
    private List audienceList = new ArrayList();
    private List audienceList2 = new ArrayList();
    boolean canPlayGames = false;
    private CountDownTimer faceCountdownTimer = null;
    private BottomSheetDialog actionSheetDialog;

    GiftDialog giftDialog;

    volatile boolean cameraPaused = false;
    volatile boolean isLeaving = false;
    String pkPartnerId = null;  // pk对手的userId
    private String pkChannelName = null;  // pk对手的channelName
    PKStateResponse.PKState pkState2 = null;
    private PKProcessResponse.PKProcess[] pkProcesses = null;

    boolean destroyed = false;
    private boolean shouldShowVideoFloat = false;

    private boolean channelRelayActive = false;
    private final RoomCallManager roomCallManager = new RoomCallManager();
    private boolean hasCallInfo = false;
    private boolean hostCallPending = false;
    private boolean animating = false;

    private boolean invitePending = false;
    private boolean isHostCallOn = false;
    private RoomSession currentCallInfo = null;
    private boolean isRtcActive = false;
    private Runnable firstFrameTimeoutTask = null;

    private PopupWindow popupWindow = null;
    private boolean handlerRegistered = false;

    private IRtcEngineEventHandler rtcEventHandler = new LiveRoomRtcHandler(this);

    private int gameSeatCount;
    boolean gameLoaded;

    private boolean pkFromCall;

    private List musicList;
    int selectedMusicIndex;
    String selectedMusicUrl;

    /**
     * roomInfo must be set. The notice block is visible only when noticStatus is 1.
     */
    final void updateNoticeView() {
        hostSeatView.setVisibility(roomInfo.noticStatus == 1 ? View.VISIBLE : View.GONE);
        noticeTitleView.setText(roomInfo.noticTitle);
        noticeTextView.setText(roomInfo.notic);
    }

    /**
     * PK is offered only to a viewer who is neither owner nor host, in a type-2 room with state 1,
     * where the owner id is known and differs from the host id.
     */
    private boolean canStartPk() {
        return roomInfo != null && roomInfo.type == 2
                && roomInfo.state == 1 && !isOwner && !isHost
                && !TextUtils.isEmpty(ownerId) && !ownerId.equals(hostId);
    }

    private void showKickUserDialog(AudienceListResponse.AudienceInfo info) {
        if (isInteractionBlocked("kick_user")) {
            return;
        }
        currentDialog = showConfirmDialog(getString(R.string.party_kick_title), getString(R.string.party_kick_msg),
                R.string.dialog_positive_button, R.string.dialog_negative_button,
                view -> kickUser(info.userId), view -> {});
    }

    /**
     * Off the main thread the call is re-posted through handler. If handler is null, nothing is
     * shown.
     */
    private void showSwipeGuide() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            if (handler != null) {
                // re-run on the main thread
                handler.post(() -> showSwipeGuide());
                return;
            }
        } else if (shouldShowSwipeGuide()) {
            // Marked as shown before the dialog appears, so the guide is offered only once.
            SessionPrefs.setSwipeGuideShown(true);
            Dialog dialog = showSimpleDialog(getString(R.string.live_room_swipe_guide_title),
                    getString(R.string.live_room_swipe_guide_message), R.string.i_know,
                    view -> {
                        if (currentDialog != null) {
                            currentDialog = null;
                        }
                    });
            dialog.setOnDismissListener(dialogInterface -> {
                // Clears currentDialog only if it still points at this dialog, so a dialog opened
                // later is not forgotten.
                if (currentDialog == dialog) {
                    currentDialog = null;
                }
            });
            currentDialog = dialog;
        }
    }

    private boolean canShowPkButton() {
        return bottomView != null && canStartPk() && !cameraPaused && !animating
                && !invitePending && !isHostCallOn && !destroyed
                && !AgoraChatCallActivity.isCallActive;
    }

    /**
     * The invite row appears only for the host or a manager, and only in type-1 rooms.
     */
    private void updateUserDrawerView(int seatNo) {
        if (isInteractionBlocked("show_audience_list")) {
            return;
        }

        if (userDrawerView != null && roomInfo != null) {
            userDrawerView.setShowInvite(isHostOrManager() && roomInfo.type == 1);
            userDrawerView.setCanInvite(isHostOrManager());
            userDrawerView.setSeatNo(seatNo);
            userDrawerView.setHostList(audienceList);
            userDrawerView.setUserList(audienceList2);
            if (!userDrawerView.isShown()) {
                userDrawerView.show();
            }
        }
    }

    /**
     * The amount is stored in the shared chat manager even when no gift dialog is open.
     */
    private void updateCoin(int coins) {
        AgoraAVChatManager.getInstance().setMyCoinAmount(coins);
        if (giftDialog != null) {
            giftDialog.updateCoin(coins);
        }
    }

    /**
     * Returns true only when the action was taken: 1 uses the accepted call, -1 the declined one,
     * and any other value returns false.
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

    private void leaveRoomForSwitch(String roomId) {
        // inRoom is cleared at once, without waiting for the server. The request's result is only
        // logged.
        inRoom = false;
        HashMap map = AppUtils.buildAuthParams();
        map.put("roomId", roomId);

        final String url = ApiDomains.getApiUrl("/live/party/leave_room");
        HttpRestClient.post(url, new RequestParams(map),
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
     * The away text becomes a clickable game link only when games are allowed.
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
     * Merges a pushed PK state only when cameraPaused is set and a local state already exists.
     * Only scores, ranks and winner are copied, so time_left and time_left_status keep running
     * from the local timer. Otherwise the call changes nothing, not even the layout.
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
     * True only for an audience member in a type-2 room with nothing else on screen: no dialog,
     * sheet, popup, gift dialog, message editor or user drawer, and no call, game or animation.
     * Before roomInfo is loaded, the room type comes from the intent and defaults to 2.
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
     * Does nothing unless a channel media relay was started. The relay is stopped before the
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

    private RequestOptions bigGiftRequestOptions;
    private View bigGiftTipsView;
    private TextView bigGiftInfoView;
    private CircleImageView bigGiftHeadView;
    private SimpleDraweeView bigGiftImageView;
    private List bigGiftQueue;

    /**
     * Shows the head of bigGiftQueue and then calls itself again until the queue is empty.
     * bigGiftQueue must be non-null. The tip views and Glide options are bound on the first call
     * only.
     */
    private void showBigGiftTips() {
        if (bigGiftTipsView == null) {
            bigGiftTipsView = findViewById(R.id.big_gift_tips);
            bigGiftInfoView = findViewById(R.id.info_tv);
            bigGiftHeadView = findViewById(R.id.head_iv);
            bigGiftImageView = findViewById(R.id.gift_iv);
            bigGiftRequestOptions = new RequestOptions()
                    .transform(new m_2())
                    .placeholder(R.drawable.default_circle_bg)
                    .dontAnimate()
                    .diskCacheStrategy(DiskCacheStrategy.a);
        }
        // An empty queue ends the chain and hides the banner.
        if (bigGiftQueue.isEmpty()) {
            bigGiftTipsView.setVisibility(View.GONE);
            return;
        }
        BigGiftMessage message = (BigGiftMessage) bigGiftQueue.get(0);
        GiftModel giftModel = GiftCache.getInstance().getGift(message.data.giftId);
        // Without a cached gift model, the image URL is built from the gift id and the name is
        // left empty.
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
        int screenWidth = getScreenWidth();
        // Starts one screen width to the right and slides in by the same amount, ending at its
        // layout position.
        bigGiftTipsView.setX(screenWidth);
        bigGiftTipsView.setVisibility(View.VISIBLE);
        bigGiftTipsView.animate().translationXBy(-screenWidth);
        // After 4 s it slides another screen width left, off the screen. After a further 1 s the
        // message is removed and the next one is shown. The message stays at index 0 the whole
        // time it is shown.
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

    /**
     * Advances the local PK countdown by one step. A process matches when its status equals
     * time_left_status and time_left lies in (startTime - keepTime, startTime]. For example,
     * startTime 300 and keepTime 60 give the window 241..300.
     */
    final void updatePkTimer() {
        if (pkProcesses == null || pkProcesses.length == 0 || pkState2 == null) {
            Log.d(LOG_TAG, "xdf pk state processes empty");
            return;
        }
        int index = -1;
        // The first matching process wins, so overlapping windows with the same status resolve to
        // the lower index.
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
        // Counts down only while time_left is above the window's last second. In the 300/60
        // example that is 242 and up, so at 241 the timer jumps to the next process instead of
        // going below it.
        if (pkState2.time_left > pkProcesses[index].startTime -
                pkProcesses[index].keepTime + 1) {
            --pkState2.time_left;
        } else {
            if (index < pkProcesses.length - 1) {
                Log.d(LOG_TAG, "xdf pk state move to next process");
                pkState2.time_left_status = pkProcesses[index + 1].status;
                pkState2.time_left = pkProcesses[index + 1].startTime;

                // On entering the final process, the state is fetched again from the server, so
                // the local countdown is corrected before the PK ends.
                if (index + 1 == pkProcesses.length - 1) {
                    fetchPkState(false);
                }
            } else {
                // Past the last process, only the owner updates its own seat to state 2, but every
                // viewer ends the PK session.
                Log.d(LOG_TAG, "xdf pk state reach end");
                if (isOwner) {
                    updateSeatState(localSeatNo, 2);
                }
                endPkSession();
            }
        }
    }

    /**
     * The reference is cleared only when it could be removed. If handler is null, the task stays
     * referenced.
     */
    private void cancelPendingTask() {
        if (firstFrameTimeoutTask != null && handler != null) {
            handler.removeCallbacks(firstFrameTimeoutTask);
            firstFrameTimeoutTask = null;
        }
    }

    /**
     * Reloads the music list each time. A URL not found in the list gives -1. With no URL
     * selected, the previous index is kept.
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
     * isLeaving doubles as the "already in PK" guard: once set here, any later invite returns at
     * the check above.
     */
    final void showInviteCohost(PKInfoMessage.PKInfo pkInfo) {
        Log.d(LOG_TAG, "xdf invite show cohost: " + pkInfo);
        if (cameraPaused || isLeaving) {
            Log.d(LOG_TAG, "xdf invite already cohost");
            return;
        }
        String partnerChannel;
        String partnerId;
        // The partner is whichever PK user is not this room's owner.
        if (!pkInfo.pkUser1.userId.equals(ownerId)) {
            partnerChannel = pkInfo.pkUser1.channelName;
            partnerId = pkInfo.pkUser1.userId;
        } else {
            partnerChannel = pkInfo.pkUser2.channelName;
            partnerId = pkInfo.pkUser2.userId;
        }
        // Only the owner relays media to the partner's channel and hides the message buttons.
        // Viewers only switch layouts.
        if (isOwner) {
            AgoraChatCallActivity.callScreenShown = true;
            bottomView.setShowMsgButton(false);
            bottomViewSecond.setShowMsgButton(false);
            relayToChannel(partnerChannel);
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
        // The PK layout takes over the video, so the single-owner video views are removed.
        videoContainer.removeAllViews();

        bottomView.setShowPkButton(false);
        refreshCallButtonUi();
    }

    private void updateRoomInfo() {
        Map map = AppUtils.buildAuthParams();
        map.put("roomId", roomInfo.roomId);
        map.put("roomName", roomInfo.roomName);
        map.put("notic", roomInfo.notic);
        map.put("noticTitle", roomInfo.noticTitle);
        map.put("noticStatus", String.valueOf(roomInfo.noticStatus));
        map.put("isOpen", String.valueOf(roomInfo.isOpen));

        // The server is updated first. The channel message (cmd 14) goes out only after success,
        // so other members see only saved settings.
        final String url = ApiDomains.getApiUrl("/live/party/updateRoom");
        HttpRestClient.post(url, new RequestParams(map),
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
     * A kick that arrives while a game is loaded is only recorded in pkFromCall. The activity is
     * not finished in that case.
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

        // With skipCleanup set, the RTC handler, the RTC channel and the face listener are left as
        // they are. Only RTM, the dialogs and the activity are closed.
        if (!skipCleanup) {
            if (handlerRegistered) {
                Log.d(LOG_TAG, "xdf remote remove handler2 " + this);
                AgoraContext.getInstance().removeHandler(rtcEventHandler);
                handlerRegistered = false;
            }

            // A normal exit keeps the RTC channel for party rooms and when roomInfo is null. A
            // kick always leaves it.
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

        // The floating video is offered only to non-hosts, and only if MainActivity is still
        // tracked.
        if (shouldShowVideoFloat && !isHost) {
            Log.d(LOG_TAG, "xdf showVideoFloat: " + roomInfo);
            MainActivity mainActivity = (MainActivity) ActivityTracker.getActivity(MainActivity.class.toString());
            if (mainActivity != null) {
                mainActivity.showVideoFloat(roomInfo);
            }
        }

        finish();

        // Runs after finish() so the end screen follows the closing room.
        if (isKicked) {
            finishToEndScreen();
        }
    }

    private PKRuleResponse.PKRule pkRule;

    private void loadPkRule() {
        Log.d(LOG_TAG, "xdf invite end pk load rule");
        HashMap map = AppUtils.buildAuthParams();
        HttpRestClient.post(ApiDomains.getApiUrl("/live/pk/desc"),
                new RequestParams(map), new JsonResponseHandler<PKRuleResponse>(PKRuleResponse.class) {
                    @Override
                    public void onSuccess(PKRuleResponse result) {
                        Log.d(LOG_TAG, "xdf invite rule success: " + result.data);
                        // A response without data keeps the previously loaded rule.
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
}
