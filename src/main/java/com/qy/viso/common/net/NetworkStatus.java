/*
 * Tracks whether a default network is available. It registers one ConnectivityManager callback on
 * first use and updates a volatile flag from that callback's events. isConnected reports true only
 * once the callback is registered and the last event said the network is up. Until an event
 * arrives, the flag is false.
 */
package com.qy.viso.common.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

public abstract class NetworkStatus {
    private static volatile boolean callbackRegistered = false;
    private static volatile boolean networkAvailable = false;

    public static boolean isConnected(Context context) {
        registerCallback(context);
        return callbackRegistered && networkAvailable;
    }

    private static void registerCallback(Context context) {
        // Double-checked: once registered, the volatile flag skips the lock. A null service or any
        // exception leaves the callback unregistered, so the next call tries again.
        if (!callbackRegistered && context != null) {
            synchronized (NetworkStatus.class) {
                if (callbackRegistered) {
                    return;
                }
                try {
                    ConnectivityManager connectivityManager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
                    if (connectivityManager == null) {
                        return;
                    }
                    connectivityManager.registerDefaultNetworkCallback(new ConnectivityManager.NetworkCallback() {
                        @Override
                        public void onAvailable(Network network) {
                            networkAvailable = true;
                        }

                        @Override
                        public void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
                            // Recomputed on each capability change. Null capabilities, or
                            // capabilities without 12, clear the flag.
                            networkAvailable = networkCapabilities != null && networkCapabilities.hasCapability(12);
                        }

                        @Override
                        public void onLost(Network network) {
                            networkAvailable = false;
                        }

                        @Override
                        public void onUnavailable() {
                            networkAvailable = false;
                        }
                    });
                    // Set only after registration succeeds.
                    callbackRegistered = true;
                } catch (Throwable unused) {
                }
            }
        }
    }
}
