// Stand-in for an internal class of the NetEase IM SDK (not served), used by the vendored
// com.netease.nimlib channel code: configuration of a channel; none is read here.
package com.netease.nimlib.net.common;

public class ChannelConfig {
}
