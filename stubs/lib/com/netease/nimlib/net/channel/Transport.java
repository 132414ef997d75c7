// Stand-in for an internal class of the NetEase IM SDK (not served), used by the vendored
// com.netease.nimlib channel code: the byte pipe under a channel.
package com.netease.nimlib.net.channel;

import com.netease.nimlib.net.channel.core.ChannelFuture;

import java.net.SocketAddress;
import java.nio.ByteBuffer;

public interface Transport {
    boolean isConnected();

    void flush() throws Exception;

    boolean connect(SocketAddress address) throws Exception;

    void write(ByteBuffer buffer, ChannelFuture future);
}
