/*
 * Plain holder of three display strings: a message, a link and a button label. Nothing checks
 * whether the link is well formed or whether any value is set, so each may be null.
 */
package com.qy.viso.common.bean.http.pay;

public class PayMsg {
    //展示文本
    private String msg;
    //展示link
    private String link;

    //展示按钮文本
    private String btnText;

    public String getBtnText() {
        return btnText;
    }

    public String getLink() {
        return link;
    }

    public String getMsg() {
        return msg;
    }

    public void setBtnText(String btnText) {
        this.btnText = btnText;
    }

    /**
     * Stores the string as given; no URL parsing or validation happens here.
     */
    public void setLink(String link) {
        this.link = link;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
