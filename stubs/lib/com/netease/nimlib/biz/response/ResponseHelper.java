// Stand-in for an internal class of the NetEase IM SDK (not served), used by the vendored
// com.netease.nimlib websocket code: a reply split into its header and the unread rest.
package com.netease.nimlib.biz.response;

import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.marshal.Unpack;

public final class ResponseHelper {
    private ResponseHelper() {
    }

    public static class UnpackedResponse {
        public PacketHeader header;
        public Unpack unpack;

        @Override
        public String toString() {
            return "UnpackedResponse{header=" + header + "}";
        }
    }
}
