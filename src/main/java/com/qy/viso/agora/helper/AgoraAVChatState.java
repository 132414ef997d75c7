package com.qy.viso.agora.helper;

/**
 * State of the current call: INVALID is no call, the CALLING states ring, AUDIO and VIDEO are
 * connected.
 */
public enum AgoraAVChatState {
    INVALID,
    OUTGOING_AUDIO_CALLING,
    OUTGOING_VIDEO_CALLING,
    INCOMING_AUDIO_CALLING,
    INCOMING_VIDEO_CALLING,
    AUDIO,
    VIDEO
}
