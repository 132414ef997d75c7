// Stand-in for an internal class of the NetEase IM SDK (not served), used by the vendored
// com.netease.nimlib websocket code: writes packet parts big-endian into one byte array.
package com.netease.nimlib.push.packet.marshal;

import com.netease.nimlib.push.packet.PacketHeader;

import java.io.ByteArrayOutputStream;

public class Pack {
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();

    public void put(PacketHeader header) {
        out.write(header.getServiceId());
        out.write(header.getCommandId());
        putShort(header.getSerialId());
        putShort(header.getResCode());
    }

    public void put(Pack body) {
        byte[] bytes = body.toByteArray();
        out.write(bytes, 0, bytes.length);
    }

    private void putShort(short value) {
        out.write(value >> 8);
        out.write(value);
    }

    public byte[] toByteArray() {
        return out.toByteArray();
    }
}
