/*
 * Plain holder for one chat room's announcement, id, ext string and muted and valid flags, with a
 * getter and setter for each field and no logic linking them.
 */
package com.qy.viso.common.bean.chatroom;

public class ChatRoom {
    private String announcement;
    private String chatRoomid;
    private String ext;
    /**
     * Both booleans stay false until set.
     */
    private boolean muted;
    private boolean valid;

    public String getAnnouncement() {
        return announcement;
    }

    public String getChatRoomid() {
        return chatRoomid;
    }

    public String getExt() {
        return ext;
    }

    public boolean isMuted() {
        return muted;
    }

    public boolean isValid() {
        return valid;
    }

    public void setAnnouncement(String announcement) {
        this.announcement = announcement;
    }

    public void setChatRoomid(String chatRoomid) {
        this.chatRoomid = chatRoomid;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }
}
