package com.qy.viso.msg.session.extension;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.qy.viso.common.bean.dynamic.Dynamic;

/**
 * A comment (or like) on a moment sent as a chat message, type 9: the comment text as sticker
 * content plus the moment it refers to, as the "dynamic" object.
 */
public class DynamicCommentAttachment extends BQMMDongTuAttachment {
    private Dynamic dynamic;

    public DynamicCommentAttachment() {
        super(9);
    }

    public Dynamic getDynamic() {
        return dynamic;
    }

    public void setDynamic(Dynamic dynamic) {
        this.dynamic = dynamic;
    }

    @Override
    protected JSONObject packData() {
        JSONObject data = super.packData();
        if (dynamic != null) {
            data.put("dynamic", JSON.toJSON(dynamic));
        }
        return data;
    }

    @Override
    protected void parseData(JSONObject data) {
        super.parseData(data);
        dynamic = data.getObject("dynamic", Dynamic.class);
    }
}
