/*
 * Extends HttpBaseResponse with a GetBuvidData payload, the data field that carries the buvid.
 */
package com.qy.viso.common.net.bean;

import com.qy.viso.common.net.HttpBaseResponse;

public class GetBuvidResponse extends HttpBaseResponse {
    private GetBuvidData data;

    public GetBuvidData getData() {
        return data;
    }

    public void setData(GetBuvidData data) {
        this.data = data;
    }
}
