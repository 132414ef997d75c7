/*
 * Wraps a prompt text reply whose data can only be read, because the class has no setter.
 */
package com.qy.viso.common.bean.http;

import com.qy.viso.common.net.HttpBaseResponse;

/**
 * 提示文字的bean
 */
public final class MissPromptTextBean extends HttpBaseResponse {

    private MissPromptTextBeanData data;

    public final MissPromptTextBeanData getData() {
        return data;
    }
}
