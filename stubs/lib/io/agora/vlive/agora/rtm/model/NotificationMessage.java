// Stand-in for the AgoraLive demo's io.agora.vlive code (vendored in part, not published): the room's
// join/leave notices, with the current online count.
package io.agora.vlive.agora.rtm.model;

import java.util.List;

public class NotificationMessage extends AbsRtmMessage {
    public NotificationData data;

    public static class NotificationData {
        public int count;
        public List<NotificationItem> list;
    }

    /**
     * state is 1 for joined and 0 for left. sex follows the user profile (1 is male) and isHide 1
     * marks a hidden user.
     */
    public static class NotificationItem {
        public String userName;
        public int state;
        public int sex;
        public int isHide;
        public String level;
        public String levelIcon;

        public boolean isHidden() {
            return isHide == 1;
        }

        public boolean isBoy() {
            return sex == 1;
        }
    }
}
