package com.qy.viso.common.net;

import java.io.Serializable;

/**
 * Common part of every server reply: result is 1 on success, any other value is an error code
 * (e.g. -5, -10008) with msg holding the text to show. Typed responses add their own data field.
 */
public class HttpBaseResponse implements Serializable {
    private int result;
    private String msg;
    private int code;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }
}
