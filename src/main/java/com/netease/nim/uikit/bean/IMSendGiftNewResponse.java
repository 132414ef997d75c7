/*
 * Wraps an IMSendGiftNewBean as the data of an HttpBaseResponse.
 */
package com.netease.nim.uikit.bean;

import com.qy.viso.common.net.HttpBaseResponse;

public class IMSendGiftNewResponse extends HttpBaseResponse {
    private IMSendGiftNewBean data;

    public IMSendGiftNewBean getData() {
        return data;
    }

    public void setData(IMSendGiftNewBean data) {
        this.data = data;
    }

    /**
     * Delegates to IMSendGiftNewBean.toString, so logging a response shows every gift field; a
     * missing payload prints data=null.
     */
    @Override
    public String toString() {
        return "IMSendGiftNewResponse{" +
                "data=" + data +
                '}';
    }
}
