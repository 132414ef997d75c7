// Stand-in for the NetEase NIM UIKit (not served): the tip that replaces a withdrawn message.
package com.netease.nim.uikit.api.wrapper;

import android.text.TextUtils;

import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.business.uinfo.UserInfoHelper;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.qy.viso.R;

public class MessageRevokeTip {

    /** "You withdrew a message" for the user's own message, else names who withdrew it. */
    public static String getRevokeTipContent(IMMessage item, String revokeAccount) {
        if (item.getDirect() == MsgDirectionEnum.Out && TextUtils.equals(revokeAccount, item.getFromAccount())) {
            return NimUIKit.getContext().getString(R.string.revoke_msg_self);
        }
        return NimUIKit.getContext().getString(R.string.revoke_msg_other, UserInfoHelper.getUserDisplayName(revokeAccount));
    }
}
