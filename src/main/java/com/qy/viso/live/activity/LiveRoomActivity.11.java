package com.qy.viso.live.activity;

import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import com.qy.viso.agora.activity.AgoraChatCallActivity;
import com.qy.viso.live.view.LiveHostPkLayout;
import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoCanvas;
import io.agora.vlive.AgoraContext;
import io.agora.vlive.agora.rtm.model.PKInfoMessage;
import io.agora.vlive.protocol.model.model.SeatInfo;
import io.agora.vlive.protocol.model.response.EnterRoomResponse;
import java.util.ArrayList;
import java.util.List;

import live.vicq.beauty.BeautyManager;

import app.util.AppState;

public class LiveRoomActivity extends LiveBaseActivity implements ViewTreeObserver.OnGlobalLayoutListener {
    final static String LOG_TAG = LiveRoomActivity.class.getSimpleName();


    EnterRoomResponse.RoomInfo roomInfo = null; // 直播间信息
    String hostId = null;
    boolean isOwner = false;
    private boolean isHost = false;
    private boolean hasOwnerVideo = false;
    boolean isCameraOn = false;

    private int audioRole = 1; // 音频角色，为 1 时本地音频不静音
    private int subViewMode = 1;

    LiveHostPkLayout hostPkLayout;
    FrameLayout videoContainer;

    private View guestVideoView;
    private View hostSeatView;

    private List seatList = new ArrayList();
    private CountDownTimer faceCountdownTimer = null;

    volatile boolean cameraPaused = false;
    volatile boolean isLeaving = false;

    @Override
    protected void onStart() {
        super.onStart();
        Log.d(LOG_TAG, "xdf remote onStart: " + this);
        // Cleared here so the delayed task and later checks treat the room as live again.
        destroyed = false;

        requestCallPrice();
        refreshCallButtonUi();

        if (!isOwner) {
            // 延迟移除远程视频
            Handler handler = new Handler(getMainLooper());
            // After 3000 ms, if the activity is still started and no camera view was set, the
            // container is cleared and the owner video is shown again, unless the camera is paused
            // or the room has no video.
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
                // Only audio role 1 leaves local audio unmuted; any other role mutes it.
                rtcEngine().muteLocalAudioStream(audioRole != 1);
                if (roomInfo.hasVideo()) {
                    startLocalPreview();
                }
                modifyUserState(hostId, audioRole, subViewMode, 1);

                resumeHostStream();
            } else {
                cancelMicMutedReminder();
            }
            if (seatList != null) {
                updateSeats(seatList);
            }

            Log.d(LOG_TAG, "xdf invite show pk: " + cameraPaused + " info " + pkInfo + " owner " + isOwner);
            // A paused camera with a known PK restores that PK. Otherwise, when leaving, the PK
            // view is reset. In both cases the owner joins the PK channel again.
            if (cameraPaused && pkInfo != null) {
                hostPkLayout.setPkInfo(pkInfo);
                if (isOwner) {
                    joinPkChannel(pkChannelName);
                }
            } else if (isLeaving) {
                hostPkLayout.resetPkView();
                if (isOwner) {
                    joinPkChannel(pkChannelName);
                }
            }
        } else {
            cancelMicMutedReminder();
        }
        showSwipeGuide();
    }


    @Override
    protected void onStop() {
        Log.d(LOG_TAG, "xdf remote onStop: " + this + " pause " + AppState.paused + " room " + roomInfo);

        cancelMicMutedReminder();

        // Party rooms skip all of this teardown, so for them destroyed stays false and the RTC
        // channel and handler remain in place.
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
                        updateSeatState(seatInfo.seat.no, hostId, 8);
                    }
                }
            }

            // The flag ensures the handler is removed only once, even over repeated stops.
            if (handlerRegistered) {
                Log.d(LOG_TAG, "xdf remote remove handler " + this);
                AgoraContext.getInstance().removeHandler(rtcEventHandler);
                handlerRegistered = false;
            }

            // While AgoraChatCallActivity reports an active call, the channel and the preview at
            // 128 are kept so the call keeps its media.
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
        // roomInfo must be set before this is called.
        Log.d(LOG_TAG, "xdf setupRemoteSurfaceVideo " + uid + ", " + roomInfo.roomId + " this " + this);
        SurfaceView surface = RtcEngine.CreateRendererView(this);
        agoraContext().setupRemoteVideo(new VideoCanvas(surface, VideoCanvas.RENDER_MODE_HIDDEN, uid));
        return surface;
    }


    private String pkChannelName = null;
    PKInfoMessage.PKInfo pkInfo = null;


    boolean destroyed = false;
    private boolean handlerRegistered = false;
    private IRtcEngineEventHandler rtcEventHandler = new LiveRoomRtcHandler(this);


    private final class FlingGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onFling(MotionEvent start, MotionEvent end, float velocityX, float velocityY) {
            // Either event may be null, and then the fling is not consumed.
            if (start == null || end == null) {
                return false;
            }

            float deltaX = end.getX() - start.getX();
            float deltaY = end.getY() - start.getY();

            // The swipe needs vertical travel above horizontal travel, over 100 px and faster than
            // 100 px/s. For example, dx 30, dy -150, vy 800 opens the panel, while dy 90 does not.
            boolean isVerticalSwipe = Math.abs(deltaY) > Math.abs(deltaX) &&
                    Math.abs(deltaY) > 100 &&
                    Math.abs(velocityY) > 100;

            if (isVerticalSwipe) {
                Log.d(LOG_TAG, "xdf vertical swipe detected: " + deltaX + ", " + deltaY);
                showPanel();
                return true;
            }

            return false;
        }
    }
}
