// Stand-in for an internal class of the NetEase IM SDK (not served), used by the vendored
// com.netease.nimlib channel code: the channel a bootstrap connects with, a web socket channel.
package com.netease.nimlib.net.channel.core;

import com.netease.nimlib.net.common.ChannelConfig;
import com.netease.nimlib.net.websocket.WebSocketChannel;

public class DefaultChannelFactory extends WebSocketChannel {
    public DefaultChannelFactory() {
        super(new ChannelConfig(), null);
    }
}
