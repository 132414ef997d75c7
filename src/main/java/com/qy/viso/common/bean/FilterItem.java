package com.qy.viso.common.bean;

import java.io.Serializable;

/**
 * One option of a search filter group (sex, language, area, age): sid is the value posted back,
 * title the label shown.
 */
public class FilterItem implements Serializable {
    private String sid;
    private String title;

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
