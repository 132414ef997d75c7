package app.util;

import java.net.HttpURLConnection;
import java.util.Map;
import java.util.WeakHashMap;

import logging.Logger;

/**
 * Remembers the URL of each open HttpURLConnection (weakly, so finished ones drop out) and logs
 * it.
 */
public final class ConnectionTracker {
    private static final ConnectionTracker instance = new ConnectionTracker();
    private final Map<HttpURLConnection, String> connections = new WeakHashMap<>();

    private ConnectionTracker() {
    }

    public static ConnectionTracker getInstance() {
        return instance;
    }

    public synchronized void track(String url, HttpURLConnection connection) {
        connections.put(connection, url);
        Logger.getInstance().debug("ConnectionTracker", "open " + url);
    }
}
