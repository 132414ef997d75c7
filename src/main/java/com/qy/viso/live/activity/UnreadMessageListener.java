/*
 * Mirrors the reminder manager's unread count onto the room's two bottom bars. Each change is
 * logged on the calling thread and then applied on the UI thread to whichever of bottomView and
 * bottomViewSecond is not null, so either bar may be absent.
 */
package com.qy.viso.live.activity;

import static com.qy.viso.live.activity.LiveRoomActivity.LOG_TAG;

import android.util.Log;

import com.qy.viso.msg.reminder.ReminderItem;
import com.qy.viso.msg.reminder.ReminderManager;

class UnreadMessageListener implements ReminderManager.ReminderListener {
    private final LiveRoomActivity roomActivity;
    UnreadMessageListener(LiveRoomActivity activity) {
        this.roomActivity = activity;
    }

    @Override
    public void onReminderChanged(ReminderItem reminderItem) {
        Log.d(LOG_TAG, "xdf unread num " + reminderItem.getUnread());
        // getUnread is read again inside the runnable, so both bars show the value current when
        // the UI thread runs it.
        roomActivity.runOnUiThread(() -> {
            if (roomActivity.bottomView != null) {
                roomActivity.bottomView.setUnreadMessageCount(reminderItem.getUnread());
            }
            if (roomActivity.bottomViewSecond != null) {
                roomActivity.bottomViewSecond.setUnreadMessageCount(reminderItem.getUnread());
            }
        });
    }
}
