// Stand-in for an internal class of the NetEase IM SDK (not served), used by the vendored
// com.netease.nimlib websocket code: reads a packet written by Pack.
package com.netease.nimlib.push.packet.marshal;

import com.netease.nimlib.push.packet.PacketHeader;

import java.nio.ByteBuffer;

public class Unpack {
    private final ByteBuffer buffer;

    public Unpack(byte[] bytes) {
        buffer = ByteBuffer.wrap(bytes);
    }

    /** Throws BufferUnderflowException when fewer bytes than a header remain. */
    public void readHeader(PacketHeader header) {
        header.set(buffer.get(), buffer.get(), buffer.getShort(), buffer.getShort());
    }
}
