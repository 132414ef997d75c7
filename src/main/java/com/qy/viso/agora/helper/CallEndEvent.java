package com.qy.viso.agora.helper;

/**
 * Why a call ended. The value is reported to the server as end_event with the call summary.
 */
public enum CallEndEvent {
    UNKNOWN(0),
    LOCAL_USER_HANGUP(1),
    PEER_DISCONNECTED(2),
    TIMEOUT(3),
    INSUFFICIENT_BALANCE(4),
    NETWORK_DISCONNECTED(5),
    RTC_ERROR(6),
    PERMISSION_DENIED(7),
    SYSTEM_ENDED(8),
    MODERATION_ENDED(9);

    private final int value;

    CallEndEvent(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
