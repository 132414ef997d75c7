/*
 * Adds one DynamicMsg payload to the HttpBaseResponse fields; getData yields null until setData
 * has stored a value.
 */
package com.qy.viso.common.bean.http.dynamic;

import com.qy.viso.common.bean.dynamic.DynamicMsg;
import com.qy.viso.common.net.HttpBaseResponse;

public class DynamicMsgResponse extends HttpBaseResponse {

    private DynamicMsg data;

    public DynamicMsg getData() {
        return data;
    }

    public void setData(DynamicMsg data) {
        this.data = data;
    }
}
