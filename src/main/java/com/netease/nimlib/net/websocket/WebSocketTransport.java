/*
 * Implements Transport on top of WebSocketClient. connect starts the OkHttp handshake and returns
 * at once; the channel's onOpen callback later supplies the socket through setSocket. Open and
 * connected both mean that socket is non-null. write sends the buffer's remaining bytes through
 * the client, and close clears the socket, then closes the client.
 */
package com.netease.nimlib.net.websocket;

import android.util.SparseArray;

import com.netease.nimlib.log.core.base.NimLog;
import com.netease.nimlib.net.common.NetworkException;
import com.netease.nimlib.net.channel.Transport;
import com.netease.nimlib.net.channel.core.ChannelFuture;
import com.netease.nimlib.push.net.lbs.LbsAddress;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.ByteBuffer;

import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

public class WebSocketTransport implements Transport {
    private final WebSocketChannel channel;
    private WebSocket socket = null;
    private final WebSocketClient client;
    private final WebSocketListener listener;

    public void setSocket(WebSocket socket) {
        this.socket = socket;
    }

    @Override
    public boolean isConnected() {
        return this.isOpen();
    }

    @Override
    public void flush() throws Exception {
    }

    @Override
    public boolean connect(SocketAddress address) throws Exception {
        NimLog.d("NimWebSocket", "connect:" + address);
        doConnect(address);
        // True only means the connect was started; success or failure arrives later through the
        // listener.
        return true;
    }

    protected void doConnect(SocketAddress address) throws Exception {
        // Only an InetSocketAddress carries the host and port needed for the URL; any other type
        // throws.
        if (!(address instanceof InetSocketAddress)) {
            throw new NetworkException(LbsAddress.Protocol.WEBSOCKET, "doConnect " + address);
        }
        InetSocketAddress ist = (InetSocketAddress) address;
        client.connect(new LbsAddress(ist.getHostName(), ist.getPort()));
    }

    public void init(SparseArray<Object> parameters, long timeout) throws Exception {
        // The parameters are not used; only the listener and the timeout reach the client.
        client.init(listener, timeout);
    }

    public boolean isOpen() {
        return this.socket != null;
    }

    @Override
    public void write(ByteBuffer buffer, ChannelFuture future) {
        WebSocket s = socket;
        if (s == null) {
            NimLog.e("NimWebSocket", String.format("writeAndFlush when webSocket: %s", s));
            return;
        }
        // Reading all remaining bytes moves the position to the limit. For example, a buffer with
        // position 4 and limit 16 sends a 12-byte array. An empty buffer sends nothing, but the
        // future is still completed.
        final int remain = buffer.remaining();
        if (remain > 0) {
            byte[] value = new byte[remain];
            buffer.get(value);
            client.send(value);
        }

        future.setResult(null);
    }

    public WebSocketTransport(WebSocketChannel channel, WebSocketListener listener) {
        this.channel = channel;
        this.client = new WebSocketClient();
        this.listener = listener;
    }

    public void close() throws IOException {
        NimLog.d("NimWebSocket", String.format("close webSocket: %s", socket));
        // The socket is cleared before client.close, so isOpen is already false there. The client
        // is closed even while its connect is pending; a repeated close does nothing.
        if (socket != null) {
            setSocket(null);
        }
        client.close();
    }
}
