/*
 * Adapts an OkHttp WebSocket to the channel pipeline: the constructor wires an OkHttp listener
 * into a WebSocketTransport, whose callbacks become ChannelContext events. onOpen stores the
 * socket in the transport, which is what makes isOpen true. Binary frames are copied into a
 * ByteBuffer and fired as reads. The closed and failure callbacks end in close, which hands off to
 * the context. doClose closes the transport, settles closeFuture and queues fireClosed on the
 * channel executor.
 */
package com.netease.nimlib.net.websocket;

import android.util.SparseArray;

import com.netease.nimlib.log.core.base.NimLog;
import com.netease.nimlib.net.common.ChannelConfig;
import com.netease.nimlib.net.common.NetworkException;
import com.netease.nimlib.net.channel.ChannelState;
import com.netease.nimlib.net.channel.Transport;
import com.netease.nimlib.net.channel.core.ChannelContext;
import com.netease.nimlib.net.channel.core.ChannelException;
import com.netease.nimlib.net.channel.core.ChannelFactory;
import com.netease.nimlib.net.channel.core.ChannelFuture;
import com.netease.nimlib.net.channel.executor.ChannelExecutor;
import com.netease.nimlib.push.net.lbs.LbsAddress;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

public class WebSocketChannel implements ChannelFactory {

    private final WebSocketTransport transport;
    private final ChannelContext context;
    private final ChannelFuture closeFuture;

    public WebSocketTransport getTransport() {
        return transport;
    }

    @Override
    public ChannelContext getContext() {
        return this.context;
    }

    @Override
    public void init(SparseArray<Object> parameters, long timeout) throws Exception {
        this.getTransport().init(parameters, timeout);
    }

    /**
     * Reports the problem to the pipeline as a NetworkException carrying the response text and the
     * cause, then closes, so a failed handshake or a broken connection ends the channel.
     */
    private void handleFailure(Throwable t, Response response) {
        NimLog.e("WebSocketChannel", String.format("fail %s %s", t, response));
        context.fireException(new NetworkException(LbsAddress.Protocol.WEBSOCKET, String.format("Response: %s", response), t));
        close();
    }

    @Override
    public ChannelFuture write(Object message) {
        return this.context.write(message);
    }

    /**
     * Read complete is fired before the exception, ending the current read pass. The channel is
     * closed only while still open, and only when forced or for an IOException. onMessage passes
     * force false, so a runtime error from a handler leaves the socket open.
     */
    private void handleException(Throwable t, boolean force) {
        NimLog.e("WebSocketChannel", String.format("handleReadException %s %s", t, t));
        this.context.fireReadComplete();
        this.context.fireException(t);
        if (this.isOpen() && (force || t instanceof IOException)) {
            this.close();
        }
    }

    @Override
    public void doClose(ChannelFuture future) {
        // Once closeFuture holds a result or an exception, repeated doClose calls only log and
        // return.
        if (this.closeFuture.isDone()) {
            NimLog.e("WebSocketChannel", String.format("doClose when closeFuture isDone %s", future));
            return;
        }
        // Captured before closing because transport.close clears the socket, after which
        // isConnected is false.
        boolean open = this.transport.isConnected();

        try {
            this.getTransport().close();
            this.closeFuture.setResult(null);
        } catch (Throwable e) {
            this.closeFuture.setException(new ChannelException("Throwable in NioSocketChannel doClose", e));
            return;
        } finally {
            // This also runs on the failure path after setException, so fireClosed is queued
            // whenever the socket was connected before the close and is not now. It goes through
            // the executor with the current state rather than being called directly.
            if (open && !this.getTransport().isConnected()) {
                ChannelExecutor.execute(this.getState(), new Runnable() {
                    @Override
                    public void run() {
                        context.fireClosed();
                    }
                });
            }

        }

    }

    // 构造函数
    public WebSocketChannel(ChannelConfig config, final ChannelListener listener) {
        // The listener below refers to both context and transport, and both are assigned here
        // before any connect can start its callbacks. closeFuture is created last.
        this.context = new ChannelContext(this, config);
        transport = new WebSocketTransport(this, new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                super.onOpen(webSocket, response);
                NimLog.d("WebSocketChannel", String.format("onOpen %s %s", webSocket, response));
                // Storing the socket is what makes transport.isOpen and isConnected true; until
                // then the transport drops writes.
                transport.setSocket(webSocket);
                getContext().fireOpen();

                if (listener != null) {
                    listener.onOpen(webSocket);
                }
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                super.onMessage(webSocket, text);
                // Text frames are only logged; nothing reaches the pipeline.
                NimLog.e("WebSocketChannel", String.format("onMessage String %s %s", webSocket, text));
            }

            @Override
            public void onMessage(WebSocket webSocket, ByteString bytes) {
                super.onMessage(webSocket, bytes);
                try {
                    NimLog.i("WebSocketChannel", String.format("onMessage ByteString %s %s", webSocket, bytes.size()));
                    // After put the position equals the capacity; the buffer is flipped before it
                    // is passed on. Example: a 12-byte frame gives capacity 12, position 12.
                    final ByteBuffer buffer = ByteBuffer.allocate(bytes.size());
                    buffer.put(bytes.toByteArray());
                    buffer.flip();
                    context.fireRead(buffer);
                    context.fireReadComplete();
                } catch (Exception e) {
                    handleException(e, false);
                }
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                super.onClosing(webSocket, code, reason);
                // onClosing only logs; the channel is closed when onClosed arrives.
                NimLog.d("WebSocketChannel", String.format("onClosing %s %s %s", webSocket, code, reason));
            }

            @Override
            public void onClosed(WebSocket webSocket, int code, String reason) {
                super.onClosed(webSocket, code, reason);
                NimLog.d("WebSocketChannel", String.format("onClosed %s %s %s", webSocket, code, reason));
                close();
            }

            @Override
            public void onFailure(WebSocket webSocket, final Throwable t, final Response response) {
                super.onFailure(webSocket, t, response);
                NimLog.e("WebSocketChannel", String.format("onFailure %s %s %s", webSocket, t, response));
                handleFailure(t, response);
            }
        });
        closeFuture = new ChannelFuture(this);
    }

    @Override
    public ChannelState getState() {
        return this.context.getState();
    }

    @Override
    public boolean isOpen() {
        return this.transport.isOpen();
    }

    @Override
    public void close() {
        NimLog.d("WebSocketChannel", String.format("close"));
        this.context.close();
    }

    /**
     * No NIO selector is involved, so there is no selection key to return.
     */
    @Override
    public SelectionKey selectionKey() {
        return null;
    }

    @Override
    public Transport getParent() {
        return this.getTransport();
    }
}
