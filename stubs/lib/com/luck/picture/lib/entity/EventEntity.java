// Stand-in for PictureSelector 2.x (not served): an event sent through RxBus, identified by its code.
package com.luck.picture.lib.entity;

public class EventEntity {

    public int what;

    public EventEntity(int what) {
        this.what = what;
    }
}
