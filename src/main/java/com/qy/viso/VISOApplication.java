package com.qy.viso;

import android.content.Context;
import android.text.TextUtils;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.netease.nim.uikit.NimSDKOptionConfig;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.qy.viso.common.net.HttpRestClient;
import com.qy.viso.msg.session.SessionHelper;
import com.qy.viso.utils.common.BaseAppliction;

import app.beauty.BeautyPreprocessor;
import io.agora.capture.video.camera.CameraManager;
import lifecycle.ActivityTracker;
import locale.LanguageManager;
import prefs.SessionPrefs;

/**
 * The application: holds the process-wide context and the shared camera, and starts the parts
 * every screen relies on (activity tracking, language, HTTP client, image loading, IM).
 */
public class VISOApplication extends BaseAppliction {

    private static VISOApplication instance;

    /**
     * Whether an incoming chat message may pop up as a dialog; the message lists turn it back on
     * when they stop.
     */
    public static boolean enabled = true;

    /**
     * Account of the chat that is open, or null; pushes from it are not popped up.
     */
    public static String defaultKey;

    /**
     * Camera capture shared by the live room, the call screens and the beauty settings, with the
     * beauty filter as its preprocessor.
     */
    private CameraManager cameraManager;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        ActivityTracker.init(this);
        LanguageManager.init(this);
        HttpRestClient.initialize(this);
        Fresco.initialize(this);
        NIMClient.init(this, savedImLogin(), NimSDKOptionConfig.getSDKOptions(this));
        SessionHelper.init();
        cameraManager = new CameraManager(this, new BeautyPreprocessor(this));
    }

    /**
     * The IM account and token the last login saved, so a returning user is logged into the IM;
     * null without both.
     */
    private static LoginInfo savedImLogin() {
        String account = SessionPrefs.getImAccount();
        String token = SessionPrefs.getImToken();
        return TextUtils.isEmpty(account) || TextUtils.isEmpty(token) ? null : new LoginInfo(account, token);
    }

    /**
     * Null until onCreate has run.
     */
    public static VISOApplication getInstance() {
        return instance;
    }

    public static VISOApplication getApp() {
        return instance;
    }

    public static Context getAppContext() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    public CameraManager getCameraManager() {
        return cameraManager;
    }

    /**
     * The same camera as getCameraManager.
     */
    public CameraManager getCameraCapture() {
        return cameraManager;
    }
}
