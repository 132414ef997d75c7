/*
 * Response wrapper exposing a TipMainResponseData payload through a getter only; it returns null
 * when data was never filled.
 */
package com.qy.viso.common.bean.http;

import com.qy.viso.common.net.HttpBaseResponse;

public final class TipMainResponse extends HttpBaseResponse {
    private TipMainResponseData data;

    public final TipMainResponseData getData() {
        return this.data;
    }
}
