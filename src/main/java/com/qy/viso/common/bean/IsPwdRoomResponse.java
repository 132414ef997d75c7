/*
 * HTTP response that adds one IsPwdRoomData payload to the shared HttpBaseResponse fields.
 */
package com.qy.viso.common.bean;

import com.qy.viso.common.net.HttpBaseResponse;

public final class IsPwdRoomResponse extends HttpBaseResponse {
    private IsPwdRoomData data;

    public final IsPwdRoomData getData() {
        return data;
    }
}
