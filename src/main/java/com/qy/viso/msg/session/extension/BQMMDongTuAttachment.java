package com.qy.viso.msg.session.extension;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.qy.viso.utils.bqmm.BQMMContent;

/**
 * Sticker (big face) message, type 6. The sticker travels as the "bqmm" object.
 */
public class BQMMDongTuAttachment extends CustomAttachment {
    private BQMMContent bqmmContent;

    public BQMMDongTuAttachment() {
        this(6);
    }

    /**
     * Lets subclasses reuse the sticker payload under another attachment type.
     */
    public BQMMDongTuAttachment(int type) {
        super(type);
    }

    public BQMMContent getBQMMContent() {
        return bqmmContent;
    }

    public void setBQMMContent(BQMMContent bqmmContent) {
        this.bqmmContent = bqmmContent;
    }

    @Override
    protected JSONObject packData() {
        JSONObject data = new JSONObject();
        if (bqmmContent != null) {
            data.put("bqmm", JSON.toJSON(bqmmContent));
        }
        return data;
    }

    @Override
    protected void parseData(JSONObject data) {
        bqmmContent = data.getObject("bqmm", BQMMContent.class);
    }
}
