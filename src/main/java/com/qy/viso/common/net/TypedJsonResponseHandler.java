/*
 * Response handler for callers that want an HttpBaseResponse. An object body is parsed with Gson
 * into cls, or into HttpBaseResponse when cls is null, and handed to onSuccess. A JSON array body,
 * a parse error or an exception from onSuccess is reported as a PARSE failure; other failures are
 * classified by status code. Every failure runs through notifyFailure under HttpFailureContext, so
 * the failure type can be read while onFailure runs. Both callbacks do nothing by default, so a
 * subclass overrides only what it needs.
 */
package com.qy.viso.common.net;

import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.net.MalformedURLException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import login.ServerTime;
import logging.Logger;

/**
 * Parses JSON responses with Gson into the given class. With no class set, onSuccess gets a plain
 * HttpBaseResponse, and the JSON values themselves reach the raw callbacks.
 */
public abstract class TypedJsonResponseHandler<T> extends JsonHttpResponseHandler {

    private static Gson gson = new Gson();
    /**
     * Target type for Gson; null selects HttpBaseResponse.
     */
    private Class cls;
    /**
     * When false, failures are reported as SILENT regardless of their classification.
     */
    private boolean showNetworkFailureTips = true;

    public TypedJsonResponseHandler(Class cls) {
        this.cls = cls;
    }

    public TypedJsonResponseHandler(Class cls, boolean showTips) {
        this.cls = cls;
        this.showNetworkFailureTips = showTips;
    }

    /**
     * Does nothing by default. It runs inside runWithType, so HttpFailureContext.isSilentType()
     * tells whether the failure type is PARSE or SILENT.
     */
    public void onFailure(Throwable e) {
    }

    /**
     * Its checked exception is caught by the JSON-object onSuccess and reported as a PARSE
     * failure.
     */
    public void onSuccess(HttpBaseResponse response) throws MalformedURLException {
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        Logger.getInstance().debug("\nstatusCode:" + statusCode + "\nresponseString:" + responseString);
        notifyFailure(throwable, HttpFailureContext.classify(statusCode, throwable));
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String responseString) {
        Logger.getInstance().debug(responseString);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
        Logger.getInstance().debug(response);
        // An array body is not parsed; it is reported as a PARSE failure instead of being passed
        // on.
        notifyFailure(new Throwable("JSON array reply"), HttpFailureContext.Type.PARSE);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
        Logger.getInstance().debug("\nstatusCode:" + statusCode + "\nthrowable:" + throwable + "\nerrorResponse:" + errorResponse);
        notifyFailure(throwable, HttpFailureContext.classify(statusCode, throwable));
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        Log.e("HttpRestClient", response.toString());
        String responseBody = response.toString().trim();
        updateServerTime(headers);
        Logger.getInstance().json("statusCode:" + statusCode + ",responseBody:", responseBody);
        Object result = null;
        // Everything from unwrapping to the subclass's onSuccess sits in this try, so any
        // exception there becomes a PARSE failure.
        try {
            if (responseBody.startsWith("{") || responseBody.startsWith("[")) {
                responseBody = unwrapResponseInfo(responseBody);
                if (cls != null) {
                    result = gson.fromJson(responseBody, cls);
                } else {
                    result = gson.fromJson(responseBody, HttpBaseResponse.class);
                }
            }
            // result stays null only when the body does not start with { or [. In that case the
            // JSONObject itself is passed, cast to HttpBaseResponse.
            onSuccess((HttpBaseResponse) (result == null ? response : result));
        } catch (Exception e) {
            Logger.getInstance().debug(response);
            Logger.getInstance().debug("\n" + e);
            // Catches an exception thrown from the subclass's onFailure so it does not escape the
            // callback.
            try {
                notifyFailure(new Throwable(e), HttpFailureContext.Type.PARSE);
            } catch (Exception e2) {
                Logger.getInstance().error(e2);
            }
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
        try {
            Logger.getInstance().debug("\nstatusCode:" + statusCode + "\nthrowable:" + throwable + "\nerrorResponse:" + errorResponse);
            notifyFailure(throwable, HttpFailureContext.classify(statusCode, throwable));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Forces SILENT when tips are off. The chosen type is set only while onFailure runs.
     */
    private void notifyFailure(final Throwable throwable, HttpFailureContext.Type type) {
        HttpFailureContext.runWithType(showNetworkFailureTips ? type : HttpFailureContext.Type.SILENT,
                new Runnable() {
                    @Override
                    public void run() {
                        TypedJsonResponseHandler.this.onFailure(throwable);
                    }
                });
    }

    /**
     * Takes only the first Date header and stores the server time together with the
     * elapsedRealtime reading taken right after it. A parse error keeps the old pair.
     */
    private void updateServerTime(Header[] headers) {
        for (Header h : headers) {
            if (h.getName().equals("Date")) {
                String st = h.getValue();
                if (!TextUtils.isEmpty(st)) {
                    SimpleDateFormat sdf = new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss z", Locale.ENGLISH);
                    sdf.setTimeZone(TimeZone.getTimeZone("GMT+8"));
                    try {
                        ServerTime.serverTime = sdf.parse(st).getTime();
                        ServerTime.elapsedRealtime = SystemClock.elapsedRealtime();
                    } catch (Exception e) {
                        Logger.getInstance().debug(e.getMessage());
                    }
                }
                break;
            }
        }
    }

    /**
     * Returns the ResponseInfo member as a string when it is present, so the wrapped payload is
     * parsed instead of the wrapper.
     */
    private String unwrapResponseInfo(String responseBody) throws JSONException {
        JSONObject jsonObj = new JSONObject(responseBody);
        if (jsonObj.has("ResponseInfo")) {
            return jsonObj.getString("ResponseInfo");
        }
        return responseBody;
    }

    @Override
    protected void handleMessage(Message msg) {
        if (msg.what == JsonHttpResponseHandler.SUCCESS_MESSAGE) {
            Object[] response = (Object[]) msg.obj;
            if (response != null && response.length >= 3 && response[2] != null) {
                byte[] temp = (byte[]) response[2];
                String data = new String(temp);
            }
        }
        super.handleMessage(msg);
    }

    /**
     * Called by HttpRestClient's network check. This is how the handler in fetchBuvid learns that
     * no request was sent.
     */
    void onPreCheckNoNetwork(Throwable t) {
        notifyFailure(t, HttpFailureContext.Type.NO_NETWORK);
    }
}
