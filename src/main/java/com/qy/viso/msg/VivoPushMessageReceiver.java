/*
 * Overrides the registration-id callback with an empty body that skips super, which discards the
 * id.
 */
package com.qy.viso.msg;

import android.content.Context;

import com.netease.nimlib.mixpush.vivo.VivoPushReceiver;

/**
 * 接收{@link VivoPushMessageReceiver}
 */
public class VivoPushMessageReceiver extends VivoPushReceiver {
    @Override
    public void onReceiveRegId(Context context, String s) {

    }
}
