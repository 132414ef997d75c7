/*
 * Adds a LiveWheellotteryBean payload and a settable message type to the fields HttpBaseResponse
 * supplies.
 */
package com.qy.viso.live.bean;

import com.qy.viso.common.net.HttpBaseResponse;

import java.io.Serializable;

public final class LiveWheellotteryDataBean extends HttpBaseResponse implements Serializable {
    /**
     * There is no setter here and it starts null, so callers of getData must handle null.
     */
    private LiveWheellotteryBean data;
    private String msgType;

    public final LiveWheellotteryBean getData() {
        return this.data;
    }

    public final String getMsgType() {
        return this.msgType;
    }

    public final void setMsgType(String str) {
        this.msgType = str;
    }

}
