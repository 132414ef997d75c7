/*
 * Plain public-field holder of a user's room-entry details with no logic; unset fields stay null
 * or 0, and uid is an int.
 */
package io.agora.vlive.protocol.model.model;

public class EnterRoomUserInfo {
    public String userName;
    public String level;
    public String levelIcon;
    public String avatar;
    public int rank;
    public String userId;
    public int coVideo;
    public int role;
    public int isManager;
    public String virtualAvatar;
    public String rtcToken;
    public int uid;
    public int enableAudio;
    public int enableVideo;
    public int enableChat;
}
