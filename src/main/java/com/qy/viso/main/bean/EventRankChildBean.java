/*
 * Serializable holder for a single position value, which starts at -1 until setPos assigns one.
 */
package com.qy.viso.main.bean;

import java.io.Serializable;

public final class EventRankChildBean implements Serializable {
    private int pos = -1;

    public final int getPos() {
        return pos;
    }

    public final void setPos(int pos) {
        this.pos = pos;
    }
}
