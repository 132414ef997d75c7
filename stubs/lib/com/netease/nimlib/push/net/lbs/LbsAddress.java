// Stand-in for an internal class of the NetEase IM SDK (not served), used by the vendored
// com.netease.nimlib link code: host and port of a link server.
package com.netease.nimlib.push.net.lbs;

import java.util.Objects;

public class LbsAddress {
    public enum Protocol {
        TCP,
        WEBSOCKET
    }

    public final String host;
    public final int port;

    public LbsAddress(String host, int port) {
        this.host = host;
        this.port = port;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof LbsAddress)) {
            return false;
        }
        LbsAddress other = (LbsAddress) o;
        return port == other.port && Objects.equals(host, other.host);
    }

    @Override
    public int hashCode() {
        return Objects.hash(host, port);
    }

    @Override
    public String toString() {
        return host + ":" + port;
    }
}
