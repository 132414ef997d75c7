// Stand-in for the NetEase IM SDK (not served): how new-message notifications are shown.
package com.netease.nimlib.sdk;

public class StatusBarNotificationConfig {
    public Class<?> notificationEntrance;
    public int notificationSmallIconId;
    public boolean notificationFolded;
    public int notificationColor;
    public int ledARGB = -1;
    public int ledOnMs = -1;
    public int ledOffMs = -1;
    public boolean vibrate = true;
    public boolean ring = true;
    public boolean showBadge = true;
}
