/*
 * Plain serializable data for one row of a gift package card. Each of the four string fields has a
 * matching getter and setter. PayPkg holds a list of these rows in its detail field.
 */
package com.qy.viso.common.bean.pay;

import java.io.Serializable;

/**
 * One item of a gift package: picture, text, and an optional tag (tips) on tips_bgcolor
 * ("#rrggbb").
 */
public class PayPkgDetail implements Serializable {
    private String pic;
    private String info;
    /**
     * The tag is optional, so a row without one keeps this field null.
     */
    private String tips;
    private String tips_bgcolor;

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public String getTips_bgcolor() {
        return tips_bgcolor;
    }

    public void setTips_bgcolor(String tips_bgcolor) {
        this.tips_bgcolor = tips_bgcolor;
    }
}
