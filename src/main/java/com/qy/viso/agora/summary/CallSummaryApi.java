/*
 * Posts the call-summary request for one call and passes every kind of response into a single
 * callback. Only a JSON object delivered on success reaches the caller as data. Failures, array
 * bodies and plain-string bodies all report null, so the caller handles just two outcomes.
 */
package com.qy.viso.agora.summary;

import androidx.annotation.Nullable;

import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.qy.viso.common.constant.ApiDomains;
import com.qy.viso.common.net.HttpRestClient;
import com.qy.viso.common.net.TypedJsonResponseHandler;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 通话总结接口。
 */
abstract class CallSummaryApi {

    interface Callback {
        /** 收到 JSON 对象响应时为该对象,其余情况为 null */
        void onResult(@Nullable JSONObject json);
    }

    /**
     * Sends uid, token, rt_id and lang as form parameters, plus a fixed platform marker. The
     * returned handle lets the caller cancel the request while it is in flight. callback must be
     * non-null because every branch below invokes it.
     */
    static RequestHandle fetch(String uid, String token, String rtId, String lang, Callback callback) {
        RequestParams params = new RequestParams();
        params.put("uid", uid);
        params.put("token", token);
        params.put("rt_id", rtId);
        params.put("lang", lang);
        params.put("deviceSystemName", "android");

        // Each override below ends in exactly one callback call, so object, array and string
        // outcomes all reach the caller through the same path.
        return HttpRestClient.postForHandle(ApiDomains.buildUrl("/social/im/callsummary"), params, new TypedJsonResponseHandler(null, false) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                callback.onResult(response);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable error, JSONObject errorResponse) {
                // An error response carries no usable summary even when its body is a JSON object,
                // so null is reported.
                callback.onResult(null);
            }

            @Override
            public void onFailure(Throwable error) {
                callback.onResult(null);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                callback.onResult(null);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable error, JSONArray errorResponse) {
                callback.onResult(null);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                callback.onResult(null);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable error) {
                callback.onResult(null);
            }
        });
    }
}
