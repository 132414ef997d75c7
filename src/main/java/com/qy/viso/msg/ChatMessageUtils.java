/*
 * Static helpers for the message module. postThrottled limits how often a Runnable runs for each
 * identifier, keeping the timing for every identifier in one shared static map. clearUnread lowers
 * the tracked system-message unread count and passes the new value to the SDK, reminder and init
 * managers.
 */
package com.qy.viso.msg;

import android.os.Handler;
import android.util.ArrayMap;

import com.netease.nim.uikit.NIMInitManager;
import com.netease.nim.uikit.business.session.helper.SystemMessageUnreadManager;
import com.netease.nim.uikit.common.util.sys.TimeUtil;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.qy.viso.msg.reminder.ReminderManager;

/**
 * 消息相关的处理
 */

public abstract class ChatMessageUtils {
    static ArrayMap lastRunTimes = new ArrayMap();
    public static void postThrottled(Handler handler, final Runnable runnable, String identifier, int minimumInterval) {
        if (handler == null){
            return;
        }
        
        final Long previousExecution = (Long) lastRunTimes.get(identifier);
        final boolean isRunnable = TimeUtil.checkIsTimeOut(previousExecution == null ? 0 : previousExecution, minimumInterval);

        // delay is either 0 or the full minimumInterval, never what is left of the window, so a
        // call inside the window is posted minimumInterval after that call.
        final long delay = isRunnable ? 0 : minimumInterval;
        handler.removeCallbacks(runnable);
        // The time is recorded even when the run is deferred, so each call inside the window
        // pushes the window forward, and the removeCallbacks above collapses a burst of calls into
        // one run.
        lastRunTimes.put(identifier, new Long(System.currentTimeMillis()));

        if(delay > 0){
            handler.postDelayed(runnable, delay);
        } else {
            runnable.run();
        }

        return;
    }

    /**
     * 清除未读数
     */
    public static void clearUnread(String uid, SessionTypeEnum type, int howMuch){
        // The result is not clamped, so a howMuch larger than the current count stores a negative
        // value.
        int l = SystemMessageUnreadManager.getInstance().getSysMsgUnreadCount() - howMuch;
        SystemMessageUnreadManager.getInstance().setSysMsgUnreadCount(l);
        NIMClient.getService(MsgService.class).clearUnreadCount(uid, type);
        ReminderManager.getInstance().setDefaultUnread(l);
        NIMInitManager.getInstance().updateUnreadCount();
    }
}
