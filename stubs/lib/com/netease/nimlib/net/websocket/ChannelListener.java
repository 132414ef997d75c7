// Stand-in for an internal class of the NetEase IM SDK (not served), used by the vendored
// com.netease.nimlib websocket code: told when the web socket opens.
package com.netease.nimlib.net.websocket;

import okhttp3.WebSocket;

public interface ChannelListener {
    void onOpen(WebSocket webSocket);
}
