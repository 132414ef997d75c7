// Stand-in for the NetEase NIM UIKit (not served): app-wide IM glue: the unread badge and the forced-logout dialog.
package com.netease.nim.uikit;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.qy.viso.R;
import com.qy.viso.base.view.dialog.DefaultDialog;
import com.qy.viso.login.activity.LoginActivity;
import com.qy.viso.msg.reminder.ReminderManager;

import java.lang.ref.WeakReference;

import app.util.AppUtils;
import login.LoginManager;

public class NIMInitManager {
    private static final NIMInitManager INSTANCE = new NIMInitManager();

    public static NIMInitManager getInstance() {
        return INSTANCE;
    }

    /** Publishes the IM's total unread count as the chat badge. */
    public void updateUnreadCount() {
        ReminderManager.getInstance().setDefaultUnread(NIMClient.getService(MsgService.class).getTotalUnreadCount());
    }

    /**
     * Tells the user the session ended; confirming logs out and opens the login screen with the
     * tip. Nothing happens when the activity is gone or finishing.
     */
    public void showKickOutDialog(String tip, WeakReference<Activity> activityRef) {
        final Activity activity = activityRef == null ? null : activityRef.get();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        final DefaultDialog dialog = new DefaultDialog(activity);
        dialog.addTextContent(tip);
        dialog.setCancelable(false);
        dialog.setPositiveButtonText(AppUtils.getStringRes(R.string.ok3), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                LoginManager.getInstance().logout();
                Intent intent = new Intent(activity, LoginActivity.class);
                intent.putExtra("msg_tips", tip);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                activity.startActivity(intent);
                activity.finish();
            }
        });
        dialog.show();
    }
}
