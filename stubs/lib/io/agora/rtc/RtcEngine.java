// Stand-in for Agora RTC 3.4.0's RtcEngine (io.agora.rtc:full-sdk is served and its other classes stay
// in use, but its engine is native code that can't load on this JVM; android-res.sh leaves the SDK's
// RtcEngine class out). A media engine that carries no sound or picture: the engines of one process
// share channels, so joining a channel calls the handler back, and the channel's broadcasters appear
// to each other (onUserJoined, first remote video, mute changes, onUserOffline when they leave or
// become audience). Each create makes a new client, so another client of the same process (a second
// member in a test) joins with its own engine and handler. Callbacks run on the main thread. A media
// relay shows the relaying broadcaster in the destination channels as well.
package io.agora.rtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;
import android.view.TextureView;

import io.agora.rtc.mediaio.IVideoSink;
import io.agora.rtc.mediaio.IVideoSource;
import io.agora.rtc.video.ChannelMediaInfo;
import io.agora.rtc.video.ChannelMediaRelayConfiguration;
import io.agora.rtc.video.VideoCanvas;
import io.agora.rtc.video.VideoEncoderConfiguration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class RtcEngine {
    /** Channel name to the engines in it (by joining or by a relay into it). Guarded by itself. */
    private static final Map<String, List<RtcEngine>> CHANNELS = new HashMap<>();
    private static final Random UIDS = new Random();
    private static final int VIDEO_WIDTH = 480;
    private static final int VIDEO_HEIGHT = 848;

    private final IRtcEngineEventHandler handler;
    private final Handler callbacks = new Handler(Looper.getMainLooper());
    private String channel;
    private int uid;
    private int role = Constants.CLIENT_ROLE_BROADCASTER;
    private boolean videoMuted;
    private boolean speakerphone;
    /** Destination channels of a running media relay. */
    private final List<String> relayChannels = new ArrayList<>();

    protected RtcEngine(IRtcEngineEventHandler handler) {
        this.handler = handler;
    }

    /** A new client of the engine; appId is not checked (there is no service to check it). */
    public static synchronized RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) {
        return new RtcEngine(handler);
    }

    public static SurfaceView CreateRendererView(Context context) {
        return new SurfaceView(context);
    }

    public static TextureView CreateTextureView(Context context) {
        return new TextureView(context);
    }

    public int setClientRole(int newRole) {
        List<RtcEngine> others;
        boolean wasVisible;
        synchronized (CHANNELS) {
            wasVisible = channel != null && visibleIn(channel);
            role = newRole;
            if (channel == null || wasVisible == visibleIn(channel)) return 0;
            others = othersIn(channel);
        }
        for (RtcEngine other : others) {
            if (wasVisible) other.post(h -> h.onUserOffline(uid, Constants.USER_OFFLINE_BECOME_AUDIENCE));
            else other.announce(this);
        }
        return 0;
    }

    /** Joins the channel as uid (0 picks one); fails while this client is in a channel. */
    public int joinChannel(String token, String channelName, String optionalInfo, int optionalUid) {
        List<RtcEngine> others;
        synchronized (CHANNELS) {
            if (channel != null) return -Constants.ERR_JOIN_CHANNEL_REJECTED;
            channel = channelName;
            uid = optionalUid != 0 ? optionalUid : 1 + UIDS.nextInt(Integer.MAX_VALUE - 1);
            others = othersIn(channelName);
            CHANNELS.computeIfAbsent(channelName, c -> new ArrayList<>()).add(this);
        }
        int joined = uid;
        post(h -> h.onJoinChannelSuccess(channelName, joined, 0));
        for (RtcEngine other : others) {
            if (other.visibleIn(channelName)) announce(other);
            if (visibleIn(channelName)) other.announce(this);
        }
        return 0;
    }

    public int leaveChannel() {
        String left;
        List<String> relays;
        synchronized (CHANNELS) {
            if (channel == null) return 0;
            left = channel;
            relays = new ArrayList<>(relayChannels);
        }
        boolean wasVisible = visibleIn(left);
        int gone = uid;
        for (String relay : relays) {
            for (RtcEngine other : quit(relay)) other.post(h -> h.onUserOffline(gone, Constants.USER_OFFLINE_QUIT));
        }
        List<RtcEngine> others = quit(left);
        synchronized (CHANNELS) {
            channel = null;
            relayChannels.clear();
        }
        if (wasVisible) {
            for (RtcEngine other : others) other.post(h -> h.onUserOffline(gone, Constants.USER_OFFLINE_QUIT));
        }
        post(h -> h.onLeaveChannel(new IRtcEngineEventHandler.RtcStats()));
        return 0;
    }

    public int muteLocalAudioStream(boolean muted) {
        // no sound is carried
        return 0;
    }

    public int muteLocalVideoStream(boolean muted) {
        List<RtcEngine> others;
        synchronized (CHANNELS) {
            if (videoMuted == muted) return 0;
            videoMuted = muted;
            others = channel == null || !visibleIn(channel) ? new ArrayList<>() : othersIn(channel);
        }
        for (RtcEngine other : others) other.post(h -> h.onUserMuteVideo(uid, muted));
        return 0;
    }

    public int muteAllRemoteAudioStreams(boolean muted) {
        return 0;
    }

    public int enableVideo() {
        return 0;
    }

    public int enableAudio() {
        return 0;
    }

    public int enableLocalVideo(boolean enabled) {
        return muteLocalVideoStream(!enabled);
    }

    public int enableLocalAudio(boolean enabled) {
        return muteLocalAudioStream(!enabled);
    }

    public int setLocalRenderMode(int renderMode, int mirrorMode) {
        return 0;
    }

    public int enableAudioVolumeIndication(int interval, int smooth, boolean reportVad) {
        // no sound is carried, so there is never a speaker to report
        return 0;
    }

    public int setVideoEncoderConfiguration(VideoEncoderConfiguration config) {
        return 0;
    }

    public int setVideoSource(IVideoSource source) {
        return 0;
    }

    /** A remote user's picture shows as soon as a view is bound to a broadcaster with video. */
    public int setupRemoteVideo(VideoCanvas canvas) {
        RtcEngine shown = find(canvas.uid);
        if (shown != null && !shown.videoMuted) {
            post(h -> h.onFirstRemoteVideoFrame(canvas.uid, VIDEO_WIDTH, VIDEO_HEIGHT, 0));
        }
        return 0;
    }

    public int setRemoteVideoRenderer(int remoteUid, IVideoSink sink) {
        return 0;
    }

    public int registerAudioFrameObserver(IAudioFrameObserver observer) {
        return 0;
    }

    public int setRecordingAudioFrameParameters(int sampleRate, int channels, int mode, int samplesPerCall) {
        return 0;
    }

    public int setEnableSpeakerphone(boolean enabled) {
        speakerphone = enabled;
        return 0;
    }

    public boolean isSpeakerphoneEnabled() {
        return speakerphone;
    }

    public int startAudioMixing(String filePath, boolean loopback, boolean replace, int cycle, int startPos) {
        return new java.io.File(filePath).isFile() ? 0 : -Constants.ERR_INVALID_ARGUMENT;
    }

    public int stopAudioMixing() {
        return 0;
    }

    /** This broadcaster appears in each destination channel too, until the relay stops. */
    public int startChannelMediaRelay(ChannelMediaRelayConfiguration config) {
        List<String> added = new ArrayList<>();
        synchronized (CHANNELS) {
            if (channel == null) return -Constants.ERR_NOT_IN_CHANNEL;
            for (ChannelMediaInfo dest : config.getDestChannelMediaInfos().values()) {
                if (dest.channelName.equals(channel) || relayChannels.contains(dest.channelName)) continue;
                relayChannels.add(dest.channelName);
                added.add(dest.channelName);
            }
        }
        for (String dest : added) {
            List<RtcEngine> others;
            synchronized (CHANNELS) {
                others = othersIn(dest);
                CHANNELS.computeIfAbsent(dest, c -> new ArrayList<>()).add(this);
            }
            for (RtcEngine other : others) other.announce(this);
        }
        post(h -> h.onChannelMediaRelayStateChanged(2, Constants.RELAY_OK));
        return 0;
    }

    public int stopChannelMediaRelay() {
        List<String> relays;
        synchronized (CHANNELS) {
            relays = new ArrayList<>(relayChannels);
            relayChannels.clear();
        }
        for (String relay : relays) {
            for (RtcEngine other : quit(relay)) other.post(h -> h.onUserOffline(uid, Constants.USER_OFFLINE_QUIT));
        }
        if (!relays.isEmpty()) post(h -> h.onChannelMediaRelayStateChanged(0, Constants.RELAY_OK));
        return 0;
    }

    private boolean visibleIn(String name) {
        return role == Constants.CLIENT_ROLE_BROADCASTER || relayChannels.contains(name);
    }

    private List<RtcEngine> othersIn(String name) {
        List<RtcEngine> others = new ArrayList<>(CHANNELS.getOrDefault(name, new ArrayList<>()));
        others.remove(this);
        return others;
    }

    /** Takes this client out of the channel's list; returns the others there. */
    private List<RtcEngine> quit(String name) {
        synchronized (CHANNELS) {
            List<RtcEngine> members = CHANNELS.get(name);
            if (members == null) return new ArrayList<>();
            members.remove(this);
            if (members.isEmpty()) CHANNELS.remove(name);
            return new ArrayList<>(members);
        }
    }

    /** The broadcaster with that uid in this client's channel, or null. */
    private RtcEngine find(int remoteUid) {
        synchronized (CHANNELS) {
            if (channel == null) return null;
            for (RtcEngine other : othersIn(channel)) {
                if (other.uid == remoteUid && other.visibleIn(channel)) return other;
            }
            return null;
        }
    }

    /** Tells this client that the broadcaster is in its channel. */
    private void announce(RtcEngine broadcaster) {
        int remote = broadcaster.uid;
        boolean video = !broadcaster.videoMuted;
        post(h -> {
            h.onUserJoined(remote, 0);
            h.onFirstRemoteAudioFrame(remote, 0);
            if (video) h.onFirstRemoteVideoDecoded(remote, VIDEO_WIDTH, VIDEO_HEIGHT, 0);
        });
    }

    private interface Event {
        void deliver(IRtcEngineEventHandler handler);
    }

    private void post(Event event) {
        if (handler != null) callbacks.post(() -> event.deliver(handler));
    }
}
