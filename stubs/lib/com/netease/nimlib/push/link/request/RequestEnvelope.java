// Stand-in for an internal class of the NetEase IM SDK (not served), used by the vendored
// com.netease.nimlib websocket code: a request bound for one link address, with a header numbered
// per envelope.
package com.netease.nimlib.push.link.request;

import com.netease.nimlib.push.net.lbs.LbsAddress;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.request.ProbeRequest;

import java.util.concurrent.atomic.AtomicInteger;

public class RequestEnvelope {
    private static final AtomicInteger SERIAL = new AtomicInteger();
    private final LbsAddress address;
    private final short serialId = (short) SERIAL.incrementAndGet();
    private ProbeRequest request;

    public RequestEnvelope(LbsAddress address) {
        this.address = address;
    }

    public void setRequest(ProbeRequest request) {
        this.request = request;
    }

    public ProbeRequest getRequest() {
        return request;
    }

    public PacketHeader getHeader() {
        return new PacketHeader(request.getServiceId(), request.getCommandId(), serialId);
    }

    @Override
    public String toString() {
        return "RequestEnvelope{" + address + ", serial=" + serialId + "}";
    }
}
