// Stand-in for the Xiaomi MiPush SDK (vendor jar, not served): the receiver the push service
// delivers to. There is no push service here, so no broadcast ever carries a message and
// onReceive has nothing to dispatch; the callbacks are the hooks subclasses override.
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }

    public void onRequirePermissions(Context context, String[] permissions) {
    }

    public void onCommandResult(Context context, MiPushCommandMessage message) {
    }

    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
    }

    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
    }

    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
    }
}
