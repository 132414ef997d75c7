/*
 * Groups a URL, its RequestParams and the AsyncHttpResponseHandler for that call in one mutable
 * holder, so the three can be stored and passed around together. All fields start null and stay
 * null until their setters run.
 */
package com.qy.viso.common.net.bean;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

public class NetRequestCache {
    private RequestParams params;
    private AsyncHttpResponseHandler responseHandler;
    private String url;

    public RequestParams getParams() {
        return params;
    }

    public AsyncHttpResponseHandler getResponseHandler() {
        return responseHandler;
    }

    public String getUrl() {
        return url;
    }

    public void setParams(RequestParams params) {
        this.params = params;
    }

    public void setResponseHandler(AsyncHttpResponseHandler responseHandler) {
        this.responseHandler = responseHandler;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
