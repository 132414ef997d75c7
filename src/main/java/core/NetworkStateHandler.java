package core;

import android.content.Context;

import app.util.NetworkUtils;
import logging.Logger;

/**
 * Reacts to connectivity broadcasts by logging the new network type (-1 without a network).
 */
public final class NetworkStateHandler {

    private NetworkStateHandler() {
    }

    public static void handleNetworkChange(Context context) {
        Logger.getInstance().info("NetworkStateHandler", "network type " + NetworkUtils.getNetworkType(context));
    }
}
