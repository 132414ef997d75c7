// Stand-in for the NetEase IM SDK (not served): result codes the in-process SDK reports.
package com.netease.nimlib.sdk;

public final class ResponseCode {
    public static final int RES_SUCCESS = 200;
    /** Wrong account or token at login. */
    public static final int RES_EAUTH = 302;
    /** A request that needs a logged-in account was made while logged out. */
    public static final int RES_UNLOGIN = 1001;
    public static final int RES_EXCEPTION = 1000;
    /** The recipient has the sender on their blacklist. */
    public static final int RES_IN_BLACK_LIST = 7101;

    private ResponseCode() {
    }
}
