package com.qy.viso.live.activity;

import android.content.Intent;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.loopj.android.http.RequestParams;
import com.netease.nim.uikit.popuwindow.GiftDialog;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGADynamicEntity;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.qy.viso.R;
import com.qy.viso.common.bean.UserLoginInfo;
import com.qy.viso.common.constant.ApiDomains;
import com.qy.viso.common.constant.RoomUserState;
import com.qy.viso.common.net.HttpRestClient;
import com.qy.viso.common.net.JsonResponseHandler;
import com.qy.viso.live.view.LiveAudioHostLayout;
import com.qy.viso.live.view.LiveHostSeatLayout;
import com.qy.viso.live.view.LiveMessageList;
import com.qy.viso.view.gift.BigGiftPanel;
import app.gift.RateLimiter;
import app.util.AppUtils;
import app.util.NumberParser;
import app.util.StoragePaths;
import io.agora.rtm.ErrorInfo;
import io.agora.rtm.ResultCallback;
import io.agora.vlive.agora.rtm.RtmMessageListener;
import io.agora.vlive.agora.rtm.RtmMessageManager;
import io.agora.vlive.agora.rtm.model.GiftMessage;
import io.agora.vlive.agora.rtm.model.ManagerMessage;
import io.agora.vlive.protocol.model.model.SeatInfo;
import io.agora.vlive.protocol.model.response.AudienceListResponse;
import io.agora.vlive.protocol.model.response.BooleanResponse;
import io.agora.vlive.protocol.model.response.CreateRoomResponse;
import io.agora.vlive.protocol.model.response.EnterRoomResponse;
import io.agora.vlive.protocol.model.response.ModifySeatStateResponse;
import io.agora.vlive.protocol.model.response.UpdateRoomResponse;
import io.agora.vlive.ui.components.CameraTextureView;
import session.RoomSession;
import app.AppContext;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Live room screen that keeps the seat layouts, the host video, gift effects and RTM messaging in
 * step with the room state returned by the server.
 */
public class LiveRoomActivity extends LiveBaseActivity implements
        ViewTreeObserver.OnGlobalLayoutListener {
    static final String LOG_TAG = LiveRoomActivity.class.getSimpleName();

    private BigGiftPanel bigGiftPanel;
    FrameLayout videoContainer;
    private LiveHostSeatLayout hostSeatLayout;
    LiveAudioHostLayout audioHostLayout;
    private View guestVideoView;
    private TextView noticeTitleView;
    private LinearLayout voiceContainer;
    LiveMessageList messageList;
    private RtmMessageManager rtmMessageManager;
    private RtmMessageManager otherMessageManager;
    private FrameLayout previewContainer2;
    private ImageView callImageView;
    private ImageView closeImage;

    String roomId = null;
    EnterRoomResponse.RoomInfo roomInfo = null;
    String hostId = null;
    private String channelNameCache = null;
    private String channelName = null;
    private String ownerName = null;
    String ownerId = null;
    boolean isOwner = false;
    private boolean hasOwnerVideo = false;
    boolean isCameraOn = false;

    private List seatList = new ArrayList<>();
    private List audienceList = new ArrayList<>();

    private boolean messageHandlerAdded = false;
    volatile boolean cameraPaused = false;
    boolean destroyed = false;
    private int gameId = 0;
    private boolean animating = false;
    private boolean callActive = false;
    private int retryCount = 0;

    private RoomSession currentCallInfo = null;

    private float dragOffset = 0.0f;
    private boolean isDragging = false;

    private RtmMessageListener messageListener = new RtmMessageHandler(this);

    private final RateLimiter giftDeduper = new RateLimiter();

    private int bottomNavigationBarHeight;
    boolean isSwitching;
    private boolean fireworksPlaying;
    private SVGAImageView fireworksView;

    private void showEndBroadcastDialog() {
        int title, message;
        if (isOwner) {
            // For owners, the wording depends on whether the room is a party, which requires
            // roomInfo to be set.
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
        // Confirming leaves the room with the reason "user_exit".
        confirmDialog = showConfirmDialog(title, message,
                v -> leaveRoom("user_exit", true));
    }

    private void translatePanel(float currentY) {
        if (!isDragging || callImageView == null) return;
        int height;
        // Before layout the container height is 0, so the screen height stands in for it.
        if (previewContainer2 != null && previewContainer2.getHeight() > 0) {
            height = previewContainer2.getHeight();
        } else {
            height = getResources().getDisplayMetrics().heightPixels;
        }
        // The sign of retryCount picks the drag direction, and any value other than 1 or -1 leaves
        // the panel still. For 1, with height 1920 and currentY -500, the translation is 1420.
        // Dragging past -1920 pins it at 0.
        if (this.retryCount == 1) {
            dragOffset = Math.min(0, currentY);
            float dy = Math.max(0, height + dragOffset);
            callImageView.setTranslationY(dy);
        } else if (this.retryCount == -1) {
            dragOffset = Math.max(0, currentY);
            float dy = Math.min(0, -height + dragOffset);
            callImageView.setTranslationY(dy);
        }
    }

    private void showPanel() {
        if (this.currentCallInfo != null && callImageView != null) {
            // Clearing isDragging makes translatePanel ignore late move events while the panel
            // slides in.
            animating = true;
            isDragging = false;
            LiveRoomActivity self = this;
            callImageView.animate().translationY(0).setDuration(180).withEndAction(() -> {
                self.closeImage.setVisibility(View.VISIBLE);
                self.startVoiceAnimation();
                // currentCallInfo is read when the 180 ms animation ends, not when it starts.
                self.switchRoom(self.currentCallInfo);
            }).start();
        } else {
            resetPanel();
        }
    }

    private void playSvgaWithImages(SVGAImageView svgaImageView, String filename, String avatarUrl, String giftUrl, String name) {
        SVGAParser parser = new SVGAParser(LiveRoomActivity.this);
        try {
            // Parse errors and exceptions are swallowed, so on failure nothing plays and the
            // caller isn't told.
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

    final void showFireworks() {
        Log.d(LOG_TAG, "xdf show fireworks");
        // The view and its finish callback are set up once. Later calls reuse them.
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
        // The fireworks URL from the pay proportion data, when present, overrides the default
        // asset.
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

    final void updateSeats(List seats) {
        Log.d(LOG_TAG, "xdf update seats " + isCameraOn);
        if (roomInfo == null) {
            Log.e(LOG_TAG, "No room info");
            return;
        }

        // The seat list is stored before the destroyed check, so it stays current even after
        // teardown.
        seatList = seats;
        if (destroyed) return;

        SeatInfo currentSeatInfo = null;
        List list = new ArrayList();
        boolean empty = false;
        for (Object o : seats) {
            SeatInfo seat = (SeatInfo) o;
            // Any seat whose state isn't 1 marks the room as having a free seat and adds no user.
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
        // audienceList holds only users on occupied seats, in seat order.
        updateRoomStatus(empty);
        audienceList = list;
        // Room type 2 shows a single host's video instead of the seat layout
        hasOwnerVideo = roomInfo.type == 2;

        if (!hasOwnerVideo) {
            Log.d(LOG_TAG, "xdf show seat layout");
            audioHostLayout.setVisibility(View.VISIBLE);
            audioHostLayout.setSeats(seats);
            if (isCameraOn) {
                Log.d(LOG_TAG, "xdf remove owner video 3");
                videoContainer.removeAllViews();
            }
        }

        // The host seat layout is only refreshed while it is visible.
        if (hostSeatLayout.getVisibility() == View.VISIBLE) {
            hostSeatLayout.updateSeats(hasOwnerVideo, seats);
        }
        Log.d(LOG_TAG, "xdf single host = " + hasOwnerVideo + " shown " + isCameraOn);

        if (hasOwnerVideo) {
            // In type 2 rooms the first occupied seat's user is treated as the single host.
            SeatInfo.User user = (SeatInfo.User) list.get(0);
            hostSeatLayout.setVisibility(View.INVISIBLE);
            audioHostLayout.setVisibility(View.INVISIBLE);
            // The host has chat disabled and the current user holds no seat, so the video is
            // dropped. onHostOffSeat is skipped while the camera is paused.
            if (user.enableChat == 0 && currentSeatInfo == null) {
                Log.d(LOG_TAG, "xdf remove owner video 4");
                videoContainer.removeAllViews();
                if (!cameraPaused) {
                    onHostOffSeat();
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

        // A seated current user gets their seat's audio and video flags applied. Anyone without a
        // seat is switched to the audience role.
        if (currentSeatInfo != null) {
            updateOwnerAudioVideo(
                    currentSeatInfo.user.enableAudio, currentSeatInfo.user.enableVideo);
        } else {
            switchToAudience();
        }
        refreshSeatViews();
    }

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
                // Only code 1 leads to joining the room. Other codes end silently, with no toast.
                if (createRoomResponse.code == 1) {
                    roomId = createRoomResponse.data;
                    Log.d(LOG_TAG, "xdf channel created room " + roomId);
                    LiveRoomActivity.this.joinRoom(roomId);
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                Log.d(LOG_TAG, "xdf createRoom failed");
                AppUtils.showToast(AppUtils.getString(R.string.fail_to_net));
            }
        });
    }

    private void sendManagerMessage(AudienceListResponse.AudienceInfo info) {
        // The role is flipped in place before the message is built, so the message, the toast and
        // the caller's info object all show the new role. This runs only after the server accepted
        // the change.
        info.isManager = 1 - info.isManager;

        ManagerMessage managerMessage = new ManagerMessage();
        managerMessage.cmd = 5;
        ManagerMessage.ManagerData data = new ManagerMessage.ManagerData();
        managerMessage.data = data;
        data.isManager = info.isManager;
        data.uid = ownerId;
        data.managerUid = info.userId;

        // The peer message goes to the user whose role changed. A delivery failure is ignored, and
        // the toast still shows.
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

    final void showFireworksAlert(String fireworksRoomId, String roomName, int seconds) {
        // Integer division turns seconds into whole minutes, so 119 shows as 1 and 59 as 0.
        String text = getString(fireworksRoomId != null && fireworksRoomId.equals(roomId)
                ? R.string.fireworks_alert_here : R.string.fireworks_alert, seconds / 60);
        Log.d(LOG_TAG, "xdf html text: " + text);
        this.messageList.addClickableMessage(3, null, null, text, null, null, v -> {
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

    private void removeMessageHandler() {
        // The flag makes removal idempotent, so calling this twice never removes the listener
        // twice.
        if (rtmMessageManager != null && messageHandlerAdded) {
            rtmMessageManager.removeMessageHandler(messageListener);
            messageHandlerAdded = false;
        }
    }

    private void toggleManager(AudienceListResponse.AudienceInfo currentOwnerInfo) {
        if (isInteractionBlocked("manager_user")) return;

        Log.d(LOG_TAG, "xdf manage user " + currentOwnerInfo.userId);

        // The endpoint follows the current role: a manager is removed, anyone else is added.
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

    private void enableUserAudioVideo(String userId, int enableAudio, int enableVideo) {
        // Enabling audio or video through this path always sets chat to enabled as well.
        modifyUserState(userId, enableAudio, enableVideo, 1);
    }

    private void enableCall() {
        Log.i(LOG_TAG, "xdf enable call");
    }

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
        // Only gifts where the room owner is among the receivers pass through the deduper. Null
        // data, a missing sender or receiver list, or an unknown owner all fall through to true.
        if (data != null
                && data.from != null
                && data.to != null
                && !TextUtils.isEmpty(ownerId)) {
            for (GiftMessage.GiftUser receiver : data.to) {
                if (receiver != null && TextUtils.equals(receiver.userId, ownerId)) {
                    // The key is built from sender, gift id and count, so the same sender
                    // repeating the same gift and count inside the limiter window counts as one
                    // event.
                    String key = RateLimiter.key(data.from.userId, data.giftId, data.giftNum);
                    // elapsedRealtime is monotonic, so changing the wall clock cannot reopen or
                    // stretch the dedupe window.
                    boolean play = giftDeduper.tryAcquire(key, SystemClock.elapsedRealtime());
                    if (!play) {
                        Log.d("GiftFx", "skip rtm gift " + key
                                + ": already played from the server notice");
                    }
                    // Returns on the first receiver that matches the owner, so an owner listed
                    // twice is checked only once.
                    return play;
                }
            }
        }
        return true;
    }

    private void endCohost() {
        Map<String, String> params = AppUtils.buildAuthParams();
        params.put("roomId", roomId);

        String url = ApiDomains.getApiUrl("/live/cohost/end");
        HttpRestClient.post(url, new RequestParams(params), new JsonResponseHandler<BooleanResponse>(BooleanResponse.class) {
            @Override
            public void onSuccess(BooleanResponse booleanResponse) {
                Log.d(LOG_TAG, "xdf end cohost success: " + booleanResponse.data);
            }

            // Failure to end co-hosting is only logged. The user is not told.
            @Override
            public void onFailure(Throwable throwable) {
                throwable.printStackTrace();
                Log.d(LOG_TAG, "xdf invite pk failed");
            }
        });
    }

    private void notifyGiftSent(List receivers, String id, int cnt, boolean isOnlyManager, int count, boolean notifyOther) {
        Log.d(LOG_TAG, "xdf notifyGiftSent " + receivers.size());
        // With no receivers, nothing is sent and nothing is shown.
        if (receivers.size() == 0) return;
        boolean showAvatar;
        // Without pay proportion data the sender is always shown with their own name and avatar.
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
        // The copy to the second channel goes out only when the caller asks for it and that
        // manager exists. Both sends share the same data object.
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
        // The return value is ignored, and showGiftMessage runs either way. The call only records
        // this gift's key with the deduper.
        tryPlayGift(giftMessageData);
        showGiftMessage(giftMessageData, count);
    }

}
