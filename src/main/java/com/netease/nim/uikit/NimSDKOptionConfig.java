/*
 * Builds the SDKOptions that the NIM SDK starts with. getSDKOptions first merges the code's
 * notification defaults with the user's saved settings, then sets storage, thumbnails, user info,
 * notifier text, read receipts, vendor push keys and the app key. Last of all, PrivatizationConfig
 * may override the app key and the server addresses. The static notifier customization leaves most
 * notification text to the SDK, and while no activity is started it caches each incoming message's
 * attachment string.
 */
package com.netease.nim.uikit;

import android.content.Context;
import android.graphics.Color;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.netease.nim.uikit.api.wrapper.MessageRevokeTip;
import com.netease.nim.uikit.api.wrapper.NimUserInfoProvider;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderThumbBase;
import com.netease.nimlib.sdk.SDKOptions;
import com.netease.nimlib.sdk.ServerAddresses;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;
import com.netease.nimlib.sdk.mixpush.MixPushConfig;
import com.netease.nimlib.sdk.msg.MessageNotifierCustomization;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.qy.viso.R;
import com.qy.viso.VISOApplication;
import com.qy.viso.common.bean.UserLoginInfo;
import com.qy.viso.main.activity.MainActivity;

import lifecycle.ActivityTracker;

import java.io.IOException;

import app.util.EnvironmentConfig;

import prefs.LoginStatsReporter;

import app.AppContext;

public class NimSDKOptionConfig {

    /**
     * One static instance, shared by every SDKOptions that getSDKOptions returns.
     */
    private static MessageNotifierCustomization messageNotifierCustomization = new MessageNotifierCustomization() {
        @Override
        public String makeCategory(IMMessage message) {
            return null;
        }

        @Override
        public String makeNotifyContent(String nick, IMMessage message) {
            return null; // 采用SDK默认文案
        }

        // When ActivityTracker reports zero started activities, the message's attachment string is
        // written to the login preferences under the key open_mimpushbean. When at least one
        // activity is started, nothing is stored. Every such message writes to that same key.
        @Override
        public String makeTicker(String nick, IMMessage message) {
            // 没有处于前台的 Activity 时，缓存推送附件内容
            if (ActivityTracker.getStartedCount() == 0) {
                UserLoginInfo.getInstance().getSpUtils().put("open_mimpushbean", message.getAttachStr());
            }
            return null; // 采用SDK默认文案
        }

        // The text shown for a revoked message comes from MessageRevokeTip, given the revoked
        // message and the revoking account.
        @Override
        public String makeRevokeMsgTip(String revokeAccount, IMMessage item) {
            return MessageRevokeTip.getRevokeTipContent(item, revokeAccount);
        }
    };

    /**
     * Returns a new SDKOptions on each call. The context is used only for the cache directory, so
     * the storage root becomes getAppCacheDir plus /nim. The user info provider gets the
     * application's base context instead.
     */
    public static SDKOptions getSDKOptions(Context context) {
        SDKOptions options = new SDKOptions();

        {
            // 从本地读取通知栏开关
            initStatusBarNotificationConfig(options);
        }

        // SDK 资源目录相关配置项
        options.sdkStorageRootPath = getAppCacheDir(context) + "/nim";

        // 配置数据库加密秘钥
        options.databaseEncryptKey = "YOUR_DATABASE_ENCRYPT_KEY";

        // 配置是否需要预下载附件缩略图
        options.preloadAttach = true;

        // 配置附件缩略图的尺寸大小，
        options.thumbnailSize = MsgViewHolderThumbBase.getImageMaxEdge();

        // 用户信息提供者
        options.userInfoProvider = new NimUserInfoProvider(VISOApplication.getInstance().getBaseContext());

        // 定制通知栏提醒文案（可选，如果不定制将采用SDK默认文案）
        options.messageNotifierCustomization = messageNotifierCustomization;

        // 配置是否启用消息已读回执
        options.sessionReadAck = true;

        options.asyncInitSDK = true;

        options.animatedImageThumbnailEnabled = true;

        options.reducedIM = false;

        options.checkManifestConfig = false;

        options.enableTeamMsgAck = true;

        options.mixPushConfig = buildMixPushConfig();

        options.disableAwake = false;

        Log.e(" DEBUG ", " DEBUG url " + (EnvironmentConfig.isDebug() ? "YOUR_NIM_APP_KEY_DEBUG" : "YOUR_NIM_APP_KEY_RELEASE"));
        // configServerAddress, called just after this, replaces this key whenever
        // PrivatizationConfig returns a non-empty one.
        options.appKey = "YOUR_NIM_APP_KEY_DEBUG";

        // 私有化参数配置
        configServerAddress(options);
        return options;
    }

    /**
     * Returns a fresh MixPushConfig with fixed values for four vendor push channels. The last
     * channel gets only a certificate name.
     */
    private static MixPushConfig buildMixPushConfig() {
        MixPushConfig config = new MixPushConfig();

        // 小米推送
        config.xmAppId = "YOUR_XIAOMI_APP_ID";
        config.xmAppKey = "YOUR_XIAOMI_APP_KEY";
        config.xmCertificateName = "vicqxiaomi"; // xiaomi

        // 华为推送
        config.hwAppId = "YOUR_HUAWEI_APP_ID";
        config.hwCertificateName = "vicqhuawei"; // huawei

        // 魅族推送
        config.mzAppId = "YOUR_MEIZU_APP_ID";
        config.mzAppKey = "YOUR_MEIZU_APP_KEY";
        config.mzCertificateName = "vicqmeizu"; // meizu

        // fcm 推送
        config.fcmCertificateName = "visogoogle";

        return config;
    }

    /**
     * Each override applies only when it is present. A null or empty app key keeps the one set in
     * getSDKOptions, and null ServerAddresses leave serverConfig untouched.
     */
    private static void configServerAddress(SDKOptions options) {
        String appKey = PrivatizationConfig.getAppKey();
        if (!TextUtils.isEmpty(appKey)) {
            options.appKey = appKey;
        }

        ServerAddresses serverAddresses = PrivatizationConfig.getServerAddresses();
        if (serverAddresses != null) {
            options.serverConfig = serverAddresses;
        }
    }

    /**
     * Prefers the canonical path of the external cache directory. If that directory is null, or
     * resolving it throws IOException (which is printed and swallowed), it falls back to the
     * external storage root plus "/" plus the package name. Example: with no external cache, the
     * result is <external storage>/<package>.
     */
    public static String getAppCacheDir(Context context) {
        String storageRootPath = null;
        try {
            // SD卡应用扩展存储区(APP卸载后，该目录下被清除，用户也可以在设置界面中手动清除)
            if (context.getExternalCacheDir() != null) {
                storageRootPath = context.getExternalCacheDir().getCanonicalPath();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        // SD卡应用公共存储区(APP卸载后，该目录不会被清除)
        if (TextUtils.isEmpty(storageRootPath)) {
            storageRootPath = Environment.getExternalStorageDirectory() + "/" + AppContext.getContext().getPackageName();
        }

        return storageRootPath;
    }

    private static StatusBarNotificationConfig loadStatusBarNotificationConfig() {
        StatusBarNotificationConfig config = new StatusBarNotificationConfig();
        config.notificationEntrance = MainActivity.class; // 点击通知栏跳转到该Activity
        config.notificationSmallIconId = R.mipmap.push_small_icon;   // 通知栏小图标
        config.notificationFolded = true;

        // led
        config.ledARGB = Color.GREEN;
        config.ledOnMs = 1000;
        config.ledOffMs = 1500;

        config.vibrate = true;
        config.ring = true;
        config.showBadge = true;

        return config;
    }

    /**
     * 初始化消息提醒配置
     */
    private static void initStatusBarNotificationConfig(SDKOptions options) {
        // 初始化 StatusBarNotificationConfig
        StatusBarNotificationConfig config = loadStatusBarNotificationConfig();

        // load用户的提醒设置项
        StatusBarNotificationConfig configTmp = LoginStatsReporter.getStatusBarConfig();
        // When saved settings exist, entrance, folding, color and small icon are still taken from
        // the code defaults, so changes to those reach users who already saved settings. LED,
        // vibrate, ring and badge stay as loaded.
        if (configTmp != null) {
            configTmp.notificationEntrance = config.notificationEntrance;
            configTmp.notificationFolded = config.notificationFolded;
            configTmp.notificationColor = config.notificationColor;
            configTmp.notificationSmallIconId = config.notificationSmallIconId;
            config = configTmp;
        }

        // 保存用户的提醒设置项
        LoginStatsReporter.saveStatusBarConfig(config);

        // Set only after the merged config is saved, so a first run with nothing loaded saves the
        // plain defaults.
        options.statusBarNotificationConfig = config;
    }
}
