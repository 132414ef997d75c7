// Stand-in for an internal class of the NetEase IM SDK (not served), used by the vendored
// com.netease.nimlib channel code: runs channel events; here on the calling thread.
package com.netease.nimlib.net.channel.executor;

import com.netease.nimlib.net.channel.ChannelState;

public final class ChannelExecutor {
    private ChannelExecutor() {
    }

    public static void execute(ChannelState state, Runnable task) {
        task.run();
    }
}
