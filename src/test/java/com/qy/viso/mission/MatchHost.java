package com.qy.viso.mission;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.qiniu.pili.droid.streaming.AVCodecType;
import com.qiniu.pili.droid.streaming.CameraStreamingSetting;
import com.qiniu.pili.droid.streaming.MediaStreamingManager;
import com.qiniu.pili.droid.streaming.MicrophoneStreamingSetting;
import com.qiniu.pili.droid.streaming.StreamingProfile;
import com.qy.viso.Host;
import com.qy.viso.main.MainHost;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import backend.Backend;
import backend.MatchState;
import backend.Store;

/** The host's part in the match tests: the device, face photos, another woman's phone standing by. */
final class MatchHost {
    private MatchHost() {
    }

    /** As Host.followApp, keeping the screen's controller to end it as Android does once it finishes. */
    @SuppressWarnings("unchecked")
    static ActivityController<Activity> follow(Activity from) {
        Intent[] next = new Intent[1];
        Host.runUntil(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null
                && next[0].getComponent().getClassName().startsWith("com.qy.viso."));
        try {
            return (ActivityController<Activity>) Robolectric.buildActivity(
                    (Class<Activity>) Class.forName(next[0].getComponent().getClassName()), next[0]).setup();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A finished screen goes away (pause, stop, destroy). */
    static void end(ActivityController<?> screen) {
        Host.runUntil(() -> screen.get().isFinishing());
        screen.pause().stop().destroy();
    }

    /** The device plays the wait's music and draws frames as the clock runs (the match page animates without end). */
    static void device() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(86_400_000, 0));
        ShadowChoreographer.setPaused(true);
    }

    /** The user's face photo, uploaded as the profile's upload leaves it. */
    static void face(Store.User user) {
        String path = "/imgs/" + user.uid + "/face.png";
        try {
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", png);
            byte[] bytes = png.toByteArray();
            Backend.get().route(path, request -> bytes);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        synchronized (Backend.get().store) {
            user.talnevia = Backend.get().baseUrl() + path;
        }
    }

    private static final Map<Integer, MediaStreamingManager> PHONES = new HashMap<>();

    /** A new woman whose phone streams her video match (as her app does after start_live), until stopped. */
    static Store.User streamingGirl(String nickname, String country) {
        Store store = Backend.get().store;
        Store.User girl;
        String rtmp;
        synchronized (store) {
            girl = store.newUser();
            girl.sex = 2;
            girl.age = 24;
            girl.nickname = nickname;
            store.home.profile(girl.uid).country = country;
            rtmp = "rtmp://streams/videopa/" + girl.uid;
            store.match.standby(girl.uid).rtmp = rtmp;
        }
        face(girl);
        MediaStreamingManager phone = new MediaStreamingManager(RuntimeEnvironment.getApplication(), null, AVCodecType.SW_VIDEO_WITH_SW_AUDIO_CODEC);
        StreamingProfile profile = new StreamingProfile();
        phone.prepare(new CameraStreamingSetting(), new MicrophoneStreamingSetting(), null, profile);
        phone.resume();
        profile.setPublishUrl(rtmp);
        phone.setStreamingProfile(profile);
        phone.startStreaming();
        PHONES.put(girl.uid, phone);
        return girl;
    }

    /** The women's phones stop streaming. */
    static void stopStreaming() {
        for (MediaStreamingManager phone : PHONES.values()) phone.stopStreaming();
        PHONES.clear();
    }

    /** A new man with coins and a face photo, signed in (and to the IM). */
    static Store.User man(String nickname, int coins) {
        Store.User man = MainHost.signInIm(1, nickname);
        face(man);
        synchronized (Backend.get().store) {
            Backend.get().store.move(man, "coin", coins, "Recharge");
        }
        return man;
    }

    static MatchState.Mission mission(Store.User boy) {
        synchronized (Backend.get().store) {
            return Backend.get().store.match.missions.values().stream().filter(m -> m.boy == boy.uid).reduce((a, b) -> b).orElse(null);
        }
    }
}
