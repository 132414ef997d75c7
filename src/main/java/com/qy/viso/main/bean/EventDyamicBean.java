/*
 * Serializable carrier pairing a Dynamic item with a position; pos starts at -1 and item at null
 * until their setters run.
 */
package com.qy.viso.main.bean;

import com.qy.viso.common.bean.dynamic.Dynamic;

import java.io.Serializable;

public final class EventDyamicBean implements Serializable {
    public final int getPos() {
        return pos;
    }

    public final void setPos(int pos) {
        this.pos = pos;
    }

    public final Dynamic getItem() {
        return item;
    }

    public final void setItem(Dynamic item) {
        this.item = item;
    }

    private int pos = -1;
    private Dynamic item;

}
