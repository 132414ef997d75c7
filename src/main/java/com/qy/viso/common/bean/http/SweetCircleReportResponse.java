package com.qy.viso.common.bean.http;

import com.qy.viso.common.net.HttpBaseResponse;

import java.util.List;

/**
 * Reply of /feed/users/reportrs: the reasons a moment can be reported for, as display texts.
 */
public class SweetCircleReportResponse extends HttpBaseResponse {
    private List<String> data;

    public List<String> getData() {
        return data;
    }

    public void setData(List<String> data) {
        this.data = data;
    }
}
