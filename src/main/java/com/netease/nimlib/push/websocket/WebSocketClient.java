/*
 * Opens a TLS websocket to a link address, sends one packed probe request and turns the first
 * outcome into a single callback. probe builds a fresh OkHttp client with timeouts from
 * AbTestHelper. It then blocks the calling thread on a one-count latch until a listener event
 * releases it or the probe timeout expires. Each listener path adds timestamped lines to a shared
 * events list, reports through ResultCallback.notifyResult, counts the latch down and closes the
 * socket. The client and socket are held in fields so both the listener and the timeout path can
 * close them. The client's executor is shut down only in onClosed.
 */
package com.netease.nimlib.push.websocket;

import com.netease.nimlib.abtest.AbTestHelper;
import com.netease.nimlib.biz.response.ResponseHelper;
import com.netease.nimlib.log.core.base.NimLog;
import com.netease.nimlib.push.link.request.RequestEnvelope;
import com.netease.nimlib.push.net.lbs.LbsAddress;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.marshal.Pack;
import com.netease.nimlib.push.packet.marshal.Unpack;
import com.netease.nimlib.push.packet.request.ProbeRequest;
import com.netease.nimlib.util.StringUtil;
import com.netease.nimlib.util.TimeUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

/**
 * websocket connection
 */

public class WebSocketClient {

    private static final String TAG = "WebSocketClient";

    private OkHttpClient client;

    private WebSocket webSocket;

    public abstract static class ResultCallback {

        /**
         * Guards notifyResult so only the first outcome reaches onResult. Later events, such as
         * onClosing after a reply, are dropped.
         */
        private final AtomicBoolean notified = new AtomicBoolean(false);

        public abstract void onResult(int code, boolean success, String desc);

        /**
         * Appends a final line to events and passes the whole list, joined with newlines, as desc.
         * Exceptions thrown by onResult are logged and not passed on to the caller.
         */
        private void notifyResult(int code, boolean success, String desc, List<String> events) {
            if (notified.compareAndSet(false, true)) {
                try {
                    events.add(String.format("notifyResult %s %s %s", desc, com.netease.nimlib.report.time.ReportClock.now(true), TimeUtil.currentMillis()));
                    onResult(code, success, StringUtil.join(events, "\n"));
                } catch (Throwable throwable) {
                    NimLog.e(TAG, "onResult exception", throwable);
                }
            }
        }
    }

    /**
     * Blocks until an outcome arrives or the probe timeout expires. The callback gets 200 or the
     * header's result code on a reply, -1 on failure and -2 if the send is refused. It gets -3 on
     * a null or unreadable reply, -4 on timeout or interrupt, and the close code on closing.
     */
    public void probe(LbsAddress lbsAddress, ResultCallback callback) {
        final List<String> events = new ArrayList<>();
        try {
            // The count is one, so the first listener event to finish releases probe. Any
            // countDown calls after that have no effect.
            final CountDownLatch latch = new CountDownLatch(1);
            client = new OkHttpClient.Builder()
                    .connectTimeout(AbTestHelper.getWebSocketConnectTimeout(), TimeUnit.MILLISECONDS)
                    .readTimeout(AbTestHelper.getWebSocketReadTimeout(), TimeUnit.MILLISECONDS)
                    .writeTimeout(AbTestHelper.getWebSocketWriteTimeout(), TimeUnit.MILLISECONDS)
                    .callTimeout(AbTestHelper.getWebSocketCallTimeout(), TimeUnit.MILLISECONDS)
                    .build();

            Request request = new Request.Builder()
                    .url(String.format("wss://%s:%s/websocket", lbsAddress.host, lbsAddress.port))
                    .build();

            // events is filled both from probe's thread and from OkHttp's listener thread, and it
            // becomes the callback's desc.
            events.add(String.format("newWebSocket %s %s", com.netease.nimlib.report.time.ReportClock.now(true), TimeUtil.elapsedMillis()));
            webSocket = client.newWebSocket(request, new WebSocketListener() {
                @Override
                public void onOpen(WebSocket webSocket, Response response) {
                    NimLog.d(TAG, String.format("onOpen: %s %s", webSocket, response));
                    events.add(String.format("onOpen %s %s %s", response, com.netease.nimlib.report.time.ReportClock.now(true), TimeUtil.elapsedMillis()));
                    // The probe frame is a packed header followed by the ProbeRequest body, sent
                    // as a single binary message.
                    RequestEnvelope data = new RequestEnvelope(lbsAddress);
                    data.setRequest(new ProbeRequest());

                    Pack packet = new Pack();
                    packet.put(data.getHeader());
                    packet.put(data.getRequest().getBody());

                    boolean sent = webSocket.send(ByteString.of(packet.toByteArray()));

                    // send returns false when the message cannot be queued, for example when the
                    // socket is already closing. The probe then ends at once with -2 instead of
                    // waiting for the timeout.
                    if (!sent) {
                        String desc = String.format("webSocket.send false: %s", lbsAddress);
                        NimLog.e(TAG, desc);
                        callback.notifyResult(-2, false, desc, events);
                        latch.countDown();
                        closeWebSocket();
                    }
                }

                @Override
                public void onMessage(WebSocket webSocket, String bytes) {
                    NimLog.d(TAG, String.format("onMessage(text): %s %s", webSocket, bytes));
                    final String desc = String.format("onMessage text: %s", bytes);
                    // A text reply counts as success with code 200 and is not parsed.
                    callback.notifyResult(200, true, desc, events);
                    latch.countDown();
                    closeWebSocket();
                }

                @Override
                public void onMessage(WebSocket webSocket, ByteString bytes) {
                    NimLog.d(TAG, String.format("onMessage bytes: %s %s %s", webSocket, lbsAddress, bytes));
                    if (bytes == null) {
                        String desc = String.format("onMessage bytes is null: %s", lbsAddress);
                        NimLog.e(TAG, desc);
                        callback.notifyResult(-3, false, desc, events);
                    } else {
                        try {
                            ResponseHelper.UnpackedResponse response = unpackResponse(bytes.toByteArray());
                            String desc = String.format("onMessage(bytes): %s %s", lbsAddress, response);
                            NimLog.d(TAG, desc);
                            // The default of 200 is used only when the unpacked header is null.
                            // Otherwise the header's short result code is passed, widened to int.
                            short code = 200;
                            if (response.header != null) {
                                code = response.header.getResCode();
                            }
                            callback.notifyResult(code, true, desc, events);
                        } catch (Throwable throwable) {
                            String desc = String.format("onMessage(bytes:%s): %s %s", bytes.size(), lbsAddress, throwable);
                            NimLog.e(TAG, desc, throwable);
                            callback.notifyResult(-3, false, desc, events);
                        }
                    }
                    // Released whether parsing succeeded or not, so probe does not wait for the
                    // timeout after any binary reply.
                    latch.countDown();
                    closeWebSocket();
                }

                @Override
                public void onClosed(WebSocket webSocket, int code, String reason) {
                    NimLog.d(TAG, String.format("onClosed: WebSocket connection closed: %s %s %s %s", webSocket, lbsAddress, code, reason));
                    String desc = String.format("onClosed: %s %s %s", lbsAddress, code, reason);
                    // The close code, for example 1000, is passed as the result code with success
                    // false.
                    callback.notifyResult(code, false, desc, events);
                    latch.countDown();
                    closeWebSocket();
                    // Only this path shuts down the client's executor service. The other paths
                    // close the socket but leave the client in place.
                    releaseClient();
                }

                // The socket is closed in reply and the latch released, so probe returns as soon
                // as the server begins closing.
                @Override
                public void onClosing(WebSocket webSocket, int code, String reason) {
                    NimLog.d(TAG, String.format("onClosing: %s %s %s %s", webSocket, lbsAddress, code, reason));
                    String desc = String.format("onClosing: %s %s %s", lbsAddress, code, reason);
                    callback.notifyResult(code, false, desc, events);
                    latch.countDown();
                    closeWebSocket();
                }

                @Override
                public void onFailure(WebSocket webSocket, Throwable throwable, Response response) {
                    NimLog.e(TAG, String.format("onFailure: %s %s %s %s", webSocket, lbsAddress, throwable, response), throwable);
                    String desc = String.format("onFailure: %s %s %s", lbsAddress, throwable, response);
                    callback.notifyResult(-1, false, desc, events);
                    latch.countDown();
                    closeWebSocket();
                }
            });
            try {
                // The timeout comes from AbTestHelper. On expiry or interrupt the result is -4,
                // and if a listener has already notified, notifyResult does nothing.
                if (!latch.await(AbTestHelper.getWebSocketProbeTimeout(), TimeUnit.MILLISECONDS)) {
                    String desc = String.format("latch.await timeout: %s", lbsAddress);
                    NimLog.e(TAG, desc);
                    callback.notifyResult(-4, false, desc, events);
                    closeWebSocket();
                }
            } catch (InterruptedException e) {
                String desc = String.format("latch.await interrupted: %s %s", lbsAddress, e);
                NimLog.e(TAG, desc, e);
                callback.notifyResult(-4, false, desc, events);
                closeWebSocket();
            }
        } catch (Throwable throwable) {
            NimLog.e(TAG, "probe exception", throwable);
        }
    }

    /**
     * Sends a normal close with code 1000 and clears the field, so a later call finds null and
     * does nothing.
     */
    private void closeWebSocket() {
        try {
            if (webSocket != null) {
                webSocket.close(1000, "Closing Connection");
                webSocket = null;
            }
        } catch (Throwable throwable) {
            NimLog.e(TAG, "closeWebSocket exception", throwable);
        }
    }

    private void releaseClient() {
        try {
            if (client != null) {
                client.dispatcher().executorService().shutdown();
                client = null;
            }
        } catch (Throwable throwable) {
            NimLog.e(TAG, "cleanupResources exception", throwable);
        }
    }

    /**
     * Reads only the packet header from the reply. The remaining bytes stay in the Unpack held by
     * the returned response.
     */
    private ResponseHelper.UnpackedResponse unpackResponse(byte[] bytes) {
        Unpack data = new Unpack(bytes);
        PacketHeader packet = new PacketHeader();
        data.readHeader(packet);
        NimLog.d(TAG, String.format("unpackResponse: %s", packet));
        ResponseHelper.UnpackedResponse response = new ResponseHelper.UnpackedResponse();
        response.header = packet;
        response.unpack = data;
        return response;
    }
}
