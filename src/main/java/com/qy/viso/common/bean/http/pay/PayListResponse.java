/*
 * Wraps a list of Pay entries directly in the response's data field, with no nested record; the
 * list is null until setData runs.
 */
package com.qy.viso.common.bean.http.pay;

import com.qy.viso.common.bean.pay.Pay;
import com.qy.viso.common.net.HttpBaseResponse;

import java.util.List;

public class PayListResponse extends HttpBaseResponse {
    private List<Pay> data;

    public List<Pay> getData() {
        return data;
    }

    public void setData(List<Pay> data) {
        this.data = data;
    }
}
