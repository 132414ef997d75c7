// Stand-in for the NetEase IM SDK (not served): shared state of the in-process SDK (context,
// options, services).
package com.netease.nimlib;

import android.content.Context;
import android.text.TextUtils;

import com.netease.nimlib.sdk.SDKOptions;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;

public final class NimCore {
    private static Context context;
    private static SDKOptions options;
    private static final AuthServiceImpl auth = new AuthServiceImpl();
    private static final MsgServiceImpl msg = new MsgServiceImpl();
    private static final MixPushServiceImpl mixPush = new MixPushServiceImpl();
    private static final ChatRoomServiceImpl chatRoom = new ChatRoomServiceImpl();

    private NimCore() {
    }

    public static void init(Context appContext, SDKOptions sdkOptions) {
        context = appContext.getApplicationContext();
        options = sdkOptions;
    }

    /** The context given to NIMClient.init, null before it. */
    public static Context getContext() {
        return context;
    }

    /** The options given to NIMClient.init, null before it. */
    public static SDKOptions getOptions() {
        return options;
    }

    /** The logged-in IM account, null while logged out. */
    public static String getAccount() {
        return auth.getAccount();
    }

    /**
     * The name the user info provider of the options gives the account, else the name on the
     * account's user card at the IM server, else the account itself.
     */
    static String nickOf(String account) {
        UserInfo info = options == null || options.userInfoProvider == null || account == null
                ? null : options.userInfoProvider.getUserInfo(account);
        if (info == null || TextUtils.isEmpty(info.getName())) {
            info = NimServer.userCard(account);
        }
        return info == null || TextUtils.isEmpty(info.getName()) ? account : info.getName();
    }

    /** The account's user card at the IM server (name and avatar), or null. */
    public static UserInfo getUserCard(String account) {
        return NimServer.userCard(account);
    }

    /** A user card: the account's name and avatar (either may be null). */
    public static UserInfo card(final String account, final String name, final String avatar) {
        return new UserInfo() {
            @Override
            public String getAccount() {
                return account;
            }

            @Override
            public String getName() {
                return name;
            }

            @Override
            public String getAvatar() {
                return avatar;
            }
        };
    }

    static MsgServiceImpl msg() {
        return msg;
    }

    public static AuthServiceImpl auth() {
        return auth;
    }

    public static <T> T getService(Class<T> clazz) {
        for (Object service : new Object[]{msg, auth, mixPush, chatRoom}) {
            if (clazz.isInstance(service)) {
                return clazz.cast(service);
            }
        }
        throw new IllegalArgumentException("no IM service " + clazz.getName());
    }
}
