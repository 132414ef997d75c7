/*
 * Subclasses MiPushMessageReceiver and overrides each of the parent's five callbacks with only a
 * call to super, so every push event is handled exactly as in the parent, including the local
 * notifications the parent shows for pass-through and arrived messages.
 */
package com.qy.viso.msg;

import android.content.Context;

import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;

/**
 * 接收小米推送{@link MiPushMessageReceiver}
 */

public class MeiZuPushReceiver extends MiPushMessageReceiver {
    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        // Nothing extra happens here, so NotificationHelper is reached only through the parent's
        // implementation.
        super.onNotificationMessageArrived(context, message);

    }

    @Override
    public void onRequirePermissions(Context context, String[] strings) {
        super.onRequirePermissions(context, strings);
    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage mipushCommandMessage) {
        super.onCommandResult(context, mipushCommandMessage);
    }

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage miPushMessage) {
        super.onReceivePassThroughMessage(context, miPushMessage);
    }

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage miPushCommandMessage) {
        super.onReceiveRegisterResult(context, miPushCommandMessage);
    }
}
