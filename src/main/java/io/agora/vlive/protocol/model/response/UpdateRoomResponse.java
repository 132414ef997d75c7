/*
 * Declares no fields of its own; only the inherited code and msg apply.
 */
package io.agora.vlive.protocol.model.response;

public class UpdateRoomResponse extends Response {
}
