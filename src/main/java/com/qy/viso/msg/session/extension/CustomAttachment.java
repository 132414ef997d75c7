package com.qy.viso.msg.session.extension;

import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

/**
 * Base of the app's custom IM message attachments. On the wire an attachment is
 * {"type":&lt;type&gt;,"data":{...}}: type picks the attachment class, data holds the fields that
 * the subclass packs and parses.
 */
public abstract class CustomAttachment implements MsgAttachment {
    public static final String KEY_TYPE = "type";
    public static final String KEY_DATA = "data";

    protected int type;

    CustomAttachment(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    /**
     * Fills the fields from the "data" object of a received attachment; a null object leaves
     * them unset.
     */
    public void fromJson(JSONObject data) {
        if (data != null) {
            parseData(data);
        }
    }

    /**
     * The attachment as sent: {"type":..,"data":..}.
     */
    @Override
    public String toJson(boolean send) {
        JSONObject object = new JSONObject();
        object.put(KEY_TYPE, type);
        JSONObject data = packData();
        if (data != null) {
            object.put(KEY_DATA, data);
        }
        return object.toJSONString();
    }

    protected abstract void parseData(JSONObject data);

    protected abstract JSONObject packData();
}
