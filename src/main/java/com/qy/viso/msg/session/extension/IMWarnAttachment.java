/*
 * Carries one warning text and passes 12 to CustomAttachment. packData puts msg under "msg", and
 * parseData reads it back with getString, leaving msg null when the key is missing.
 */
package com.qy.viso.msg.session.extension;

import com.alibaba.fastjson.JSONObject;

public class IMWarnAttachment extends CustomAttachment{
    private String msg;

    public IMWarnAttachment() {
        super(12);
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

    @Override
    protected void parseData(JSONObject data) {
        msg = data.getString("msg");
    }

    public void setMsg(final String msg) {
        this.msg = msg;
    }


}
