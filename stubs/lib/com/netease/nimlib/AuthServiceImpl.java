// Stand-in for the NetEase IM SDK (not served): login of the in-process IM. The token cannot be
// checked without the IM server, so any non-empty account and token log in. A new online-status
// observer is told the current status at once (the app's message lists load on it).
package com.netease.nimlib;

import android.text.TextUtils;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.auth.LoginInfo;

public class AuthServiceImpl implements AuthService, AuthServiceObserver {
    private final ObserverList<StatusCode> statusObservers = new ObserverList<>();
    private volatile String account;
    private volatile StatusCode status = StatusCode.UNLOGIN;

    String getAccount() {
        return account;
    }

    @Override
    public InvocationFuture<LoginInfo> login(LoginInfo info) {
        if (info == null || TextUtils.isEmpty(info.getAccount()) || TextUtils.isEmpty(info.getToken())) {
            account = null;
            status = StatusCode.PWD_ERROR;
            statusObservers.notify(status);
            return DoneFuture.failed(ResponseCode.RES_EAUTH);
        }
        account = info.getAccount();
        status = StatusCode.LOGINED;
        statusObservers.notify(status);
        return DoneFuture.success(info);
    }

    @Override
    public void observeOnlineStatus(Observer<StatusCode> observer, boolean register) {
        statusObservers.register(observer, register);
        if (register) {
            observer.onEvent(status);
        }
    }
}
