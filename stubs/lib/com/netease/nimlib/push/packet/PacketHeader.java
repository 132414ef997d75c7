// Stand-in for an internal class of the NetEase IM SDK (not served), used by the vendored
// com.netease.nimlib websocket code: header of a link packet (service, command, serial, result code).
package com.netease.nimlib.push.packet;

public class PacketHeader {
    private byte serviceId;
    private byte commandId;
    private short serialId;
    private short resCode;

    public PacketHeader() {
    }

    public PacketHeader(byte serviceId, byte commandId, short serialId) {
        this.serviceId = serviceId;
        this.commandId = commandId;
        this.serialId = serialId;
    }

    public byte getServiceId() {
        return serviceId;
    }

    public byte getCommandId() {
        return commandId;
    }

    public short getSerialId() {
        return serialId;
    }

    public short getResCode() {
        return resCode;
    }

    public void set(byte serviceId, byte commandId, short serialId, short resCode) {
        this.serviceId = serviceId;
        this.commandId = commandId;
        this.serialId = serialId;
        this.resCode = resCode;
    }

    @Override
    public String toString() {
        return "PacketHeader{sid=" + serviceId + ", cid=" + commandId + ", serial=" + serialId + ", res=" + resCode + "}";
    }
}
