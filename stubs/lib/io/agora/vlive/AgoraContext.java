// Stand-in for the AgoraLive demo's io.agora.vlive code (vendored in part, not published): the
// process-wide Agora state. It owns the app's one RtcEngine (the media engine stand-in of
// io.agora.rtc.RtcEngine), created on first use with the app id from the agora_app_id string
// resource, and fans the engine's events out to every registered handler. RTM logins go to the in-process RTM stand-in
// (io.agora.vlive.agora.rtm.RtmMessageManager).
package io.agora.vlive;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.qy.viso.R;

import app.AppContext;
import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoCanvas;
import io.agora.rtm.RtmClient;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AgoraContext {
    private static final String TAG = "AgoraContext";
    /** Login failure code for an empty user id. */
    private static final int RTM_LOGIN_ERR_INVALID_ARGUMENT = 2;

    public interface RtmLoginListener {
        void onSuccess();

        void onFailure(int error, String msg);
    }

    private static volatile AgoraContext instance;

    private final List<IRtcEngineEventHandler> handlers = new CopyOnWriteArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private RtcEngine rtcEngine;
    private volatile RtmClient rtmClient;

    /**
     * Passes each engine event the app's handlers listen to on to all of them.
     */
    private final IRtcEngineEventHandler dispatcher = new IRtcEngineEventHandler() {
        @Override
        public void onError(int err) {
            for (IRtcEngineEventHandler h : handlers) h.onError(err);
        }

        @Override
        public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
            for (IRtcEngineEventHandler h : handlers) h.onJoinChannelSuccess(channel, uid, elapsed);
        }

        @Override
        public void onLeaveChannel(RtcStats stats) {
            for (IRtcEngineEventHandler h : handlers) h.onLeaveChannel(stats);
        }

        @Override
        public void onUserJoined(int uid, int elapsed) {
            for (IRtcEngineEventHandler h : handlers) h.onUserJoined(uid, elapsed);
        }

        @Override
        public void onUserOffline(int uid, int reason) {
            for (IRtcEngineEventHandler h : handlers) h.onUserOffline(uid, reason);
        }

        @Override
        public void onConnectionStateChanged(int state, int reason) {
            for (IRtcEngineEventHandler h : handlers) h.onConnectionStateChanged(state, reason);
        }

        @Override
        public void onAudioVolumeIndication(AudioVolumeInfo[] speakers, int totalVolume) {
            for (IRtcEngineEventHandler h : handlers) h.onAudioVolumeIndication(speakers, totalVolume);
        }

        @Override
        public void onFirstRemoteAudioFrame(int uid, int elapsed) {
            for (IRtcEngineEventHandler h : handlers) h.onFirstRemoteAudioFrame(uid, elapsed);
        }

        @Override
        public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {
            for (IRtcEngineEventHandler h : handlers) h.onFirstRemoteVideoDecoded(uid, width, height, elapsed);
        }

        @Override
        public void onFirstRemoteVideoFrame(int uid, int width, int height, int elapsed) {
            for (IRtcEngineEventHandler h : handlers) h.onFirstRemoteVideoFrame(uid, width, height, elapsed);
        }

        @Override
        public void onUserMuteVideo(int uid, boolean muted) {
            for (IRtcEngineEventHandler h : handlers) h.onUserMuteVideo(uid, muted);
        }

        @Override
        public void onVideoSizeChanged(int uid, int width, int height, int rotation) {
            for (IRtcEngineEventHandler h : handlers) h.onVideoSizeChanged(uid, width, height, rotation);
        }

        @Override
        public void onVideoPublishStateChanged(String channel, int oldState, int newState, int elapseSinceLastState) {
            for (IRtcEngineEventHandler h : handlers) {
                h.onVideoPublishStateChanged(channel, oldState, newState, elapseSinceLastState);
            }
        }

        @Override
        public void onChannelMediaRelayStateChanged(int state, int code) {
            for (IRtcEngineEventHandler h : handlers) h.onChannelMediaRelayStateChanged(state, code);
        }

        @Override
        public void onChannelMediaRelayEvent(int code) {
            for (IRtcEngineEventHandler h : handlers) h.onChannelMediaRelayEvent(code);
        }

        @Override
        public void onNetworkQuality(int uid, int txQuality, int rxQuality) {
            for (IRtcEngineEventHandler h : handlers) h.onNetworkQuality(uid, txQuality, rxQuality);
        }

        @Override
        public void onLocalVideoStateChanged(int localVideoState, int error) {
            for (IRtcEngineEventHandler h : handlers) h.onLocalVideoStateChanged(localVideoState, error);
        }
    };

    private AgoraContext() {
    }

    public static AgoraContext getInstance() {
        if (instance == null) {
            synchronized (AgoraContext.class) {
                if (instance == null) {
                    instance = new AgoraContext();
                }
            }
        }
        return instance;
    }

    public synchronized RtcEngine rtcEngine() {
        if (rtcEngine == null) {
            Context context = AppContext.getContext();
            rtcEngine = RtcEngine.create(context, context.getString(R.string.agora_app_id), dispatcher);
        }
        return rtcEngine;
    }

    /**
     * Adding a handler twice has no further effect.
     */
    public void addHandler(IRtcEngineEventHandler handler) {
        if (handler != null && !handlers.contains(handler)) {
            handlers.add(handler);
        }
    }

    public void removeHandler(IRtcEngineEventHandler handler) {
        handlers.remove(handler);
    }

    public int setupRemoteVideo(VideoCanvas canvas) {
        return rtcEngine().setupRemoteVideo(canvas);
    }

    /**
     * The client of the last successful rtmLogin, or null before any.
     */
    public RtmClient rtmClient() {
        return rtmClient;
    }

    /**
     * Logs in to RTM as userId (the channel to be joined is only logged). The result is posted to
     * the main thread; logging in again as the same user keeps the current client.
     */
    public void rtmLogin(String channelName, final String userId, final RtmLoginListener listener) {
        Log.d(TAG, "rtm login " + userId + " for " + channelName);
        if (TextUtils.isEmpty(userId)) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onFailure(RTM_LOGIN_ERR_INVALID_ARGUMENT, "empty user id");
                }
            });
            return;
        }
        RtmClient current = rtmClient;
        if (current == null || !userId.equals(current.getUserId())) {
            rtmClient = new RtmClient(userId);
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onSuccess();
            }
        });
    }
}
