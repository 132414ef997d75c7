// Stand-in for the NetEase IM SDK's vivo push receiver (not served). With no vivo push service
// nothing arrives; subclasses get the registration id through onReceiveRegId.
package com.netease.nimlib.mixpush.vivo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class VivoPushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }

    public abstract void onReceiveRegId(Context context, String regId);
}
