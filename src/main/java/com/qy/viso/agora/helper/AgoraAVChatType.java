package com.qy.viso.agora.helper;

/**
 * Kind of a call. The value is the call type passed to the call page: 1 audio, 2 video.
 */
public enum AgoraAVChatType {
    AUDIO(1),
    VIDEO(2);

    private final int value;

    AgoraAVChatType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Any value other than 2 is an audio call.
     */
    public static AgoraAVChatType typeOfValue(int value) {
        return value == VIDEO.value ? VIDEO : AUDIO;
    }
}
