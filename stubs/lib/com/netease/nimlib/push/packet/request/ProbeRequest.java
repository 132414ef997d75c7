// Stand-in for an internal class of the NetEase IM SDK (not served), used by the vendored
// com.netease.nimlib websocket code: the link probe, a request with an empty body.
package com.netease.nimlib.push.packet.request;

import com.netease.nimlib.push.packet.marshal.Pack;

public class ProbeRequest {
    public static final byte SERVICE_ID = 1;
    public static final byte COMMAND_ID = 2;

    public byte getServiceId() {
        return SERVICE_ID;
    }

    public byte getCommandId() {
        return COMMAND_ID;
    }

    public Pack getBody() {
        return new Pack();
    }
}
