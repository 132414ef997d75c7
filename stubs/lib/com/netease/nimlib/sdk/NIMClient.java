// Stand-in for the NetEase IM SDK (not served): entry point of a small in-process IM. Services are
// created once and shared; there is no network.
package com.netease.nimlib.sdk;

import android.content.Context;

import com.netease.nimlib.NimCore;
import com.netease.nimlib.sdk.auth.LoginInfo;

public class NIMClient {

    /**
     * Keeps the context and options; a non-null loginInfo logs in at once.
     */
    public static void init(Context context, LoginInfo loginInfo, SDKOptions options) {
        NimCore.init(context, options);
        if (loginInfo != null) {
            NimCore.auth().login(loginInfo);
        }
    }

    public static <T> T getService(Class<T> clazz) {
        return NimCore.getService(clazz);
    }
}
