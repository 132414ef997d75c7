// Stand-in for an internal class of the NetEase IM SDK (not served), used by the vendored
// com.netease.nimlib channel code: life cycle of a channel.
package com.netease.nimlib.net.channel;

public enum ChannelState {
    IDLE,
    CONNECTING,
    CONNECTED,
    CLOSED
}
