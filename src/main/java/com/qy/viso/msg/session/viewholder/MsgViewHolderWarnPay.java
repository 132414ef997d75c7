/*
 * Shows one fixed, centered payment-fraud warning without an avatar, for every message bound to
 * it. The text is set once in inflateContentView, and bindContentView does nothing, so the
 * message's own content is never read.
 */
package com.qy.viso.msg.session.viewholder;

import android.text.Html;
import android.widget.TextView;

import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.qy.viso.R;

/**
 * @ClassName: MsgViewHolderWarnPay
 * @Description: Payment warning ViewHolder
 */
public class MsgViewHolderWarnPay extends MsgViewHolderBase {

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
    }

    @Override
    protected void inflateContentView() {
        mWarnText = (TextView) view.findViewById(R.id.im_msg_warn_text);
        // Html.fromHtml applies the strong and font-color tags, so the closing phrase shows in
        // bold red.
        mWarnText.setText(Html.fromHtml("警惕！涉及财产或账户等信息(如银行卡，手机号)，可能存在 <strong><font color='#ff464a'>欺诈风险！<font/></strong> "));
    }

    @Override
    protected int getContentResId() {
        return R.layout.im_msg_warn_layout;
    }
}
