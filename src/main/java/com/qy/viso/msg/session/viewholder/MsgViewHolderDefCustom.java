/*
 * Displays the same tips text, MessageContentHelper.getTipsContent(0), for every message it binds,
 * whatever the message itself contains.
 */
package com.qy.viso.msg.session.viewholder;

import com.netease.nim.uikit.business.session.helper.MessageContentHelper;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderText;
import com.netease.nimlib.sdk.msg.model.IMMessage;

public class MsgViewHolderDefCustom extends MsgViewHolderText {
    @Override
    protected String getDisplayText(IMMessage message) {
        String content = MessageContentHelper.getTipsContent(0);
        return content;
    }
}
