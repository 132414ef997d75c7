/*
 * HTTP response that adds a single RoomRuleData payload to the HttpBaseResponse fields.
 */
package com.qy.viso.common.bean;

import com.qy.viso.common.net.HttpBaseResponse;
import com.vicq.qy.bean.RoomRuleData;

public final class RoomRuleResponse extends HttpBaseResponse {

    private RoomRuleData data;

    public final RoomRuleData getData() {
        return data;
    }
}
