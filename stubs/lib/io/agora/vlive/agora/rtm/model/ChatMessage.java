// Stand-in for the AgoraLive demo's io.agora.vlive code (vendored in part, not published): a chat line
// sent to the room channel.
package io.agora.vlive.agora.rtm.model;

public class ChatMessage extends AbsRtmMessage {
    public ChatMessageData data;

    /**
     * sex follows the user profile: 1 is male. A hidden sender is shown by gender only.
     */
    public static class ChatMessageData {
        public String fromUserId;
        public String fromUserName;
        public int sex;
        public boolean isHidden;
        public String message;
        public String level;
        public String levelIcon;

        public boolean isBoy() {
            return sex == 1;
        }
    }
}
