/*
 * An attachment with no data that passes 11 to CustomAttachment. packData returns an empty
 * JSONObject and parseData ignores its input.
 */
package com.qy.viso.msg.session.extension;

import com.alibaba.fastjson.JSONObject;

public class IMWarnWordsAttachment extends CustomAttachment {

    public IMWarnWordsAttachment() {
        super(11);
    }

    @Override
    protected JSONObject packData() {
        return new JSONObject();
    }

    @Override
    protected void parseData(JSONObject data) {

    }

}
