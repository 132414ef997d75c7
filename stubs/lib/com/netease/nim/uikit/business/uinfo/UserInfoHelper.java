// Stand-in for the NetEase NIM UIKit (not served): names of IM accounts, from the user info provider in the SDK options.
package com.netease.nim.uikit.business.uinfo;

import android.text.TextUtils;

import com.netease.nimlib.NimCore;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;

public class UserInfoHelper {

    /** Null when no provider is set or it knows nothing of the account. */
    public static UserInfo getUserInfo(String account) {
        return NimCore.getOptions() == null || NimCore.getOptions().userInfoProvider == null
                ? null : NimCore.getOptions().userInfoProvider.getUserInfo(account);
    }

    /** The provider's name for the account, or the account itself when none is known. */
    public static String getUserDisplayName(String account) {
        UserInfo info = getUserInfo(account);
        return info == null || TextUtils.isEmpty(info.getName()) ? account : info.getName();
    }

    /** Title of a conversation: the peer's name for P2P; a team shows its id (no team service). */
    public static String getUserTitleName(String id, SessionTypeEnum sessionType) {
        return sessionType == SessionTypeEnum.P2P ? getUserDisplayName(id) : id;
    }
}
