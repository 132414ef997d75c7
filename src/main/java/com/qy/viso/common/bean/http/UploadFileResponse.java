package com.qy.viso.common.bean.http;

import com.qy.viso.common.net.HttpBaseResponse;

/**
 * Reply of the file upload endpoint (ApiDomains.getIndexImageUrl): data is the uploaded file's
 * URL.
 */
public class UploadFileResponse extends HttpBaseResponse {
    private String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
