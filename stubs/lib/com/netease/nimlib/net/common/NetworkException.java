// Stand-in for an internal class of the NetEase IM SDK (not served), used by the vendored
// com.netease.nimlib channel code: a failure of the link, with the protocol it happened on.
package com.netease.nimlib.net.common;

import com.netease.nimlib.push.net.lbs.LbsAddress;

public class NetworkException extends Exception {
    private final LbsAddress.Protocol protocol;

    public NetworkException(LbsAddress.Protocol protocol, String message) {
        this(protocol, message, null);
    }

    public NetworkException(LbsAddress.Protocol protocol, String message, Throwable cause) {
        super(message, cause);
        this.protocol = protocol;
    }

    public LbsAddress.Protocol getProtocol() {
        return protocol;
    }
}
