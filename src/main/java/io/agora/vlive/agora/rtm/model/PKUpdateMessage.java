/*
 * Carries a PK update whose data reuses PKStateResponse.PKState directly.
 */
package io.agora.vlive.agora.rtm.model;

import io.agora.vlive.protocol.model.response.PKStateResponse;

public class PKUpdateMessage extends AbsRtmMessage {
    public PKStateResponse.PKState data;

}
