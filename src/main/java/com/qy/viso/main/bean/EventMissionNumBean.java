package com.qy.viso.main.bean;

/**
 * Event about the match (mission) mode; type 1: the user left it by timeout.
 */
public class EventMissionNumBean {
    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
