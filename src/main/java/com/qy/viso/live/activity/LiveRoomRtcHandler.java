/*
 * Turns RTC engine callbacks into live-room UI updates. These cover speaking indicators, showing
 * or removing the owner's video for viewers, the PK partner's video and a message when the owner's
 * publish state changes. Each callback that touches views is posted with runOnUiThread. Most of
 * them capture activity.enterRequestId and activity.roomId on the calling thread and pass them to
 * isStaleRoomCallback, so results that belong to an earlier room entry are dropped. The handler
 * shares all of its state through fields on LiveRoomActivity.
 */
package com.qy.viso.live.activity;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import io.agora.rtc.IRtcEngineEventHandler;

import java.util.ArrayList;
import java.util.List;

import app.util.AppUtils;
import app.util.NumberParser;

/**
 * 直播页面 声网SDK回调 统一处理类
 */
class LiveRoomRtcHandler extends IRtcEngineEventHandler {
    /**
     * The activity whose fields the callbacks read and write; the handler keeps no state of its
     * own.
     */
    final LiveRoomActivity activity;

    LiveRoomRtcHandler(LiveRoomActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAudioVolumeIndication(AudioVolumeInfo[] speakers, int totalVolume) {
        Log.v(LiveRoomActivity.LOG_TAG, "xdf speaker " + speakers);
        if (speakers != null) {

            // Request id and room id are captured here, before the post, so the stale check
            // compares them with values read at UI time.
            final int reqId = activity.enterRequestId;
            final String roomId = activity.roomId;
            // 当前正在说话的用户
            List<String> speakingList = new ArrayList<>();

            for (int ii = 0 ; ii < speakers.length ; ii ++) {
                Log.v(LiveRoomActivity.LOG_TAG, "xdf speaker " + ii + ", " + speakers[ii].uid);
                int uid = speakers[ii].uid;
                // The engine reports the local user as uid 0, so that entry is replaced by
                // activity.hostId; other uids are stored as decimal strings.
                if (uid == 0) {
                    speakingList.add(activity.hostId);
                } else {
                    speakingList.add(String.valueOf(uid));
                }
            }

            activity.runOnUiThread(() -> {
                if (activity.isStaleRoomCallback(reqId, roomId, "rtc_audio_volume")) {
                    return;
                }
                // 当前房间内，正在说话的用户中是否包含房主
                boolean isHostSpeaking = speakingList.contains(activity.ownerId);
                // 更新房主的说话状态
                activity.roomTopView.setSpeaking(isHostSpeaking);
                // 更新正在说话的用户
                activity.audioHostLayout.setSpeakers(speakingList);
            });
        }
    }

    @Override
    public void onChannelMediaRelayEvent(int code) {
        // The two relay callbacks only log.
        Log.d(LiveRoomActivity.LOG_TAG, "xdf join relay event " + code);
    }

    @Override
    public void onChannelMediaRelayStateChanged(int state, int code) {
        Log.d(LiveRoomActivity.LOG_TAG, "xdf join relay " + state + ", " + code);
    }

    @Override
    public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {
        Log.d(LiveRoomActivity.LOG_TAG, "xdf remote video decoded size" + width + " x " + height + " uid " + uid + " " + activity.cameraPaused);
        activity.runOnUiThread(() -> {
            // pkUser2.userId is parsed with Integer.parseInt here, unlike the parseIntOrZero used
            // elsewhere, so it must be numeric. The invite is skipped while the camera is paused.
            if (activity.pkInfo != null && activity.pkInfo.pkUser2 != null && Integer.parseInt(activity.pkInfo.pkUser2.userId) == uid && !activity.cameraPaused) {
                Log.d(LiveRoomActivity.LOG_TAG, "xdf show cohost on remote video");
                activity.showInviteCohost(activity.pkInfo);
            }
        });
    }

    @Override
    public void onFirstRemoteVideoFrame(int uid, int width, int height, int elapsed) {
        Log.d(LiveRoomActivity.LOG_TAG, "xdf remote video frame size "
            + width + " x " + height + " uid " + uid);

        // Only viewers react here, and only to the owner's uid. This lets the activity know the
        // first frame of the owner's stream has arrived.
        if (!activity.isOwner) {
            if (activity.ownerId != null && NumberParser.parseIntOrZero(activity.ownerId) == uid) {
                final int reqId = activity.enterRequestId;
                final String id = activity.roomId;

                activity.runOnUiThread(()-> {
                    if (activity.isStaleRoomCallback(reqId, id, "first_remote_video_frame")) {
                        return;
                    }

                    activity.onFirstFrameReady("first_remote_video_frame");
                });
            }
        }
    }

    @Override
    public void onUserJoined(int uid, int elapsed) {
        super.onUserJoined(uid, elapsed);

        Log.d(LiveRoomActivity.LOG_TAG, "xdf join remote user " + uid + " elapse " + elapsed + " this " + activity);

        final int reqId = activity.enterRequestId;
        final String id = activity.roomId;
        activity.runOnUiThread(()-> {
            // 加入房间时，房间信息尚未获取，特殊情况，需要阻拦
            if(activity.roomInfo == null){
                Log.w(LiveRoomActivity.LOG_TAG, "No room info");
                return;
            }

            if (!activity.isOwner) {
                if (NumberParser.parseIntOrZero(activity.ownerId) == uid) {
                    Log.d(LiveRoomActivity.LOG_TAG, "xdf owner joined: " + uid);
                    // The stale check guards only the owner branch; the PK branch below runs
                    // without it.
                    if (activity.isStaleRoomCallback(reqId, id, "rtc_user_joined")) {
                        return;
                    }

                    // The owner's video is shown only if the room has video, the camera isn't
                    // paused and the activity isn't destroyed; isCameraOn is set only when it is
                    // shown.
                    if (!activity.cameraPaused && activity.roomInfo.hasVideo() && !activity.destroyed) {
                        Log.d(LiveRoomActivity.LOG_TAG, "xdf show remote preview "+activity);
                        activity.showOwnerVideo();
                        activity.isCameraOn = true;
                    }
                }
            }

            // The PK partner's video is refreshed only while isLeaving is true and the joined uid
            // matches pkPartnerId.
            if (activity.isLeaving) {
                if(activity.pkPartnerId != null){
                    // 跨房PK 对方主播加入
                    if (NumberParser.parseIntOrZero(activity.pkPartnerId) == uid) {
                        activity.hostPkLayout.refreshRightVideo();
                    }
                }
            }
        });
    }

    @Override
    public void onUserOffline(int uid, int reason) {
        super.onUserOffline(uid, reason);

        Log.d(LiveRoomActivity.LOG_TAG, "xdf user offline " + uid + " reason " + reason);
        final int reqId = activity.enterRequestId;
        final String id = activity.roomId;
        activity.runOnUiThread(()-> {
            // 加入房间时，房间信息尚未获取，特殊情况，需要阻拦
            if(activity.roomInfo == null){
                Log.w(LiveRoomActivity.LOG_TAG, "No room info");
                return;
            }

            if (!activity.isOwner && NumberParser.parseIntOrZero(activity.ownerId) == uid) {
                Log.i(LiveRoomActivity.LOG_TAG, "owner offline");
                if (activity.isStaleRoomCallback(reqId, id, "rtc_user_offline")) {
                    return;
                }

                // When the owner drops offline in a video room, the remote preview is cleared and
                // replaced with showHostOnCall, and isCameraOn is reset.
                if (!activity.cameraPaused && activity.roomInfo.hasVideo()) {
                    Log.d(LiveRoomActivity.LOG_TAG, "xdf remove remote preview");
                    activity.videoContainer.removeAllViews();
                    activity.showHostOnCall();
                    activity.isCameraOn = false;
                }
            }

            if (activity.isLeaving) {
                if(activity.pkPartnerId != null) {
                    // 跨房PK PK对方主播离开
                    if (NumberParser.parseIntOrZero(activity.pkPartnerId) == uid) {
                        Log.d(LiveRoomActivity.LOG_TAG, "xdf user offline, hide cohost");
                        if (!activity.cameraPaused) {
                            activity.resetPkState();
                        } else {
                            // While the camera is paused, the PK reset is retried once after 3000
                            // ms and only happens if the camera has resumed by then. This delayed
                            // run does not repeat the stale check.
                            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                                if (!activity.cameraPaused) {
                                    activity.resetPkState();
                                }
                            }, 3000);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onVideoPublishStateChanged(String channel, int oldState, int newState, int elapseSinceLastState) {
        Log.d(LiveRoomActivity.LOG_TAG, "xdf video publish state " + oldState + " to " + newState);
        // For the owner, a message is shown when newState equals 1 on the room's own channel;
        // other channels and viewers are ignored.
        if (newState == 1
            && activity.roomInfo != null
            && activity.roomInfo.channelName != null
            && activity.roomInfo.channelName.equals(channel)
            && activity.isOwner) {
            activity.runOnUiThread(() -> AppUtils.showMessage("Not publishing video"));
        }
    }

    @Override
    public void onVideoSizeChanged(int uid, int width, int height, int rotation) {
        Log.d(LiveRoomActivity.LOG_TAG,
            "xdf remote video size changed to " + width + " x " + height + " uid " + uid + " " + activity);
    }

}
