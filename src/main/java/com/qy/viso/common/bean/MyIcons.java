/*
 * Groups icon entries into two lists, girl and boy; either list is null until its setter is
 * called.
 */
package com.qy.viso.common.bean;

import java.util.List;

public class MyIcons {
    private List<MyIcon> girl;
    private List<MyIcon> boy;

    public List<MyIcon> getBoy() {
        return boy;
    }

    public List<MyIcon> getGirl() {
        return girl;
    }

    public void setBoy(List<MyIcon> boy) {
        this.boy = boy;
    }

    public void setGirl(List<MyIcon> girl) {
        this.girl = girl;
    }
}
