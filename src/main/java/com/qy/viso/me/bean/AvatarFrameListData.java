/*
 * Adds a `data` list of AvatarFrameListBean entries, with a plain getter and setter, to the fields
 * of the shared HTTP response.
 */
package com.qy.viso.me.bean;

import com.qy.viso.common.net.HttpBaseResponse;

import java.util.List;

public final class AvatarFrameListData extends HttpBaseResponse {
    private List<AvatarFrameListBean> data;

    public final List<AvatarFrameListBean> getData() {
        return data;
    }

    public final void setData(List<AvatarFrameListBean> data) {
        this.data = data;
    }

}
