// Stand-in for the NetEase IM SDK (not served): payload of a custom message; the SDK stores and
// forwards its JSON form.
package com.netease.nimlib.sdk.msg.attachment;

import java.io.Serializable;

public interface MsgAttachment extends Serializable {
    /**
     * @param send true when the JSON is built for sending, false for local storage and display
     */
    String toJson(boolean send);
}
