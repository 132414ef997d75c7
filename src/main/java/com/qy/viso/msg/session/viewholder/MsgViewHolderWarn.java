/*
 * Shows a centered warning line without an avatar, whose text is the msg of the message's
 * IMWarnAttachment. The line is hidden when there is no attachment or its msg is empty.
 */
package com.qy.viso.msg.session.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.qy.viso.R;
import com.qy.viso.msg.session.extension.IMWarnAttachment;

/**
 * @ClassName: MsgViewHolderWarn
 * @Description: Warn ViewHolder
 */
public class MsgViewHolderWarn extends MsgViewHolderBase {

    private TextView mWarnText;

    @Override
    protected boolean isShowHeadImage() {
        return false;
    }

    @Override
    protected boolean isMiddleItem() {
        return true;
    }

    @Override
    protected boolean onItemLongClick() {
        return true;
    }

    @Override
    protected void bindContentView() {

        IMWarnAttachment imWarnAttachment = (IMWarnAttachment) message.getAttachment();

        // Hiding and returning early leaves no earlier message's text visible when this message
        // has nothing to show.
        if (imWarnAttachment == null || TextUtils.isEmpty(imWarnAttachment.getMsg())) {
            mWarnText.setVisibility(View.GONE);
            return;
        }

        // Made visible again because the same view may have been hidden for an earlier message
        // with no text.
        mWarnText.setVisibility(View.VISIBLE);
        mWarnText.setText(imWarnAttachment.getMsg());
    }

    @Override
    protected void inflateContentView() {
        mWarnText = (TextView) view.findViewById(R.id.im_msg_warn_text);
    }

    @Override
    protected int getContentResId() {
        return R.layout.im_msg_warn_layout;
    }
}
