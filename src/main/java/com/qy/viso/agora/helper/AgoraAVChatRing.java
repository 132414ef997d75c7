package com.qy.viso.agora.helper;

/**
 * Ring requests of AgoraAVChatManager.playRing: OUT_TO (calling out: ring and no-response timer),
 * RING (ring only), ANSWERING (timer only), NO_RESPONSE (the timer fired) and STOP.
 */
public enum AgoraAVChatRing {
    OUT_TO,
    RING,
    ANSWERING,
    NO_RESPONSE,
    STOP
}
