package com.qy.viso.msg.reminder;

/**
 * One unread counter kept by ReminderManager, e.g. id 0 for the chat sessions.
 */
public class ReminderItem {
    private final int id;
    private int unread;

    public ReminderItem(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public int getUnread() {
        return unread;
    }

    public void setUnread(int unread) {
        this.unread = unread;
    }
}
