// Stand-in for the NetEase NIM UIKit (not served): adds app data to a message before it is sent.
package com.netease.nim.uikit.business.session.helper;

import com.netease.nimlib.sdk.msg.model.IMMessage;

public interface IMessageDecorate {
    void decorateMessage(IMMessage message);
}
