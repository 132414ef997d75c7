// Stand-in for the NetEase IM SDK (not served): delivery state of an IM message.
package com.netease.nimlib.sdk.msg.constant;

public enum MsgStatusEnum {
    sending,
    success,
    fail
}
