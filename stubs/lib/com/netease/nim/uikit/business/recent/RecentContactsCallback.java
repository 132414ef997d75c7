// Stand-in for the NetEase NIM UIKit (not served): lets the host word the preview of a conversation; null keeps the
// default wording.
package com.netease.nim.uikit.business.recent;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.model.RecentContact;

public interface RecentContactsCallback {
    String getDigestOfTipMsg(RecentContact recent);

    String getDigestOfAttachment(MsgAttachment attachment);
}
