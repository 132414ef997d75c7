package com.qy.viso.common.bean.http.pay;

import java.io.Serializable;

/**
 * One tab of the discover page: the label (name) and the sid its list is requested with (a
 * country or language code, or "all", "discover", "nearby", "newer").
 */
public class CountryTab implements Serializable {
    private String sid;
    private String name;

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
