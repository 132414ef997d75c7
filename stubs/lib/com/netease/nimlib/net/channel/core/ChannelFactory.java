// Stand-in for an internal class of the NetEase IM SDK (not served), used by the vendored
// com.netease.nimlib channel code: a channel as seen by its context and bootstrap.
package com.netease.nimlib.net.channel.core;

import android.util.SparseArray;

import com.netease.nimlib.net.channel.ChannelState;
import com.netease.nimlib.net.channel.Transport;

import java.nio.channels.SelectionKey;

public interface ChannelFactory {
    ChannelContext getContext();

    void init(SparseArray<Object> parameters, long timeout) throws Exception;

    ChannelFuture write(Object message);

    void doClose(ChannelFuture future);

    ChannelState getState();

    boolean isOpen();

    void close();

    SelectionKey selectionKey();

    Transport getParent();
}
