/*
 * Holds one system message text and passes 2003 to CustomAttachment. packData writes it under
 * "msg", while parseData accepts either a "content" or a "msg" key.
 */
package com.qy.viso.msg.session.extension;

import com.alibaba.fastjson.JSONObject;

import logging.Logger;

public class SysMsgAttachment extends CustomAttachment {

    // 系统消息
    private String msg;

    public SysMsgAttachment() {
        super(2003);
    }

    public String getMsg() {
        return msg;
    }

    @Override
    protected JSONObject packData() {
        JSONObject data = new JSONObject();
        data.put("msg", msg);
        return data;
    }

    /**
     * "content" wins whenever the key exists, even with a null value, so msg can become null
     * although "msg" holds text. If any exception is thrown, it is logged and msg keeps its
     * previous value.
     */
    @Override
    protected void parseData(JSONObject data) {
        try {
            // the payload is a push (IMPushBean.PushBean): msg takes its text
            msg = data.containsKey("content") ? data.getString("content") : data.getString("msg");
        } catch (Exception ex) {
            Logger.getInstance().logException(ex);
        }
    }

    public void setMsg(final String msg) {
        this.msg = msg;
    }
}
