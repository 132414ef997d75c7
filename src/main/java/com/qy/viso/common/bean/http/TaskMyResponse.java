package com.qy.viso.common.bean.http;

import com.qy.viso.common.net.HttpBaseResponse;

/**
 * Reply whose data is one integer flag, e.g. /v1-1/user/isSetHideTrace and isSetHideLine (1: on)
 * or /social/im/checkImTimeExpired.
 */
public class TaskMyResponse extends HttpBaseResponse {
    private int data;

    public int getData() {
        return data;
    }

    public void setData(int data) {
        this.data = data;
    }
}
