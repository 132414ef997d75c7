/*
 * Pairs the HttpBaseResponse fields with a single Dynamic payload; getData returns null until
 * setData stores one.
 */
package com.qy.viso.common.bean.http.dynamic;

import com.qy.viso.common.bean.dynamic.Dynamic;
import com.qy.viso.common.net.HttpBaseResponse;

public class  DynamicDetailResponse extends HttpBaseResponse {

    /**
     * Null until setData is called; getData and setData pass the reference through unchanged.
     */
    private Dynamic data;

    public Dynamic getData() {
        return data;
    }

    public void setData(Dynamic data) {
        this.data = data;
    }
}
