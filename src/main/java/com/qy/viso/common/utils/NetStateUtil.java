/*
 * Forwards connectivity broadcasts to NetworkStateHandler.handleNetworkChange with the receiving
 * context. It can also unregister the shared static receiver. unregister acts only when that
 * static field is non-null, and it clears the receiver's listener before unregistering it from the
 * given context.
 */
package com.qy.viso.common.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import core.NetworkStateHandler;

public abstract class NetStateUtil {

    private static NetStateBroadcastReceiver receiver ;


    /**
     * 解除注册
     */
    public static void unregister(Context context) {
        if (receiver != null) {
            receiver.setListener(null);
            context.unregisterReceiver(receiver);
        }
    }


    public static class NetStateBroadcastReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the connectivity-change action is forwarded; any other action reaching this
            // receiver is ignored.
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                NetworkStateHandler.handleNetworkChange(context) ;
            }
        }

        public void setListener(NetStateListener listener) {
        }
    }

    public interface NetStateListener{

    }
}
