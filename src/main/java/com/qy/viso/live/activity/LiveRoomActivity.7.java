package com.qy.viso.live.activity;
import android.content.Intent;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;
import com.loopj.android.http.RequestParams;
import com.netease.nim.uikit.bean.IMSendGiftNewResponse;
import com.netease.nim.uikit.popuwindow.GiftDialog;
import com.qy.viso.R;
import com.qy.viso.common.bean.GameInfo;
import com.qy.viso.common.bean.RoomRuleResponse;
import com.qy.viso.common.bean.UserLoginInfo;
import com.qy.viso.common.net.HttpBaseResponse;
import com.qy.viso.common.net.HttpRestClient;
import com.qy.viso.common.net.JsonResponseHandler;
import com.qy.viso.common.net.TypedJsonResponseHandler;
import com.qy.viso.common.constant.ApiDomains;
import com.qy.viso.common.constant.RoomUserState;
import com.qy.viso.base.view.dialog.DefaultDialog;
import com.qy.viso.utils.gift.widget.GiftAnimationController;
import com.qy.viso.live.view.EditRoomDialog;
import com.qy.viso.live.view.LiveBottomView;
import com.qy.viso.live.view.LiveHostPkLayout;
import com.qy.viso.live.view.LiveMessageList;
import com.qy.viso.live.view.LiveRuleDialog;
import com.qy.viso.live.view.LiveToolView;
import com.qy.viso.live.view.LiveWebview;
import com.qy.viso.vip.VipActivity;
import com.tencent.effect.beautykit.TEBeautyKit;
import io.agora.rtc.RtcEngine;
import io.agora.rtm.ErrorInfo;
import io.agora.rtm.ResultCallback;
import io.agora.vlive.agora.rtm.RtmMessageManager;
import io.agora.vlive.agora.rtm.model.BigGiftMessage;
import io.agora.vlive.agora.rtm.model.GameWinMessage;
import io.agora.vlive.protocol.model.model.EnterRoomUserInfo;
import io.agora.vlive.protocol.model.response.EnterRoomResponse;
import io.agora.vlive.protocol.model.response.PKRuleResponse;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;

import live.vicq.beauty.BeautyManager;

import beauty.BeautyPanelPopup;
import app.util.AppUtils;
import app.util.GameUtil;
import session.RoomSession;
import store.RoomSessionStore;
import dialog.InputDialog;

import listener.LiveWebviewListener;

public class LiveRoomActivity extends LiveBaseActivity implements ViewTreeObserver.OnGlobalLayoutListener {

   
    static final String TAG = LiveRoomActivity.class.getSimpleName();
    LiveMessageList messageList;
    private GiftAnimationController giftAnimationController;
    FrameLayout videoContainer;
    private FrameLayout gameFrame;
    View gameContainer;
    WebView gameWebView;
    private ImageView gameCloseButton;
    private List bigGiftQueue;


    private ImageView previewImageView;
    private FrameLayout previewContainer2;
    private View pkOverlayView;
    private ImageView closeIconView;
    private TextView countdownText;
    private ImageView callImageView;
    private View overlayView;


    EnterRoomResponse.RoomInfo roomInfo = null;
    private EnterRoomUserInfo currentUserInfo;
    String roomId = null;

    private RtmMessageManager rtmMessageManager;

    

    private TextView noticeTitleView;
    private TextView noticeTextView;
    private View hostSeatView, guestVideoView;
    LiveHostPkLayout hostPkLayout;
    private PKRuleResponse.PKRule pkRule;
    LiveBottomView bottomView, bottomViewSecond;
    private View previewContainer;

    GiftDialog giftDialog;
    private String nickName = null;
    private String title = null;
    private String channelName = null;
    String hostId = null;
    String ownerId = null;
    boolean isOwner = false;
    boolean isManager = false;

    private boolean isHost = false;
    boolean isCameraOn = false;

    private int layoutHeight;

    /**
     * 1 means local audio is sent, 0 that the user muted it, and 2 that the owner muted it. In
     * state 2 the user cannot unmute from the tool view.
     */
    private int audioRole = 1;
    /**
     * 1 means local video is sent, 0 that it is muted.
     */
    private int subViewMode = 1;

    private List seatList = new ArrayList();
    /**
     * Set once GameUtil has answered the playability check. canPlayH5Game means something only
     * after that.
     */
    private boolean gameInfoReady = false;
    /**
     * While false, game win messages are dropped rather than queued.
     */
    boolean canPlayH5Game = false;
    private CountDownTimer countDownTimer = null;
    volatile boolean cameraDisabled = false;
    volatile boolean isLeaving = false;
    String pkId = null;
    private List gameWinBannerQueue = new ArrayList();
    private final RoomSessionStore roomSessionStore = new RoomSessionStore();
    private boolean isPlaying = false;
    private boolean isPreviewDragging = false;
    private boolean flagPending = false;
    // Direction of the current vertical drag: 1 up, -1 down, 0 none.
    private int dragDirection = 0;


    private RoomSession currentCallInfo = null;
    private RoomSession pendingSession = null;

    private float touchStartX = 0;
    private float touchStartY = 0;
    private float dragOffset = 0;
    private boolean isDragging = false;
    private boolean touchOnMessageList = false;
    private boolean isScrollingMessageList = false;

    private int touchSlop = 0;


    private String callButtonPrice = null;
    private PopupWindow beautyPlayPlaywindow = null;

    boolean gameLoaded;
    Timer pkTimer;






    /**
     * Returns true when the gesture belongs to the vertical panel drag or the preview drag. False
     * leaves the event to the views below, including the message list.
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
                // Decided once per gesture, at the down event, from raw screen coordinates.
                touchOnMessageList = messageList != null && messageList.isTouchInside(ev.getRawX(), ev.getRawY());
                isScrollingMessageList = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (isPreviewDragging) return true;
                deltaX = ev.getRawX() - touchStartX;
                deltaY = ev.getRawY() - touchStartY;
                // While the message list owns the gesture, moves go to it until it can no longer
                // scroll in this direction.
                if (isScrollingMessageList && !isDragging) {
                    // the message list keeps the gesture while it can still scroll
                    if (isEventOnMessageListPad(deltaY)) return false;
                    // The start point moves to the current position, so a drag that follows is
                    // measured from here. Without this, the panel would jump by the distance
                    // already scrolled.
                    isScrollingMessageList = false;
                    touchStartX = ev.getRawX();
                    touchStartY = ev.getRawY();
                    dragOffset = 0;
                    return false;
                }
                // A drag starts only once the vertical travel exceeds touchSlop and outweighs the
                // horizontal travel. Taps and sideways swipes never move the panel.
                if (!isDragging && Math.abs(deltaY) > touchSlop && Math.abs(deltaY) > Math.abs(deltaX)) {
                    if (isEventOnMessageListPad(deltaY)) {
                        isScrollingMessageList = true;
                        return false;
                    }
                    // A finger moving up (negative deltaY) gives 1 and moving down gives -1,
                    // matching dragDirection.
                    int direction = (deltaY < 0) ? 1 : -1;
                    // If no seat action applies in this direction, the move is left unconsumed.
                    if (!tryHandleSeatAction(direction)) return false;
                    showRoleBackground(direction);
                }
                if (isDragging) {
                    // deltaY is measured from the gesture's start point, not from the previous
                    // move, so the panel follows the total finger travel.
                    translatePanel(deltaY);
                    return true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Cancel is handled like up, so an interrupted drag still settles the panel
                // instead of leaving it part way.
                if (isDragging) {
                    handleDragRelease();
                    return true;
                }
                // A gesture that never became a drag still resets the room flags.
                resetRoomFlags();
                break;
        }
        return isDragging || isPreviewDragging;
    }

    private void hidePreviewPanel() {
        View panel = callImageView;
        // With no panel there is nothing to animate, but the flags are still reset so the next
        // gesture starts from scratch.
        if (panel == null) {
            resetRoomFlags();
            return;
        }
        // The panel slides out over 180 ms toward the side given by dragDirection. Views and flags
        // are reset only when the animation ends.
        float targetY = getVideoOffsetY(dragDirection);
        panel.animate().translationY(targetY).setDuration(180).withEndAction(() -> {
            resetPreviewViews();
            resetRoomFlags();
        }).start();
    }

    private void launchGame(GameInfo info) {
        if (info == null) return;
        // isGetUrl 1 means the URL has to be fetched first. Otherwise info.url is loaded directly.
        if (info.isGetUrl == 1) {
            fetchGameUrlAndLoad(info);
        } else {
            loadGameWithUrl(info.url);
        }
    }

    final void loadGameWithUrl(String url) {
        // Without a web view or a URL nothing loads, and gameLoaded keeps its previous value.
        if (gameWebView == null || TextUtils.isEmpty(url)) return;
        gameWebView.loadUrl(url);
        gameLoaded = true;
        callGameApi(true);
    }

    /**
     * Restores the bottom bar and owner video used outside a PK. Only the owner stops the media
     * relay. pkId is cleared and isLeaving goes back to false at the end.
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


    private void deleteRoomPassword() {
        Map params = AppUtils.buildAuthParams();
        params.put("roomId", roomId);

        HttpRestClient.post(ApiDomains.getApiUrl("/live/party/deletePwd"), new RequestParams(params), new JsonResponseHandler<HttpBaseResponse>(HttpBaseResponse.class) {
            @Override
            public void onFailure(Throwable error) {
                AppUtils.showMessage(AppUtils.getStringRes(R.string.fail_to_net));
            }

            @Override
            public void onSuccess(HttpBaseResponse data) {
                // Only a result of 1 with a non-empty message shows anything. Other results end
                // without feedback.
                if (data.getResult() == 1) {
                    if (!TextUtils.isEmpty(data.getMsg())) {
                        AppUtils.showMessage(data.getMsg());
                    }
                }
            }
        });




    }


    private void showRuleDialog(String title){

        if (isInteractionBlocked("show_rules")) {
            return;
        }
        Log.d(TAG, "xdf show info "+title);
        LiveRuleDialog actionSheet = new LiveRuleDialog(LiveRoomActivity.this);
        actionSheet.setActionSheetListener(
                () -> dismissActionSheet()
        );
        actionSheet.setTitle(title);
        actionSheet.setRule(pkRule);
        showDraggableSheet(actionSheet, false);





    }


    private void hideGameView() {
        // gameContainer and bottomView must already be set. The close button and the frame may be
        // absent.
        gameContainer.setVisibility(View.GONE);
        if (gameCloseButton != null) gameCloseButton.setVisibility(View.GONE);
        if (gameFrame != null) gameFrame.setVisibility(View.GONE);

        setGameViewVisible(false);
        bottomView.setShowGameTip(true);
        resetGameViewState();
    }


    private void requestRoomRule() {
        if (isInteractionBlocked("room_open_rule_request")) {
            return;
        }
        Map params = AppUtils.buildAuthParams();
        params.put("roomId", roomId);

        HttpRestClient.post(ApiDomains.getApiUrl("/live/party/openRule"), new RequestParams(params), new JsonResponseHandler<RoomRuleResponse>(RoomRuleResponse.class) {
            @Override
            public void onFailure(Throwable error) {
                Log.d(TAG, "xdf createRoom failed");
                AppUtils.showMessage(AppUtils.getStringRes(R.string.fail_to_net));
            }

            @Override
            public void onSuccess(RoomRuleResponse data) {
                // Nothing is shown unless the result is 1 and data is present.
                if (data.getResult() == 1 && data.getData() != null) {


                    // isAuth 0 with both a button text and a prompt offers the VIP page. isAuth 2
                    // offers to remove the password. Every other case, including isAuth 0 with
                    // missing text, opens the password input.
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


    final void showHostOnCall() {
        Log.d(TAG, "xdf show host on call");
        // Removes whatever video view was shown before the away layout goes in.
        videoContainer.removeAllViews();
        // With attachToRoot true, inflate returns videoContainer itself, so the lookup below
        // searches the whole container.
        View view = LayoutInflater.from(LiveRoomActivity.this).inflate(R.layout.view_live_away, videoContainer, true);
        TextView tvAway = view.findViewById(R.id.tv_away);
        // The playability check runs only until it first answers, and the cached result is reused
        // after that. On the first call, the away text is set from the callback.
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
     * The timer is nulled after cancel, so a later call does not cancel it again and a new timer
     * can be stored.
     */
    final void hideCountdownText() {
        countdownText.setVisibility(View.GONE);
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

 

    private void setRoomPassword(String pwd) {
        Map params = AppUtils.buildAuthParams();
        params.put("roomId", roomId);
        params.put("pwd", pwd);

        HttpRestClient.post(ApiDomains.getApiUrl("/live/party/setPwd"), new RequestParams(params), new JsonResponseHandler<HttpBaseResponse>(HttpBaseResponse.class) {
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
        // cameraDisabled marks that a PK view is showing. When it is clear, there is nothing to
        // undo.
        if (!cameraDisabled) {
            Log.d(TAG, "No PK. No need to hide");
            return;
        }
        cameraDisabled = false;
        // The PK timer is stopped and dropped before the PK view is reset.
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


    private void showToolView() {
        // The tool view is set up from roomInfo's type and open state, so it is not shown without
        // roomInfo.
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
                if (audioRole == 2) {
                    Log.d(TAG, "xdf muted by owner. Cannot unmute");
                    AppUtils.showToast(R.string.party_msg_muted_by_owner);
                    return;
                }
                // isOpen true mutes the local stream and leaves audioRole at 0. False sends audio
                // and sets audioRole to 1.
                audioRole = !isOpen ? 1 : 0;
                getRtcEngine().muteLocalAudioStream(isOpen);
                syncAudioState();
                // In party rooms the combined audio and video state for hostId is reported after
                // every change, using the current values of both fields.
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
                // isViewMode true mutes local video, sets subViewMode to 0 and puts the
                // placeholder in place of the owner video.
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

                // The popup is built once and reused. If the beauty kit is not ready, a toast is
                // shown and creation is tried again on the next click.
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
                roomInfo.isOpen = isChecked ? 1 : 0;
                updateRoomInfo();
            }
        });
        showActionSheet(toolView);
    }



    final void handleBigGiftMessage(BigGiftMessage message) {
        if (message == null || message.data == null) {
            Log.d(TAG, "invalid big gift message: " + message);
            return;
        }
        // Only a message arriving at an empty queue starts showBigGiftTips. Later ones wait in the
        // queue behind it.
        boolean shouldTrigger = bigGiftQueue.isEmpty();
        bigGiftQueue.add(message);
        if (shouldTrigger) {
            showBigGiftTips();
        }
    }

    private void resetPreviewViews() {
        cancelPendingTask();

        View container = previewContainer2;
        if (container == null) {
            return;
        }

        // Cancelling first stops a running fade from changing alpha afterwards.
        // ViewPropertyAnimator also skips end actions on cancel, so a pending fade-out end action
        // does not run. Alpha then goes back to 1 so the next show starts opaque.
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

        closeIconView.setVisibility(View.GONE);
        stopIconAnimation();
    }

    private void sendChatText(String text) {
        if (rtmMessageManager == null) {
            Log.w(TAG, "xdf no message manager");
            return;
        }

        // send signaling message to others
        boolean isAnon = RoomUserState.getInstance().getPayProportion() != null && RoomUserState.getInstance().getPayProportion().isHidden();
        String sender = isAnon ? getAnonymousName() : nickName;
        // currentUserInfo must be set, because its level and icon go into both messages.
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
                // The saved room info replaces the activity's copy before updateRoomInfo runs.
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
        // Before the playability check has answered, canPlayH5Game is still false, so banners
        // received then are dropped as well.
        if (!canPlayH5Game) {
            Log.i(TAG, "xdf User cannot show game win banner.");
            return;
        }
        // Only a banner arriving at an empty queue starts showGameWinBanner. Later ones wait
        // behind it.
        boolean shouldTrigger = gameWinBannerQueue.isEmpty();
        gameWinBannerQueue.add(message);
        if (shouldTrigger) {
            showGameWinBanner();
        }
    }

    private void fadeOutPreview() {
        cancelPendingTask();

        // Only a visible preview is faded. Otherwise the call returns without touching any drag or
        // call state.
        if (previewContainer2 == null || previewContainer2.getVisibility() != View.VISIBLE) {
            return;
        }

        // When the fade ends, the preview views and all drag, pending and call state are reset
        // together, before the call button is refreshed.
        previewContainer2.animate().alpha(0f).setDuration(180).withEndAction(() -> {
            resetPreviewViews();
            isPreviewDragging = false;
            isDragging = false;
            dragDirection = 0;
            currentCallInfo = null;
            pendingSession = null;
            flagPending = false;
            refreshCallButtonUi();

            // The call price is requested only while no price is known yet.
            if (TextUtils.isEmpty(callButtonPrice)) {
                requestCallPrice();
            }

            if (roomSessionStore.hasSession()) {
                updateCallButton(false);
            }

            showSwipeGuide();
        }).start();
    }

    /**
     * Sends the gift to one receiver per request, in list order, starting at index. The next
     * request starts only after the previous one succeeded, so a failure ends the chain. An index
     * at or past the end sends nothing.
     */
    final void sendGiftToReceivers(List receivers, String giftId, int giftNum, boolean isBagGift, int index, int totalGet, String giftName, boolean z) {
        if (index >= receivers.size()) {
            return;
        }

        Map params = AppUtils.buildAuthParams();
        params.put("touid", ((GiftDialog.GiftReceiver) receivers.get(index)).userId);
        params.put("giftId", giftId);
        params.put("giftNum", giftNum + "");
        if (isBagGift) params.put("from", "bag");

        HttpRestClient.post(ApiDomains.getApiUrl("/social/gift/send"), new RequestParams(params), new TypedJsonResponseHandler(IMSendGiftNewResponse.class) {
            @Override
            public void onFailure(Throwable error) {
                AppUtils.showMessage(AppUtils.getStringRes(R.string.fail_to_net));
                String giftIdentifier = isBagGift ? giftName : giftId;
                // Only the receivers before index got the gift, so only they are reported. With
                // three receivers and the second request failing, the first receiver alone is
                // reported, with totalGet as it stood before the failed request.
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
                        // -1 means the response carried no balance, so the shown coin count is
                        // replaced only by a real value.
                        if (balance > -1) {
                            updateCoin(balance);
                        }
                        winCoin = response.getData().getWinCoin();
                    }

                    if (isBagGift && giftDialog != null) {
                        giftDialog.updateBackpack(response.getData().getId(), response.getData().get_num());
                    }

                    // totalGet builds up across the chain. If the first receiver yields winCoin 5
                    // and the second 3, the final report carries the starting totalGet plus 8.
                    if (index < receivers.size() - 1) {
                        sendGiftToReceivers(receivers, giftId, giftNum, isBagGift, index + 1, totalGet + winCoin, giftName, z);
                    } else {
                        GiftDialog dialog = giftDialog;
                        // Bag gifts are reported by name, other gifts by gift id.
                        String giftIdentifier = isBagGift ? giftName : giftId;
                        notifyGiftSent(receivers, giftIdentifier, giftNum, isBagGift, totalGet + winCoin, z);
                    }
                } else {
                    AppUtils.showMessage(data.getMsg());
                    String giftIdentifier = isBagGift ? giftName : giftId;
                    // A result other than 1 ends the chain like a network failure. The server
                    // message is shown and only the earlier receivers are reported.
                    notifyGiftSent(receivers.subList(0, index), giftIdentifier, giftNum, isBagGift, totalGet, z);
                }
            }
        });
    }

}
