/*
 * Serializable holder for a single integer flag read through isPwd().
 */
package com.qy.viso.common.bean;

import java.io.Serializable;

public final class IsPwdRoomData implements Serializable {
    private int isPwd;

    public final int isPwd() {
        return isPwd;
    }
}
