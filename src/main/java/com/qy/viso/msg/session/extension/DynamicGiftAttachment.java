package com.qy.viso.msg.session.extension;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.qy.viso.common.bean.dynamic.Dynamic;

/**
 * A gift sent on a moment, type 8: the gift payload plus the moment, as the "dynamic" object.
 */
public class DynamicGiftAttachment extends GiftAttachment {
    private Dynamic dynamic;

    public DynamicGiftAttachment() {
        super(8);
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
