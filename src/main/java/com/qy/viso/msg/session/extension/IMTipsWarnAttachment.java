/*
 * Holds a message text, a tuid and a URI type and parameter for a tip-style warning, and passes 13
 * to CustomAttachment. These values are set and read only through the accessors below.
 */
package com.qy.viso.msg.session.extension;

import com.alibaba.fastjson.JSONObject;

public class IMTipsWarnAttachment extends CustomAttachment {
    private String msg;
    private String tuid;
    private String uri_type;
    private String uri_param;

    public IMTipsWarnAttachment() {
        super(13);
    }

    public String getMsg() {
        return msg;
    }

    public String getTuid() {
        return tuid;
    }

    public String getUri_param() {
        return uri_param;
    }

    public String getUri_type() {
        return uri_type;
    }

    /**
     * Returns a new empty JSONObject on each call; none of the four fields is written into it.
     */
    @Override
    protected JSONObject packData() {
        return new JSONObject();
    }

    /**
     * Leaves every field untouched whatever it is given, since the body never touches data.
     */
    @Override
    protected void parseData(JSONObject data) {

    }

    public void setMsg(final String msg) {
        this.msg = msg;
    }

    public void setTuid(final String tuid) {
        this.tuid = tuid;
    }

    public void setUri_param(final String uri_param) {
        this.uri_param = uri_param;
    }

    public void setUri_type(final String uri_type) {
        this.uri_type = uri_type;
    }
}
