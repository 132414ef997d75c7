package com.qy.viso.msg.session.extension;

import com.alibaba.fastjson.JSONObject;

/**
 * Record of a call left in the chat. The type is the call kind: 3 an audio call, which
 * CustomAttachParser rebuilds; the rows read any other type as a video call (4 is the truth-or-dare
 * invitation's). msg is the call's outcome text (e.g. "已取消" or the duration).
 */
public class AVChatCustomAttachment extends CustomAttachment {
    private String msg;

    public AVChatCustomAttachment(int type) {
        super(type);
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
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
}
