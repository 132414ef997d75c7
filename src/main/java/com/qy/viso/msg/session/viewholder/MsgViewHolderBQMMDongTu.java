/*
 * Shows a sticker message as emoji text in a padded bubble aligned to the sender's side. The text
 * is the BQMMContent push content. It falls back to MessageContentHelper.getTipsContent(2) when
 * the attachment, its content or that text is missing or empty.
 */
package com.qy.viso.msg.session.viewholder;

import android.text.TextUtils;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.netease.nim.uikit.business.session.helper.MessageContentHelper;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.qy.viso.R;
import com.qy.viso.msg.emoji.MokoEmojiTextView;
import com.qy.viso.msg.session.extension.BQMMDongTuAttachment;
import com.qy.viso.utils.bqmm.BQMMContent;

public class MsgViewHolderBQMMDongTu extends MsgViewHolderBase {

    private MokoEmojiTextView textView;

    @Override
    protected int getContentResId() {
        return R.layout.msg_item_bqmm;
    }

    @Override
    protected void inflateContentView() {
        textView = (MokoEmojiTextView) findView(R.id.message_item_bqmm_sticker);
    }

    @Override
    protected void bindContentView() {
        BQMMDongTuAttachment attachment = (BQMMDongTuAttachment) message.getAttachment();
        String content = null;
        BQMMContent dongtu;
        // Each null step leaves content null, which the isEmpty check below turns into the
        // fallback text.
        if (attachment != null) {
            dongtu = attachment.getBQMMContent();
            if (dongtu != null) {
                content = dongtu.getPushContent();
            }
        }

        if (TextUtils.isEmpty(content)) {
            content = MessageContentHelper.getTipsContent(2);
        }
        textView.setEmojiText(content);
        setBubbleTextColor(textView, isReceivedMessage());
        int padding16 = ScreenUtil.dip2px(16);
        int padding10 = ScreenUtil.dip2px(10);
        textView.setPadding(padding16, padding10, padding16, padding10);

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) textView.getLayoutParams();
        // Received messages sit at the start edge and sent ones at the end; the cast assumes the
        // view's parent is a FrameLayout.
        params.gravity = isReceivedMessage() ? Gravity.START : Gravity.END;
        textView.setLayoutParams(params);
    }

}
