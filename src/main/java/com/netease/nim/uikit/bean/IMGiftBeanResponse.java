/*
 * Wraps an IMGiftBean as the data of an HttpBaseResponse; it is null until set.
 */
package com.netease.nim.uikit.bean;

import com.qy.viso.common.net.HttpBaseResponse;

public class IMGiftBeanResponse extends HttpBaseResponse {
    private IMGiftBean data;

    public IMGiftBean getData() {
        return data;
    }

    public void setData(IMGiftBean data) {
        this.data = data;
    }
}
