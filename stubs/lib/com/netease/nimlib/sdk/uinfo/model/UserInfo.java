// Stand-in for the NetEase IM SDK (not served): name and avatar of one IM account.
package com.netease.nimlib.sdk.uinfo.model;

public interface UserInfo {
    String getAccount();

    String getName();

    String getAvatar();
}
