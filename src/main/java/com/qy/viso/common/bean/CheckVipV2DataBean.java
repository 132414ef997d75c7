/*
 * Response type that adds a read-only data payload to the base response fields.
 */
package com.qy.viso.common.bean;

import com.qy.viso.common.net.HttpBaseResponse;

public final class CheckVipV2DataBean extends HttpBaseResponse {
    private CheckVipV2Bean data;

    public final CheckVipV2Bean getData() {
        return this.data;
    }
}
