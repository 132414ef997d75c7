/*
 * Exposes one LoginFbIsOpenBeanData through getData; with no setter, data keeps whatever value was
 * assigned to it and is otherwise null.
 */
package com.qy.viso.common.bean.http.login;

import com.qy.viso.common.net.HttpBaseResponse;

import java.io.Serializable;

public final class LoginFbIsOpenBean extends HttpBaseResponse implements Serializable {

    public final LoginFbIsOpenBeanData getData() {
        return data;
    }
    private LoginFbIsOpenBeanData data;
}
