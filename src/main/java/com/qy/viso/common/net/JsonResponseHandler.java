/*
 * Takes a loopj JSON response, turns the body into T with Gson, and passes it to onSuccess(T);
 * every failure goes to onFailure(Throwable). Each failure path runs through notifyFailure, which
 * calls onFailure inside HttpFailureContext.runWithType so code it reaches can read the failure
 * type. An object response also updates the shared server time from the Date header. handleMessage
 * logs the whole body of each success message before the base class dispatches it.
 */
package com.qy.viso.common.net;

import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;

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
 * Parses JSON responses with Gson into the given class.
 */
public abstract class JsonResponseHandler<T> extends JsonHttpResponseHandler {
    private static Gson gson = new Gson();
    /**
     * Target type for Gson. The raw Class from the constructor is stored as Class<Object>, and
     * results are cast to T unchecked.
     */
    private Class<Object> cls;
    /**
     * When false, every failure is reported as SILENT instead of its classified type.
     */
    private boolean showNetworkFailureTips = true;
    public abstract void onSuccess(T obj);
    public abstract void onFailure(Throwable e);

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
        Object result;
        try {
            // A JSON array is converted to cls directly, without the ResponseInfo unwrapping used
            // for objects.
            result = gson.fromJson(response.toString(), cls);
        } catch (Exception e) {
            Logger.getInstance().debug("\n" + e);
            notifyFailure(new Throwable(e), HttpFailureContext.Type.PARSE);
            return;
        }
        onSuccess((T) result);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
        Logger.getInstance().debug("\nstatusCode:" + statusCode + "\nthrowable:" + throwable + "\nerrorResponse:" + errorResponse);
        notifyFailure(throwable, HttpFailureContext.classify(statusCode, throwable));
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        Logger.getInstance().infoWithTag("response onSuccess ", "onSuccess : " + response.toString());
        String responseBody = response.toString().trim();
        updateServerTime(headers);
        Logger.getInstance().json("statusCode:" + statusCode + ",responseBody:", responseBody);
        Object result = null;
        // onSuccess(T) runs inside this try, so an exception thrown by the subclass's own handler
        // is also reported as a PARSE failure.
        try {
            // A body that does not start with { or [ leaves result null, and onSuccess receives
            // null.
            if (responseBody.startsWith("{") || responseBody.startsWith("[")) {
                responseBody = unwrapResponseInfo(responseBody);
                result = gson.fromJson(responseBody, cls);
            }
            onSuccess((T) result);
        } catch (Exception e) {
            Logger.getInstance().debug(response);
            Logger.getInstance().debug("\n" + e);
            // Keeps an exception thrown from the subclass's onFailure from escaping the callback.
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
     * Runs onFailure with the type visible to isSilentType. Both PARSE and SILENT read as silent,
     * so forcing SILENT suppresses tips whatever the real type was.
     */
    private void notifyFailure(final Throwable throwable, HttpFailureContext.Type type) {
        HttpFailureContext.runWithType(showNetworkFailureTips ? type : HttpFailureContext.Type.SILENT,
                new Runnable() {
                    @Override
                    public void run() {
                        JsonResponseHandler.this.onFailure(throwable);
                    }
                });
    }

    public JsonResponseHandler(Class cls) {
        this.cls = cls;
    }

    public JsonResponseHandler(Class cls, boolean showTips) {
        this.cls = cls;
        this.showNetworkFailureTips = showTips;
    }

    /**
     * Uses only the first Date header. The parsed server time is saved together with the
     * elapsedRealtime reading taken right after it. An unparsable date leaves both previous values
     * unchanged.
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
     * When the object has a ResponseInfo member, Gson parses that member's value as a string;
     * otherwise it parses the whole body. For example, {"ResponseInfo":{...}} yields the inner
     * object.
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
        Log.d("xdf", "xdf " + "handleMessage");
        if (msg.what == JsonHttpResponseHandler.SUCCESS_MESSAGE) {

            Object[] response = (Object[]) msg.obj;
            if (response != null && response.length >= 3 && response[2] != null) {
                // Element 2 of the success message is read as the body bytes and decoded with the
                // platform default charset.
                byte[] temp = (byte[]) response[2];
                String data = new String(temp);
                Log.d("xdf", "xdf " + "response: " + data);
                Logger.getInstance().info("xdf " + "response: " + data);

                // log the body in chunks of 100 characters
                int length = 100;
                // Example: a 250-character body gives 250/100+1 = 3 pages, logged as characters
                // 0–99, 100–199 and 200–249. A 200-character body also gives 3 pages, and the last
                // one is empty.
                int page_count = data.length() / length + 1;
                for (int i = 0; i < page_count; i++) {
                    if (data.length() >= length * (i + 1)) {
                        Log.d("xdf", "xdf " + "response " + i + ": " + data.substring(length * i, length * (i + 1)));
                    } else {
                        Log.d("xdf", "xdf " + "response " + i + ": " + data.substring(length * i));
                    }
                }
            }
        }
        super.handleMessage(msg);
    }


    /**
     * Called by HttpRestClient's network check before any request is sent.
     */
    void onPreCheckNoNetwork(Throwable t) {
        notifyFailure(t, HttpFailureContext.Type.NO_NETWORK);
    }
}
