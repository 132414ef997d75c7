// Stand-in for the NetEase IM SDK (not served): supplies names and avatars of IM accounts.
package com.netease.nimlib.sdk.uinfo;

import com.netease.nimlib.sdk.uinfo.model.UserInfo;

public interface UserInfoProvider {
    /** Null when nothing is known about the account. */
    UserInfo getUserInfo(String account);
}
