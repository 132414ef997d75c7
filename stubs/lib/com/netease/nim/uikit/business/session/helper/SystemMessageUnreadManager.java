// Stand-in for the NetEase NIM UIKit (not served): unread count of system messages.
package com.netease.nim.uikit.business.session.helper;

public class SystemMessageUnreadManager {
    private static final SystemMessageUnreadManager INSTANCE = new SystemMessageUnreadManager();
    private volatile int sysMsgUnreadCount;

    public static SystemMessageUnreadManager getInstance() {
        return INSTANCE;
    }

    public int getSysMsgUnreadCount() {
        return sysMsgUnreadCount;
    }

    public void setSysMsgUnreadCount(int count) {
        sysMsgUnreadCount = count;
    }
}
