// Stand-in for the NetEase NIM UIKit (not served): the app's user info for the IM SDK: the logged-in user's own nickname
// and avatar, the remark names the user gave to others, else the user cards the IM server holds.
package com.netease.nim.uikit.api.wrapper;

import android.content.Context;
import android.text.TextUtils;

import com.netease.nimlib.NimCore;
import com.netease.nimlib.sdk.uinfo.UserInfoProvider;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;
import com.qy.viso.common.bean.UserLoginInfo;

public class NimUserInfoProvider implements UserInfoProvider {
    public NimUserInfoProvider(Context context) {
    }

    @Override
    public UserInfo getUserInfo(final String account) {
        UserLoginInfo me = UserLoginInfo.getInstance();
        if (me.isSelf(account)) {
            return NimCore.card(account, me.getNickname(), me.getTalnevia());
        }
        String remark = me.getRemarkName(account);
        UserInfo card = NimCore.getUserCard(account);
        if (TextUtils.isEmpty(remark)) {
            return card;
        }
        return NimCore.card(account, remark, card == null ? null : card.getAvatar());
    }
}
