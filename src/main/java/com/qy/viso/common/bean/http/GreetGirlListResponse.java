/*
 * Wraps a reply whose data is a list of GreetBean items directly, not a nested data object; the
 * list stays null until setData is called.
 */
package com.qy.viso.common.bean.http;

import com.qy.viso.common.bean.GreetBean;
import com.qy.viso.common.net.HttpBaseResponse;

import java.util.List;

public class GreetGirlListResponse extends HttpBaseResponse {
    private List<GreetBean> data;

    public List<GreetBean> getData() {
        return data;
    }

    public void setData(List<GreetBean> data) {
        this.data = data;
    }
}
