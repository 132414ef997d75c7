/*
 * Tip payload with a title, content, link, right-button text and an int pop flag, all read through
 * getters only.
 */
package com.qy.viso.common.bean.http;

import java.io.Serializable;

public final class TipMainResponseData implements Serializable {
    private final String title;
    private final String content;
    private int isPop;
    private final String linkUrl;
    private final String rightBtnTxt;

    /**
     * Starts the four string fields as empty strings rather than null. The class has no setters
     * for them.
     */
    public TipMainResponseData() {
        this.title = "";
        this.content = "";
        this.linkUrl = "";
        this.rightBtnTxt = "";
    }

    public final String getContent() {
        return this.content;
    }

    public final String getLinkUrl() {
        return this.linkUrl;
    }

    public final String getRightBtnTxt() {
        return this.rightBtnTxt;
    }

    public final String getTitle() {
        return this.title;
    }

    /**
     * Returns the raw int despite the boolean-style name. It is 0 unless filled, and the class
     * gives no meaning to other values.
     */
    public final int isPop() {
        return this.isPop;
    }
}
