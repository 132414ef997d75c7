/*
 * Carries one integer result beside the inherited code and msg, with no data object.
 */
package io.agora.vlive.protocol.model.response;

public class GetSealResponse extends Response {
    public int result;
}
