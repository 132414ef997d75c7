// Stand-in for the NetEase IM SDK (not served): online status of the IM account.
package com.netease.nimlib.sdk;

public enum StatusCode {
    UNLOGIN,
    LOGINED,
    PWD_ERROR;

    /**
     * True for states the SDK does not leave by itself (a rejected account or token needs a new
     * login).
     */
    public boolean wontAutoLogin() {
        return this == PWD_ERROR;
    }
}
