/*
 * Shows a centered chat notice, with no avatar, warning that the other party's messages contained
 * sensitive words and offering a bold colored report link. Tapping it opens MsgChatSettingActivity
 * for the session's account and display name.
 */
package com.qy.viso.msg.session.viewholder;

import android.content.Intent;
import android.text.Html;
import android.widget.TextView;

import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.business.uinfo.UserInfoHelper;
import com.qy.viso.R;
import com.qy.viso.msg.activity.MsgChatSettingActivity;

/*
*@描述           警告词
*/
public class MsgViewHolderWarnWords extends MsgViewHolderBase {
    protected TextView mWarnText;

    @Override
    protected void inflateContentView() {
        mWarnText = view.findViewById(R.id.im_msg_warn_text);
        // The notice text never changes, so it is set once at inflation rather than on every bind.
        mWarnText.setText(Html.fromHtml("对方聊天内容涉及敏感词汇，若冒犯到你，可点击 <strong><font color='#ff464a'>举报ta<font/></strong> "));
    }

    @Override
    protected void bindContentView() {
        // Bound again on each bind, so a reused holder opens settings for its current message's
        // session.
        mWarnText.setOnClickListener(v->{
            Intent intent = new Intent(context, MsgChatSettingActivity.class);
            intent.putExtra("account", message.getSessionId());
            intent.putExtra("nickname", UserInfoHelper.getUserDisplayName(message.getSessionId()));
            context.startActivity(intent);
        });

    }

    @Override
    protected int getContentResId() {
        return R.layout.im_msg_warn_layout;
    }

    @Override
    protected boolean isMiddleItem() {
        return true;
    }

    @Override
    protected boolean isShowHeadImage() {
        return false;
    }

    @Override
    protected boolean onItemLongClick() {
        // Returning true marks long presses on this notice as handled.
        return true;
    }
}
