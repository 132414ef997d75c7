/*
 * Adds a WheellotteryLotteryBean payload to an HttpBaseResponse; data has no setter here and
 * starts null.
 */
package com.qy.viso.live.bean;

import com.qy.viso.common.net.HttpBaseResponse;

import java.io.Serializable;

public final class WheellotteryLotteryDataBean extends HttpBaseResponse implements Serializable {
    private WheellotteryLotteryBean data;

    public final WheellotteryLotteryBean getData() {
        return this.data;
    }

}
