/*
 * Serializable holder for one honor tag's hid, title, sort, bg and exp, with plain accessors and
 * no logic.
 */
package com.qy.viso.common.bean;

import java.io.Serializable;

public class HonorTag implements Serializable {

    private int hid;
    private String title;
    /**
     * Stored as given; the class does no ordering or comparison with it.
     */
    private int sort;
    private String bg;
    /**
     * A String, null until set, and never parsed here.
     */
    private String exp;

    public String getExp() {
        return exp;
    }

    public void setExp(String exp) {
        this.exp = exp;
    }

    public int getHid() {
        return hid;
    }

    public void setHid(int hid) {
        this.hid = hid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public String getBg() {
        return bg;
    }

    public void setBg(String bg) {
        this.bg = bg;
    }
}
