/*
 * Response type with a final data string that is set once by its only constructor and exposed only
 * through getData, with no setter.
 */
package com.qy.viso.common.bean.http;

import com.qy.viso.common.net.HttpBaseResponse;

public final class SayHiTmpBean extends HttpBaseResponse {

    private final String data;

    public SayHiTmpBean() {
        data = "";
    }

    public final String getData() {
        return this.data;
    }
}
