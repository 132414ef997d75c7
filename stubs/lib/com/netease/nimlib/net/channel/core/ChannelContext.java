// Stand-in for an internal class of the NetEase IM SDK (not served), used by the vendored
// com.netease.nimlib channel code: state and event pipeline of one channel. Events are logged; a
// connect completes its future when the transport reports the channel open.
package com.netease.nimlib.net.channel.core;

import android.util.SparseArray;

import com.netease.nimlib.log.core.base.NimLog;
import com.netease.nimlib.net.channel.ChannelState;
import com.netease.nimlib.net.common.ChannelConfig;
import com.netease.nimlib.push.net.lbs.LbsAddress;

import java.net.InetSocketAddress;
import java.nio.ByteBuffer;

public class ChannelContext {
    private static final String TAG = "ChannelContext";
    private final ChannelFactory channel;
    private final ChannelConfig config;
    private volatile ChannelState state = ChannelState.IDLE;
    private volatile ChannelFuture connectFuture;

    public ChannelContext(ChannelFactory channel, ChannelConfig config) {
        this.channel = channel;
        this.config = config;
    }

    public ChannelState getState() {
        return state;
    }

    /**
     * Initialises the channel and asks its transport to connect; the future completes on
     * fireOpen, or at once with the error when the attempt cannot start.
     */
    public ChannelFuture connect(LbsAddress address, SparseArray<Object> attributes, ChannelSettings settings, long timeout) {
        ChannelFuture future = new ChannelFuture(channel);
        try {
            channel.init(attributes, timeout);
            state = ChannelState.CONNECTING;
            connectFuture = future;
            channel.getParent().connect(InetSocketAddress.createUnresolved(address.host, address.port));
        } catch (Throwable t) {
            state = ChannelState.CLOSED;
            future.setException(t);
        }
        return future;
    }

    /** Only byte buffers can be written; anything else fails the returned future. */
    public ChannelFuture write(Object message) {
        ChannelFuture future = new ChannelFuture(channel);
        if (message instanceof ByteBuffer) {
            channel.getParent().write((ByteBuffer) message, future);
        } else {
            future.setException(new IllegalArgumentException("unsupported message " + message));
        }
        return future;
    }

    public void close() {
        channel.doClose(new ChannelFuture(channel));
    }

    public void fireOpen() {
        state = ChannelState.CONNECTED;
        ChannelFuture future = connectFuture;
        if (future != null) {
            future.setResult(null);
        }
    }

    public void fireRead(Object message) {
        NimLog.d(TAG, "read " + message);
    }

    public void fireReadComplete() {
        NimLog.d(TAG, "read complete");
    }

    public void fireException(Throwable throwable) {
        NimLog.e(TAG, "exception " + config, throwable);
        ChannelFuture future = connectFuture;
        if (future != null) {
            future.setException(throwable);
        }
    }

    public void fireClosed() {
        state = ChannelState.CLOSED;
        NimLog.d(TAG, "closed");
    }
}
