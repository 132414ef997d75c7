/*
 * Wraps a single RoomInfo in data alongside the inherited code and msg.
 */
package io.agora.vlive.protocol.model.response;

import io.agora.vlive.protocol.model.model.RoomInfo;

public class GetRoomResponse extends Response {
    public RoomInfo data;
}
