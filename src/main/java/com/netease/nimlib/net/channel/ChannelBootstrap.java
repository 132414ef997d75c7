/*
 * Collects connection attributes, settings and a timeout through chained setters. connect then
 * hands all three, plus the address, to the context of a fresh DefaultChannelFactory.
 */
package com.netease.nimlib.net.channel;

import android.util.SparseArray;

import com.netease.nimlib.net.channel.core.ChannelFactory;
import com.netease.nimlib.net.channel.core.ChannelFuture;
import com.netease.nimlib.net.channel.core.ChannelSettings;
import com.netease.nimlib.net.channel.core.DefaultChannelFactory;
import com.netease.nimlib.push.net.lbs.LbsAddress;

/**
 * 创建socket通道的辅助类
 */

public final class ChannelBootstrap {
    private long timeout;
    private ChannelSettings settings;
    private final SparseArray<Object> attributes = new SparseArray<>();

    public void reset() {
    }

    /**
     * A null value removes the key instead of storing null, so the factory only sees keys that
     * have values. The lock on the array guards concurrent setters.
     */
    public <T> ChannelBootstrap setAttribute(int key, T value) {
        if (value == null) {
            synchronized (this.attributes) {
                this.attributes.remove(key);
                return this;
            }
        } else {
            synchronized (this.attributes) {
                this.attributes.put(key, value);
                return this;
            }
        }
    }

    public ChannelBootstrap setSettings(ChannelSettings settings) {
        this.settings = settings;
        return this;
    }

    public ChannelBootstrap setTimeout(long tiemout) {
        this.timeout = tiemout;
        return this;
    }

    public ChannelFuture connect(LbsAddress address) {
        // Each call builds a new factory, and the same attribute array instance is passed on, not
        // a copy.
        return this.newFactory().getContext().connect(address, this.attributes, this.settings, this.timeout);
    }

    private ChannelFactory newFactory() {
        return new DefaultChannelFactory();
    }
}
