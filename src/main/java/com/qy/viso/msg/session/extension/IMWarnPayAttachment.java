/*
 * An attachment with no data that passes 10 to CustomAttachment. packData returns an empty
 * JSONObject and parseData ignores its input.
 */
package com.qy.viso.msg.session.extension;

import com.alibaba.fastjson.JSONObject;

public class IMWarnPayAttachment extends CustomAttachment {

    public IMWarnPayAttachment() {
        super(10);
    }

    @Override
    protected JSONObject packData() {
        return new JSONObject();
    }

    @Override
    protected void parseData(JSONObject data) {

    }

}
