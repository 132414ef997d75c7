package com.qy.viso.main.bean;

/**
 * Event: the number of free video-call coupons changed. msg, when set, is the new count; an empty
 * msg means the count has to be asked from the server.
 */
public class EventisVideoCouponNUMChange {
    private String msg;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
