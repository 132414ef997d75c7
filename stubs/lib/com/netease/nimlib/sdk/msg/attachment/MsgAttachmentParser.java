// Stand-in for the NetEase IM SDK (not served): turns the JSON of a received custom attachment into
// the app's attachment object (registered with MsgService.registerCustomAttachmentParser).
package com.netease.nimlib.sdk.msg.attachment;

public interface MsgAttachmentParser {
    /** Null when the JSON names no known attachment. */
    MsgAttachment parse(String attach);
}
