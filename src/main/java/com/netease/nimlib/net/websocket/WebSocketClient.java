/*
 * Owns the OkHttpClient and the one current WebSocket. init must run before connect, because
 * connect uses the client it builds. send goes to the socket from the last connect, and close ends
 * that socket with a normal-closure frame and forgets it.
 */
package com.netease.nimlib.net.websocket;

import com.netease.nimlib.abtest.AbTestHelper;
import com.netease.nimlib.log.core.base.NimLog;
import com.netease.nimlib.push.net.lbs.LbsAddress;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

public class WebSocketClient {
    private WebSocketListener listener;
    private WebSocket webSocket;
    private OkHttpClient httpClient;

    public boolean init(WebSocketListener listener, long timeout) {
        this.listener = listener;
        // The connect timeout is the caller's value, while the read and write timeouts come from
        // AbTestHelper.getTimeout(); all are in milliseconds.
        httpClient = new OkHttpClient.Builder()
            .connectTimeout(timeout, TimeUnit.MILLISECONDS)
            .readTimeout(AbTestHelper.getTimeout(), TimeUnit.MILLISECONDS)
            .writeTimeout(AbTestHelper.getTimeout(), TimeUnit.MILLISECONDS)
            .build();

        return true;
    }

    public void close() {
        closeWebSocket();
    }

    public void connect(LbsAddress lbsAddress) {
        NimLog.d("WebSocketClient", String.format("connect %s", lbsAddress));

        // Always a secure WebSocket to the fixed /websocket path on the given host and port.
        final String url = String.format("wss://%s:%s/websocket", lbsAddress.host, lbsAddress.port);
        Request request = new Request.Builder()
            .url(url)
            .build();
        webSocket = httpClient.newWebSocket(request, listener);
    }

    public void send(byte[] b) {
        // The result tells whether OkHttp queued the frame; it is only logged.
        final boolean result = webSocket.send(ByteString.of(b));
        NimLog.d("WebSocketClient", String.format("send %s %s", b != null ? b.length :0 , result));
    }

    private void closeWebSocket() {
        try {
            if (webSocket != null) {
                // 1000 is the WebSocket normal-closure status code.
                final int code = 1000;
                final String reason = "Closing Connection";
                webSocket.close(code, reason);
                // Clearing the field makes later close calls do nothing. Exceptions are logged,
                // not rethrown.
                webSocket = null;
            }
        } catch (Throwable e) {
            NimLog.e("WebSocketClient", "closeWebSocket exception", e);
        }

    }

    @Override
    protected void finalize() throws Throwable {
        try {
            NimLog.d("WebSocketClient", "finalize");
            close();
        } finally {
            super.finalize();
        }
    }
}
