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
            return info(account, me.getNickname(), me.getTalnevia());
        }
        String remark = me.getRemarkName(account);
        UserInfo card = NimCore.getUserCard(account);
        if (TextUtils.isEmpty(remark)) {
            return card;
        }
        return info(account, remark, card == null ? null : card.getAvatar());
    }

    private static UserInfo info(final String account, final String name, final String avatar) {
        return new UserInfo() {
            @Override
            public String getAccount() {
                return account;
            }

            @Override
            public String getName() {
                return name;
            }

            @Override
            public String getAvatar() {
                return avatar;
            }
        };
    }
}
