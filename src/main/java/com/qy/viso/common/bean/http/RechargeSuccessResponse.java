/*
 * Holds a RechargeSuccessBean from the uikit bean package as the data of an HttpBaseResponse,
 * storing and returning the reference unchanged; null until set.
 */
package com.qy.viso.common.bean.http;

import com.netease.nim.uikit.bean.RechargeSuccessBean;
import com.qy.viso.common.net.HttpBaseResponse;

public class RechargeSuccessResponse extends HttpBaseResponse {
    private RechargeSuccessBean data;

    public RechargeSuccessBean getData() {
        return data;
    }

    public void setData(RechargeSuccessBean data) {
        this.data = data;
    }
}
