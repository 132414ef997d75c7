package com.qy.viso.common.bean;

import java.io.Serializable;

/**
 * One banner of the discover page (/dialog/banner). type says what a tap opens: 3 the web page
 * value (with title), 4 the live room value, 5 the VIP page, 7 the top-up page.
 */
public class Banner implements Serializable {
    private int type;
    private String title;
    private String value;
    private String imgUrl;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }
}
