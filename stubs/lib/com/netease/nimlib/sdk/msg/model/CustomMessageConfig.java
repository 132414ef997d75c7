// Stand-in for the NetEase IM SDK (not served): per-message switches. The in-process SDK honours
// enablePersist (stored locally and in the recent list) and enableUnreadCount; the others concern
// the server and push and have no effect here.
package com.netease.nimlib.sdk.msg.model;

import java.io.Serializable;

public class CustomMessageConfig implements Serializable {
    public boolean enableHistory = true;
    public boolean enableRoaming = true;
    public boolean enableSelfSync = true;
    public boolean enablePush = true;
    public boolean enablePersist = true;
    public boolean enableUnreadCount = true;
    public boolean enableRoute = true;
}
