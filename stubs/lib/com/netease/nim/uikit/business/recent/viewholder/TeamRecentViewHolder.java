// Stand-in for the NetEase NIM UIKit (not served): a team conversation row; the preview names the sender.
package com.netease.nim.uikit.business.recent.viewholder;

import android.text.TextUtils;

import com.netease.nim.uikit.business.uinfo.UserInfoHelper;

public class TeamRecentViewHolder extends CommonRecentViewHolder {

    @Override
    protected String getContent() {
        String content = super.getContent();
        if (TextUtils.isEmpty(recent.getFromAccount())) {
            return content;
        }
        return UserInfoHelper.getUserDisplayName(recent.getFromAccount()) + ": " + content;
    }
}
