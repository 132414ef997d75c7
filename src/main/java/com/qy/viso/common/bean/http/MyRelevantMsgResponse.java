/*
 * Holds a list of MsgTopUser as the data of an HttpBaseResponse; the list is stored and returned
 * by reference and is null until set.
 */
package com.qy.viso.common.bean.http;

import com.qy.viso.common.bean.MsgTopUser;
import com.qy.viso.common.net.HttpBaseResponse;

import java.util.List;

public class MyRelevantMsgResponse extends HttpBaseResponse {

    private List<MsgTopUser> data;

    public List<MsgTopUser> getData() {
        return data;
    }

    public void setData(List<MsgTopUser> data) {
        this.data = data;
    }
}
