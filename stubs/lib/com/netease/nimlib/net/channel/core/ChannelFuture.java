// Stand-in for an internal class of the NetEase IM SDK (not served), used by the vendored
// com.netease.nimlib channel code: outcome of one channel operation, set once.
package com.netease.nimlib.net.channel.core;

public class ChannelFuture {
    private final ChannelFactory channel;
    private volatile boolean done;
    private volatile Object result;
    private volatile Throwable exception;

    public ChannelFuture(ChannelFactory channel) {
        this.channel = channel;
    }

    public boolean isDone() {
        return done;
    }

    public synchronized void setResult(Object result) {
        if (!done) {
            this.result = result;
            done = true;
        }
    }

    public synchronized void setException(Throwable exception) {
        if (!done) {
            this.exception = exception;
            done = true;
        }
    }

    @Override
    public String toString() {
        return "ChannelFuture{channel=" + channel + ", done=" + done + ", result=" + result
                + ", exception=" + exception + "}";
    }
}
