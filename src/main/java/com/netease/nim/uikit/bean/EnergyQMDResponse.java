/*
 * Wraps an EnergyQMDBean as the data of an HttpBaseResponse; data stays null until set.
 */
package com.netease.nim.uikit.bean;

import com.qy.viso.common.net.HttpBaseResponse;

public class EnergyQMDResponse extends HttpBaseResponse {
    private EnergyQMDBean data;

    public EnergyQMDBean getData() {
        return data;
    }

    public void setData(EnergyQMDBean data) {
        this.data = data;
    }
}
