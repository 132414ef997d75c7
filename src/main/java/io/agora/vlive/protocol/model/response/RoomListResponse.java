/*
 * Wraps a paged RoomList of RoomInfo entries with count, total and a nextId cursor.
 */
package io.agora.vlive.protocol.model.response;

import io.agora.vlive.protocol.model.model.RoomInfo;

import java.util.List;

public class RoomListResponse extends Response {
    public RoomList data;

    @Override
    public String toString() {
        return "RoomListResponse{" +
                "data=" + data +
                '}';
    }

    public static class RoomList {
        public int count;
        public List<RoomInfo> list;
        public String nextId;
        public int total;

        /**
         * Prints count, total and nextId but not the list, so the outer toString stays short.
         */
        @Override
        public String toString() {
            return "RoomList{" +
                    "count=" + count +
                    ", total=" + total +
                    ", nextId='" + nextId + '\'' +
                    '}';
        }
    }
}
