// Stand-in for the NetEase NIM UIKit (not served): a text message in a bubble (R.id.nim_message_item_text_body).
package com.netease.nim.uikit.business.session.viewholder;

import android.widget.TextView;

import com.netease.nim.uikit.business.session.emoji.MoonUtil;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.qy.viso.R;

public class MsgViewHolderText extends MsgViewHolderBase {
    protected TextView bodyTextView;

    @Override
    protected int getContentResId() {
        return R.layout.nim_message_item_text;
    }

    @Override
    protected void inflateContentView() {
    }

    /**
     * Looks the text view up on every bind, so subclasses with their own layout only need a view
     * with the same id.
     */
    @Override
    protected void bindContentView() {
        bodyTextView = (TextView) findView(R.id.nim_message_item_text_body);
        layoutDirection();
        MoonUtil.identifyFaceExpression(context, bodyTextView, getDisplayText(message), 0);
        bodyTextView.setOnClickListener(v -> onItemClick());
        bodyTextView.setOnLongClickListener(longClickListener);
    }

    /** Bubble and colours for the message's side. */
    protected void layoutDirection() {
        getBubbleInfo(bodyTextView, bodyTextView);
    }

    protected String getDisplayText(IMMessage message) {
        return message.getContent();
    }
}
