// Stand-in for an internal class of the NetEase IM SDK (not served), used by the vendored
// com.netease.nimlib channel code: options handed to connect; none are read here.
package com.netease.nimlib.net.channel.core;

public class ChannelSettings {
}
