// Stand-in for the NetEase IM SDK (not served): kind of an IM message.
package com.netease.nimlib.sdk.msg.constant;

public enum MsgTypeEnum {
    undef,
    text,
    image,
    audio,
    video,
    location,
    file,
    notification,
    tip,
    custom
}
